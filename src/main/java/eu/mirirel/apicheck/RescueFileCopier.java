/*
 * Copies the bundled asset RescueDonkey.zip to the root of external storage. An existing file of
 * at least 10240 bytes is kept; a smaller one is deleted and copied again.
 */
package eu.mirirel.apicheck;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class RescueFileCopier implements Runnable {
    private final Context context;

    RescueFileCopier(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AssetManager assets = context.getAssets();
        InputStream open = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RescueDonkey.zip");
            if (file.exists()) {
                // A file of 10240 bytes or more counts as already copied and nothing is done.
                if (file.length() >= 10240) {
                    return;
                }
                file.delete();
            }
            int i = 0;
            // Up to five attempts; each deletes the partial output from the previous try before
            // copying again.
            while (i < 5) {
                file.delete();
                // Each attempt copies from a fresh stream, so a retry starts at the archive's start.
                open = assets.open("RescueDonkey.zip");
                if (FileUtils.copyToFile(open, file)) {
                    break;
                }
                open.close();
                i++;
            }
            // After a successful copy the stream from that attempt is still open and is closed
            // here.
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (open != null) {
                try {
                    open.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable th) {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                }
            }
            // Rethrown after closing the stream; run can only throw unchecked types here, so the
            // rethrow compiles.
            throw th;
        }
    }
}
