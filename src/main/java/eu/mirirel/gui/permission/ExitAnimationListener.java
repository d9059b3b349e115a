/*
 * Settles a SettingRow after its exit animation. Once the combined animation ends, every info view
 * is hidden and its horizontal offset cleared, and every label's vertical offset returns to zero,
 * ready for the next entry animation.
 */
package eu.mirirel.gui.permission;

import android.view.View;

import eu.mirirel.codec.Logger;
import com.nineoldandroids.animation.Animator;

final class ExitAnimationListener implements Animator.AnimatorListener {
    final SettingRow owner;

    ExitAnimationListener(SettingRow settingRow) {
        this.owner = settingRow;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Logger.info(SettingRow.TAG, "animateCustomValueExit - animation end");
        for (int i = 0; i < owner.infoViews.size(); i++) {
            View view = (View) owner.infoViews.get(i);
            // GONE also frees the space. Both updateInfoText and ExpandedSettingRow.createView
            // test for GONE to decide that the info text must be animated in again.
            view.setVisibility(View.GONE);
            view.setTranslationX(0);
        }
        for (int j = 0; j < owner.labelViews.size(); j++) {
            ((View) owner.labelViews.get(j)).setTranslationY(0);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
