/*
 * Stand-in for Android 4.4's android.location.IGpsStatusListener (a GPS status callback binder), which SDK 35
 * lacks: the location hook names it as the argument of LocationManagerService#addGpsStatusListener, and no code
 * calls a member of its own.
 */
package android.location;

import android.os.IInterface;

public interface IGpsStatusListener extends IInterface {
}
