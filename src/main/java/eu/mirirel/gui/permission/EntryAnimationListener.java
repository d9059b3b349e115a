/*
 * Settles a SettingRow after its entry animation. When the combined animation ends, every info
 * view's horizontal offset is set to zero. Labels keep their raised offset until the exit
 * animation brings them back.
 */
package eu.mirirel.gui.permission;

import android.widget.TextView;
import com.nineoldandroids.animation.Animator;

final class EntryAnimationListener implements Animator.AnimatorListener {
    final SettingRow owner;

    EntryAnimationListener(SettingRow settingRow) {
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
        for (int i = 0; i < owner.infoViews.size(); i++) {
            ((TextView) owner.infoViews.get(i)).setTranslationX(0);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
