package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import android.view.View;
import android.view.ViewGroup;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.widget.SearchView;
import com.github.amlcurran.showcaseview.ShowcaseView;

import eu.mirirel.R;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.ui.dialog.NoSearchMatchDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class MainScreenToolsTest {

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void theDashboardTourShowsItsStepsOnceAfterTheEula() throws Throwable {
        MainActivity first = MainActivityTest.start();
        ShowcaseView tour = Showcases.find(first.getWindow().getDecorView());
        View next = null;
        for (int i = 0; i < tour.getChildCount(); i++) {
            if (tour.getChildAt(i) instanceof android.widget.Button) {
                next = tour.getChildAt(i);
            }
        }
        next.performClick();
        List<String> step = new ArrayList<String>();
        texts(tour, step);
        assertEquals(true, step.contains(first.getString(R.string.show_case_user_sys_indicator_title)));
        next.performClick();
        step.clear();
        texts(tour, step);
        assertEquals(true, step.contains(first.getString(R.string.show_case_logs_button_title)));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.settle();
        assertEquals(null, Showcases.find(second.getWindow().getDecorView()));
    }

    @Test
    public void theFilterHidesSystemAppsAndItsResetBringsThemBack() throws Throwable {
        MainActivityTest.install("com.example.system", "Systemic");
        PackageInfo system = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.system", 0);
        system.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);
        MainActivity activity = MainActivityTest.start();
        View panel = activity.findViewById(R.id.filter_overlay);
        assertTrue(MainActivityTest.cardNames(activity).contains("Systemic"));

        Menus.select(activity, 0);
        MainActivityTest.settle();
        ((CheckBox) panel.findViewById(R.id.filter_system_apps)).setChecked(false);
        panel.findViewById(R.id.filter_button_apply).performClick();
        MainActivityTest.settle();
        assertFalse(MainActivityTest.cardNames(activity).contains("Systemic"));
        assertTrue(MainActivityTest.cardNames(activity).contains("Zebra"));

        Menus.select(activity, 0);
        MainActivityTest.settle();
        panel.findViewById(R.id.filter_button_reset).performClick();
        MainActivityTest.settle();
        assertTrue(MainActivityTest.cardNames(activity).contains("Systemic"));
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchNarrowsTheCardsSuggestsAndSaysWhenNothingMatches() throws Throwable {
        MainActivity activity = MainActivityTest.start();
        List<String> all = MainActivityTest.cardNames(activity);
        activity.onSelected();
        MainActivityTest.settle();
        SearchView search = searchView(activity.getWindow().getDecorView());
        // Robolectric leaves every window GONE; a phone's window manager reports the shown one VISIBLE.
        ReflectionHelpers.setField(ReflectionHelpers.getField(search, "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        Cursor suggested = ((CursorAdapter) search.getSuggestionsAdapter()).runQueryOnBackgroundThread("alph");
        suggested.moveToFirst();
        assertEquals(1, suggested.getCount());
        assertEquals("com.example.alpha", suggested.getString(suggested.getColumnIndex("process_name")));

        search.setQuery("alph", true);
        MainActivityTest.settle();
        assertEquals(Arrays.asList("Alpha"), MainActivityTest.cardNames(activity));

        search.setQuery("qqq", true);
        MainActivityTest.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoSearchMatchDialog);

        ((ActionMode) ReflectionHelpers.getField(activity, "actionMode")).finish();
        MainActivityTest.settle();
        assertEquals(all, MainActivityTest.cardNames(activity));
    }
}
