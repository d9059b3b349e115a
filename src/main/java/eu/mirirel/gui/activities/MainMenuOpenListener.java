/*
 * Tells the main activity when its sliding menu has opened.
 */
package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainMenuOpenListener
implements SlidingMenu.OnOpenListener {
    final MainActivity activity;

    /**
     * Forwards this sliding-menu callback to the activity's shared menu-state handler.
     */
    MainMenuOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpen() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
