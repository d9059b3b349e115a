/*
 * A single Robolectric test used as a launcher. It installs four sample packages, boots the module
 * and builds MainActivity through its full lifecycle. It then gives the app's worker thread and
 * animations time before printing every visible text of the screen and of each showing dialog.
 * Last it saves the screen as a PNG. Native graphics mode is what lets draw and compress make real
 * pixels. screenshot is public and static, so other tests can use it on any view that has been
 * laid out.
 */
package eu.mirirel.launch;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.host.ModuleHost;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: boots the module as Xposed would, opens the main screen as the phone's launcher does,
 * prints the texts on screen and writes target/screens/main.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Throwable {
        // Installed before boot and before the activity is built, so both find the four packages.
        installPhoneApps();
        ModuleHost.boot();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The apps load on a worker thread; the cards then slide in.
        for (int i = 0; i < 50; i++) {
            // Each of the 50 rounds sleeps 20 ms for the worker thread and moves the main looper
            // 100 ms for the animations: about 1 s of real time and 5 s of looper time in all.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen:");
        printTexts(root);
        // getShownDialogs also holds dialogs dismissed since; only those still showing are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        screenshot(root, "main");
    }

    /** Draws the view as the screen shows it into target/screens/NAME.png; the test needs native graphics. */
    public static void screenshot(View root, String name) throws IOException {
        // The view must already be laid out: createBitmap rejects a width or height of zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working folder; mkdirs returns false when the folder already
        // exists, and that is fine.
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        // PNG is lossless, so the quality value 100 has no effect here.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/screens/" + name + ".png");
    }

    /** A few apps, as a phone has them. */
    private static void installPhoneApps() {
        // Each row holds the package name, label and one requested permission; the row index sets
        // the uid to 10100 + i, so Maps gets 10100 and Dialer 10103.
        String[][] apps = {
            {"com.example.maps", "Maps", "android.permission.ACCESS_FINE_LOCATION"},
            {"com.example.camera", "Camera", "android.permission.CAMERA"},
            {"com.example.browser", "Browser", "android.permission.INTERNET"},
            {"com.example.dialer", "Dialer", "android.permission.READ_PHONE_STATE"},
        };
        for (int i = 0; i < apps.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][0];
            info.versionName = "1.0";
            info.requestedPermissions = new String[]{apps[i][2]};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = apps[i][0];
            info.applicationInfo.processName = apps[i][0];
            info.applicationInfo.nonLocalizedLabel = apps[i][1];
            info.applicationInfo.uid = 10100 + i;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    // Walks the tree depth first. A view that isn't VISIBLE is skipped together with all its
    // children. TextViews with empty text print nothing, and buttons print as TextView subclasses.
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
