/*
 * Forwards the sliding menu's closed event to MainActivity.onMenuStateChanged, passing the
 * activity captured at construction.
 */
package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MainMenuClosedListener
implements SlidingMenu.OnClosedListener {
    final MainActivity activity;

    MainMenuClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClosed() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
