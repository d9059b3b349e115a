/*
 * Handles the positive button of the package chooser.
 */
package eu.mirirel.gui.cards2;

import android.content.DialogInterface;

/**
 * OK in the package chooser: opens the system's details screen of the chosen package.
 */
final class PackageConfirmListener implements DialogInterface.OnClickListener
{
    final AppCard owner;

    PackageConfirmListener(final AppCard owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The package is read when the button is clicked, so it is the one chosen last in the
        // dialog, whichever button was pressed.
        this.owner.showAppDetails(this.owner.selectedPackage);
    }
}
