/*
 * Recomputes a card's trace timestamp and state line the same way TraceStateLoader does, then
 * posts a CallbackPoster through the card's handler so the adapter redraws that row.
 */
package eu.mirirel.gui.cards2;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;

import eu.mirirel.R;
import eu.mirirel.app.service.ServiceBridge;
import eu.mirirel.gui.theme.ColorHelper;
import eu.mirirel.logs.labels.PermissionLoader;
import eu.mirirel.server.TraceData;

/*
 * If a card changes state, call this task to update its
 * data asynchronously and post the refresh to the list view.
 */
final class DelayedStateUpdater implements Runnable
{
    final AppCard owner;

    private final int position;

    DelayedStateUpdater(
            final AppCard card,
            final int position
    )
    {
        this.owner = card;
        this.position = position;
    }

    @Override
    public final void run()
    {
        // After a button launch it waits 500 ms before reading the trace, then clears the flag so
        // later runs skip the wait; an interrupt simply ends the wait early.
        if (this.owner.pendingLaunch)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                /* NOP */
            }
            this.owner.pendingLaunch = false;
        }

        final Context c = this.owner.context;
        final short restricted = (short) PermissionLoader.expandPermissions(this.owner.keywords).length;
        short traced;
        final TraceData trace = ServiceBridge.getTrace(this.owner.author);
        // With no trace, both the timestamp and the level become 0.
        this.owner.traceValue = (trace == null) ? 0 : trace.getTimestamp();
        traced = (trace == null) ? 0 : trace.getLevel();
        // The timestamp is updated even after reset, but the text needs the context. Example:
        // level 3 with 7 expanded permissions gives a coloured "3", then the middle string, then a
        // bold "7".
        if (c != null)
        {
            Resources r = c.getResources();
            this.owner.formattedTitle = null;
            this.owner.formattedTitle = Html.fromHtml(
                    "<b><font color=\"" + ColorHelper.toHexColor(
                            R.color.appCardRestrictedIndicator, c
                    ) + "\">" +
                            "  " + (int) traced + "</font></b> "
                            + r.getString(R.string.card_dyn_text_restrict_state_middle)
                            + "<b> " + (int) restricted + "</b> " + ""
            );
        }

        // When the handler is null, as after reset, the row is not redrawn.
        if (this.owner.handler != null)
        {
            this.owner.handler.post(new CallbackPoster(this, this.position));
        }
    }
}
