/*
 * Cancel action for the package picker dialog: clicking does nothing beyond the dialog's own
 * dismissal, and the owner field is never read.
 */
package eu.mirirel.gui.cards2;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    @SuppressWarnings("unused")
    final AppCard owner;

    NoOpClickListener(final AppCard owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i)
    {
        /* NOP */
    }
}
