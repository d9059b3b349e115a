/*
 * Runs on the dialog handler, lowering the bar and remainingTicks by one per post unless
 * dismissed.
 */
package eu.mirirel.server;

final class TimeoutTicker implements Runnable {

    final InterceptionDialog dialog;

    TimeoutTicker(InterceptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (dialog.timeoutBar != null) {
            if (!dialog.dismissed) {
                dialog.timeoutBar.setProgress(dialog.timeoutBar.getProgress() - 1);
                dialog.remainingTicks--;
            }
        }
    }
}
