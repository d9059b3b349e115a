/*
 * Reads the user's chosen page-transition animation from the app's default shared preferences and
 * applies it to a JazzyViewPager, once at construction and again whenever applyTransitionEffect is
 * called. preloadPages raises the off-screen limit so every adapter page stays alive, and it needs
 * an adapter to be set first.
 */
package eu.mirirel.gui.pagers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.JazzyViewPager.TransitionEffect;

public class DonkeyViewPager extends JazzyViewPager {

    public DonkeyViewPager(Context context) {
        this(context, null);
    }

    public DonkeyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTransitionEffect();
    }

    /**
     * Keeps every page of the adapter alive, so the pages' fragments exist from the start.
     */
    public final void preloadPages() {
        // Keeps count - 1 neighbours on each side, so all pages stay alive: 5 pages gives a limit
        // of 4, while 1 or 0 pages gives max(1, 0) or max(1, -1), both 1.
        setOffscreenPageLimit(Math.max(1, getAdapter().getCount() - 1));
    }

    public final void applyTransitionEffect() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        // The stored value must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise; when the key is absent, "1" is used, which selects
        // CubeOut.
        String transType = sharedPreferences.getString("pref_transition_effects", String.valueOf(1));
        switch (Integer.valueOf(transType)) {
            case 0:
                this.setTransitionEffect(TransitionEffect.CubeIn);
                break;

            case 1:
                this.setTransitionEffect(TransitionEffect.CubeOut);
                break;

            case 2:
                this.setTransitionEffect(TransitionEffect.FlipVertical);
                break;

            case 3:
                this.setTransitionEffect(TransitionEffect.FlipHorizontal);
                break;

            case 4:
                this.setTransitionEffect(TransitionEffect.Stack);
                break;

            case 5:
                this.setTransitionEffect(TransitionEffect.ZoomIn);
                break;

            case 6:
                this.setTransitionEffect(TransitionEffect.RotateUp);
                break;

            case 7:
                this.setTransitionEffect(TransitionEffect.RotateDown);
                break;

            // Numbers outside 0 to 7 fall back to CubeOut, the same effect as the default
            // preference value.
            default:
                this.setTransitionEffect(TransitionEffect.CubeOut);
                break;
        }


    }
}
