/*
 * Stand-in for Android 4.4's com.android.internal.app.ActionBarImpl, which SDK 35 lacks: only the fields the
 * header scroll reads on those versions.
 */
package com.android.internal.app;

import android.view.View;

public class ActionBarImpl {
    View mTopVisibilityView;
    View mContainerView;
}
