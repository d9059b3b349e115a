package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.o;

final class MainMenuOpenedListener
implements o {
    final MainActivity activity;

    /**
     * Forwards this sliding-menu callback to the activity's shared menu-state handler.
     */
    MainMenuOpenedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
