/*
 * Tells the main activity when its sliding menu has closed.
 */
package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainMenuCloseListener
implements SlidingMenu.OnCloseListener {
    final MainActivity activity;

    /**
     * Forwards this sliding-menu callback to the activity's shared menu-state handler.
     */
    MainMenuCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
