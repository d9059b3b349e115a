package eu.mirirel.gui.cards2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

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
        Intent appSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettings.setData(Uri.parse("package:" + this.owner.selectedPackage));
        this.owner.context.startActivity(appSettings);
    }
}
