package eu.mirirel.gui.permission;

import android.widget.TextView;

final class EntryAnimationListener implements com.b.a.b {
    final SettingRow owner;

    EntryAnimationListener(SettingRow settingRow) {
        this.owner = settingRow;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b(com.b.a.a_2 animator) {
        for (int i = 0; i < owner.infoViews.size(); i++) {
            ((TextView) owner.infoViews.get(i)).setTranslationX(0);
        }
    }

    @Override
    public final void a(com.b.a.a_2 animator) {
    }
}
