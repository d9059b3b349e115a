/*
 * Stand-in for ShowcaseView under the shortened names the code calls it by (no served package has them): the
 * builder that sets a showcase up and shows it over the activity.
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.a.a_2;

public final class x {

    private final Activity activity;
    private final ShowcaseView view;

    public x(Activity activity) {
        this.activity = activity;
        this.view = new ShowcaseView(activity);
    }

    /** Sets the target. */
    public x a(a_2 target) {
        view.setShowcase(target, false);
        return this;
    }

    /** Sets the title. */
    public x a(String title) {
        view.setContentTitle(title);
        return this;
    }

    /** Sets the text. */
    public x b(String text) {
        view.setContentText(text);
        return this;
    }

    /** Sets what the button does. */
    public x a(View.OnClickListener listener) {
        view.setOnButtonClickListener(listener);
        return this;
    }

    /** Sets the size of the circle. */
    public x a(float scale) {
        view.setScaleMultiplier(scale);
        return this;
    }

    /** Lays the showcase over the whole window, the action bar included. */
    public x d() {
        return this;
    }

    /** A touch outside the circle hides the showcase. */
    public x b() {
        view.hideOnTouchOutside = true;
        return this;
    }

    /** Touches pass through the showcase to the views below. */
    public x c() {
        view.blockTouches = false;
        return this;
    }

    /** Shows the showcase. */
    public ShowcaseView a() {
        view.show(activity);
        return view;
    }
}
