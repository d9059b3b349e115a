/*
 * Stand-in for Android 4.4's libcore.io.Posix, which SDK 35 lacks: the native file functions the storage hook
 * hooks. On a device libjavacore implements them; no native library backs them here.
 */
package libcore.io;

import java.io.FileDescriptor;

public final class Posix {
    /**
     * On Android 4.4 both methods are declared to throw ErrnoException; these declare nothing.
     */
    public native FileDescriptor open(String path, int flags, int mode);

    public native boolean access(String path, int mode);
}
