/*
 * Writes the current logcat buffer to a timestamped text file on external storage. A header of
 * build and device properties and the app's version name comes first. Returns the file, or null
 * when any IOException occurs.
 */
package eu.mirirel.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogDumper {
    private static final String TAG = LogDumper.class.getSimpleName();

    public static final File dumpLogcat(Context context) {
        File file = null;
        try {
            // The -d flag makes logcat print the existing buffer and exit, so the read loop below
            // ends instead of following the log.
            Process logProc = Runtime.getRuntime().exec("logcat -d");

            String filepath = Environment.getExternalStorageDirectory() + "/logdump-";
            Date date = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The name becomes logdump- plus the current time as yyyyMMdd-HHmmss in the default
            // time zone, then .txt. Two calls in the same second share a name, and the later one
            // overwrites the earlier file.
            filepath += new SimpleDateFormat("yyyyMMdd-HHmmss").format(date) + ".txt";
            filepath = filepath.trim();

            file = new File(filepath);
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            InputStreamReader inputStream = new InputStreamReader(logProc.getInputStream());
            BufferedReader br = new BufferedReader(inputStream);

            String line;
            String os = System.getProperty("os.version");
            String apiLevel = String.valueOf(android.os.Build.VERSION.SDK_INT);
            String device = android.os.Build.DEVICE;
            String model = android.os.Build.MODEL;
            String manufacturer = android.os.Build.MANUFACTURER;
            String product = android.os.Build.PRODUCT;
            String display = android.os.Build.DISPLAY;

            bw.write("Operating System: " + os);
            bw.newLine();
            bw.write("API Level: " + apiLevel);
            bw.newLine();
            bw.write("Device: " + device);
            bw.newLine();
            bw.write("Model: " + model);
            bw.newLine();
            bw.write("Manufacturer: " + manufacturer);
            bw.newLine();
            bw.write("Product: " + product);
            bw.newLine();
            bw.write("Display: " + display);
            bw.newLine();

            PackageManager pm = context.getPackageManager();
            String app_version = null;
            try {
                // A failed lookup is only printed; the version line is then left out and the dump
                // continues.
                app_version = pm.getPackageInfo("eu.mirirel", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (app_version != null) {
                bw.write("Application Version: v" + app_version);
                bw.newLine();
            }
            // Three line breaks separate the header from the logcat output.
            bw.write("\n\n\n");

            while ((line = br.readLine()) != null) {
                bw.write(line);
                bw.newLine();
            }

            br.close();
            inputStream.close();

            bw.close();
            fw.close();

        } catch (IOException e) {
            e.printStackTrace();
            // The reference is dropped so callers see null, even if a partial file was already
            // created.
            file = null;
        }

        return file;
    }
}
