/*
 * Posted to the dialog handler by TimeoutLoop once ticks run out; reports a timeout with the
 * spinner's current selection.
 */
package eu.mirirel.server;

final class AutoSelectTask implements Runnable {

    final TimeoutLoop loop;

    AutoSelectTask(TimeoutLoop loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        loop.dialog.onTimeout(loop.dialog.timeSpinner.getSelectedItemPosition());
    }
}
