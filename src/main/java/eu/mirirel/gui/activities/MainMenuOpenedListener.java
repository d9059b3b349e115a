/*
 * Forwards the sliding menu's opened event to MainActivity.onMenuStateChanged with the activity
 * captured at construction, the same call the closed listener makes.
 */
package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainMenuOpenedListener
implements SlidingMenu.OnOpenedListener {
    final MainActivity activity;

    MainMenuOpenedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpened() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
