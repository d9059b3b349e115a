/*
 * Wraps an error dialog in a Runnable so a caller can post it to a Handler and have the dialog
 * shown on that handler's thread.
 */
package eu.mirirel.app.service;

import android.content.Context;

import eu.mirirel.ui.dialog.ErrorDialog;

final class ErrorDialogRunnable implements Runnable {
    private final Context context;
    private final Exception exception;

    ErrorDialogRunnable(Context context, Exception ex) {
        this.context = context;
        this.exception = ex;
    }

    @Override
    public final void run() {
        new ErrorDialog(this.context, this.exception).show();
    }
}
