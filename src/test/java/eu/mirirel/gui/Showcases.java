/*
 * Test helper that walks a view tree depth first to count or find the visible ShowcaseView tours.
 */
package eu.mirirel.gui;

import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

/** Finds the tours showing over a window. */
final class Showcases {

    private Showcases() {
    }

    /**
     * Counts visible ShowcaseViews in the tree. A ShowcaseView's own children are never searched,
     * and a hidden one counts 0.
     */
    static int showcases(View view) {
        if (view instanceof ShowcaseView) {
            return view.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += showcases(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /** The first tour showing over the window, or null. */
    static ShowcaseView find(View view) {
        // A ShowcaseView ends the search down its branch even when hidden, so a visible tour
        // beneath a hidden one is not found.
        if (view instanceof ShowcaseView) {
            return view.getVisibility() == View.VISIBLE ? (ShowcaseView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
