/*
 * Records each tap in the picker's single-choice list; which is the list index, used to read the
 * matching entry from the card's tags.
 */
package eu.mirirel.gui.cards2;

import android.content.DialogInterface;

final class PackageChoiceListener implements DialogInterface.OnClickListener
{
    final AppCard owner;

    PackageChoiceListener(final AppCard owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        this.owner.selectedPackage = (String) this.owner.tags.get(which);
    }
}
