/*
 * Applies a card's log on/off change through ServiceBridge for the card's author, then posts a
 * LogToggleCallback to redraw the row. The value is fixed when the task is built, so each run
 * sends the state the user chose at that moment.
 */
package eu.mirirel.gui.cards2;

import android.os.Handler;

import eu.mirirel.app.service.ServiceBridge;

final class LogToggleTask implements Runnable
{
    final AppCard owner;
    private final boolean logged;
    private final ViewTag tag;

    LogToggleTask(
            final AppCard owner,
            final boolean logged,
            final ViewTag tag
    )
    {
        this.owner = owner;
        this.logged = logged;
        this.tag = tag;
    }

    @Override
    public final void run()
    {
        ServiceBridge.setEnabled(this.owner.context, this.owner.author, this.logged);
        // handler is null after reset, and then no refresh is posted.
        final Handler handler = this.owner.handler;
        if (handler != null)
        {
            handler.post(new LogToggleCallback(this, this.tag));
        }
    }
}
