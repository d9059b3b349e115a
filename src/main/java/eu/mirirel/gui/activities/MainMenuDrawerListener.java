package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.m;

final class MainMenuDrawerListener
implements m {
    final MainActivity activity;

    /**
     * Forwards this sliding-menu callback to the activity's shared menu-state handler.
     */
    MainMenuDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
