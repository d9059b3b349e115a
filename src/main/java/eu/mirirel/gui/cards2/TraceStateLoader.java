/*
 * Fills in a card's trace timestamp and formatted state line once; the AppCard constructor starts
 * it. Unlike DelayedStateUpdater it posts no refresh, so the new text appears only when the row is
 * next drawn.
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
 * Computes the state line for each card. This task
 * needs to be run again if a card's underlying
 * state is modified in some way.
 */
final class TraceStateLoader implements Runnable
{
    final AppCard owner;

    TraceStateLoader(final AppCard owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        final Context c = this.owner.context;
        final short restricted = (short) PermissionLoader.expandPermissions(this.owner.keywords).length;
        short traced;
        final TraceData trace = ServiceBridge.getTrace(this.owner.author);
        // With no trace, both the timestamp and the level become 0.
        this.owner.traceValue = (trace == null) ? 0 : trace.getTimestamp();
        traced = (trace == null) ? 0 : trace.getLevel();
        // After reset the context is null, so only the timestamp is updated and formattedTitle
        // keeps its old value.
        if (c != null)
        {
            Resources r = c.getResources();
            this.owner.formattedTitle = null;
            // Example: level 3 with 7 expanded permissions gives a coloured "3", then the middle
            // string, then a bold "7".
            this.owner.formattedTitle = Html.fromHtml(
                    "<b><font color=\"" + ColorHelper.toHexColor(
                            R.color.appCardRestrictedIndicator, c
                    ) + "\">" +
                            "  " + (int) traced + "</font></b> "
                            + r.getString(R.string.card_dyn_text_restrict_state_middle)
                            + "<b> " + (int) restricted + "</b> " + ""
            );
        }
    }
}
