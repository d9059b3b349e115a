/*
 * Background countdown for one InterceptionDialog: about every 50 ms it posts TimeoutTicker to the
 * dialog handler, and once remainingTicks reaches zero it posts AutoSelectTask and stops.
 */
package eu.mirirel.server;

final class TimeoutLoop implements Runnable {

    final InterceptionDialog dialog;

    TimeoutLoop(InterceptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // animate timeout progress bar
        while (!dialog.dismissed) {
            if (dialog.handler != null && dialog.timeoutBar != null) {
                dialog.handler.post(dialog.updateTimeoutRunnable);
            }

            try {
                Thread.sleep(50L);
            } catch (InterruptedException ex) {
                // ignore, only for poll interval delay
            }

            if (dialog.remainingTicks <= 0) {
                // No auto-selection once dismiss has run, since it nulls handler.
                if (dialog.handler != null && !dialog.dismissed) {
                    dialog.handler.post(new AutoSelectTask(this));
                }
                break;
            }
        }
    }
}
