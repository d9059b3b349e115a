package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.l;

final class MainMenuScrollListener
implements l {
    final MainActivity activity;

    /**
     * Forwards this sliding-menu callback to the activity's shared menu-state handler.
     */
    MainMenuScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
