/*
 * Posted to the service handler by onScreenOff to close the open dialog through forceClose, which
 * reports a timeout unless a choice was already made; any error is logged to Xposed.
 */
package eu.mirirel.server;

import de.robv.android.xposed.XposedBridge;

final class ScreenOffCloser implements Runnable {

    final InterceptionService service;
    private final InterceptionDialog dialog;

    ScreenOffCloser(InterceptionService service, InterceptionDialog dialog) {
        this.service = service;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        synchronized (service.lock) {
            try {
                dialog.forceClose();
            } catch (Throwable ex) {
                XposedBridge.log("ERROR - can't force close dialog because of screen off state");
                XposedBridge.log(ex);
            }
        }
    }
}
