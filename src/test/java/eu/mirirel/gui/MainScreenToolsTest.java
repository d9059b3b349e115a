package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import eu.mirirel.R;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
