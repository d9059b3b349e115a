/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * ViewHelper. It hands the work on to com.nineoldandroids.
 */
package com.b.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class a_2 {

    private a_2() {
    }

    /** Sets the view's alpha. */
    public static void a(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }
}
