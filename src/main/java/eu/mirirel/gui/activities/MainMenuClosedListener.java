package eu.mirirel.gui.activities;

import com.jeremyfeinstein.slidingmenu.lib.n;

final class MainMenuClosedListener
implements n {
    final MainActivity activity;

    /**
     * Forwards this sliding-menu callback to the activity's shared menu-state handler.
     */
    MainMenuClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        MainActivity.onMenuStateChanged(this.activity);
    }
}
