/*
 * Loads resources from the eu.mirirel package context into the owner. It fills in the permission
 * label array and gives the log store its latitude and longitude labels. If
 * /data/system/privacy.jpeg is absent, it copies a bundled raw image there. A failure in any step
 * before the copy is logged through XposedBridge and ends the run, while a failed copy is logged
 * on its own.
 */
package eu.mirirel.server;

import android.content.pm.PackageManager;
import android.os.FileUtils;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class StartupTask implements Runnable {
    final InterceptionService owner;

    StartupTask(InterceptionService serv) {
        this.owner = serv;
    }

    @Override
    public final void run() {
        try {
            owner.appContext = owner.context.createPackageContext("eu.mirirel", 2);
            owner.permissions = this.owner.appContext.getResources().getStringArray(R.array.permission_labels);
            owner.logStore.setLabels(this.owner.appContext.getString(R.string.settings_addition_information_latitude)
                    , this.owner.appContext.getString(R.string.settings_addition_information_longitude));

            File image = new File("/data/system/privacy.jpeg");

            InputStream input = null;
            // The copy runs only when the file is missing, so an existing file is never replaced.
            if (!image.exists())
                try {
                    input = this.owner.appContext.getResources().openRawResource(R.raw.ic_donkey_orange_high_res);
                    FileUtils.copyToFile(input, image);
                } catch (Throwable err) {
                    XposedBridge.log("ERROR - can't copy privacy image");
                    XposedBridge.log(err);
                } finally {
                    // input stays null if openRawResource throws, which is why it is checked
                    // first. An error while closing is ignored.
                    try {
                        if (input != null)
                            input.close();
                    } catch (IOException ignore) {
                    }
                }
        } catch (PackageManager.NameNotFoundException nnf) {
            XposedBridge.log("WTF - can't perform startup session for interception server");
            XposedBridge.log(nnf);
        } catch (Throwable err) {
            XposedBridge.log("WTF - can't perform startup session for interception server");
            XposedBridge.log(err);
        }

    }
}
