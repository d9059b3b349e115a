/*
 * Tests the log screen of the first app on the main screen. openLog turns logging on for that
 * app's process and makes hooked calls through the settings server. It then opens the log screen
 * from the app's card and settles until either the list or the no-logs hint shows. The tests check
 * grouping by permission, the empty hint, and the log flags dialog's round trip through
 * preferences. They also check that the tour showcase lives only as long as the screen, and that
 * leaving during the progress fade does not throw.
 */
package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.nineoldandroids.animation.ValueAnimator;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.activities.LogActivity;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.prefs.AppPreferences;
import eu.mirirel.server.ISettingsServer;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.ui.dialog.LogFlagsDialog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class LogScreenTest {

    /** Opens the log screen from the first card of the main screen; before, the app makes the given hooked calls. */
    private static ActivityController<LogActivity> openLog(Object[][] calls) throws Throwable {
        MainActivity main = MainActivityTest.start();
        View card = MainActivityTest.firstAppCard(main);
        // The right button starts an activity whose data URI carries the app's process in its
        // scheme-specific part.
        card.findViewById(R.id.cardButtonRight).performClick();
        String process = shadowOf(main).getNextStartedActivity().getData().getSchemeSpecificPart();
        ISettingsServer settings = ServerLocator.getSettingsServer();
        // Logging is switched on only when there are calls, so an empty call list leaves the app
        // with nothing logged.
        if (calls.length > 0) {
            settings.setEnabled(process, true);
        }
        for (Object[] call : calls) {
            // Spacing the calls by 5 ms keeps their times apart, so their order can be told.
            Thread.sleep(5);
            // Each call passes the permission's ordinal as id, the process and the method name, as
            // a hooked call would.
            settings.getRequest(((Permission) call[0]).ordinal(), process, (String) call[1]);
        }
        card.findViewById(R.id.cardButtonLeft).performClick();
        Intent log = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, so loading begins at once.
        ActivityController<LogActivity> controller = Robolectric.buildActivity(LogActivity.class, log).setup();
        // The server waits up to five seconds for the log writers before it reads the logs.
        LogActivity screen = controller.get();
        // Up to 40 rounds of settle; the loop stops as soon as either view is visible.
        for (int i = 0; i < 40 && screen.findViewById(R.id.log_list_view).getVisibility() != View.VISIBLE
                && screen.findViewById(R.id.logs_no_logs_available_hint).getVisibility() != View.VISIBLE; i++) {
            MainActivityTest.settle();
        }
        return controller;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoggedAppsCallsShowUnderTheirPermissionsInTheirOrder() throws Throwable {
        // Two DEVICE_ID calls and one PHONE_NUMBER call should give two groups, with getDeviceId
        // before getImei.
        LogActivity log = openLog(new Object[][] {
            {Permission.DEVICE_ID, "getDeviceId"}, {Permission.PHONE_NUMBER, "getLine1Number"},
            {Permission.DEVICE_ID, "getImei"}}).get();
        FloatingGroupExpandableListView list = (FloatingGroupExpandableListView) log.findViewById(R.id.log_list_view);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        // Group order is not fixed, so the Device ID group's index comes from its header and the
        // phone group is the other one, 1 - deviceId.
        int deviceId = text(groups.getGroupView(0, false, null, list), R.id.log_entry_header).equals("Device ID") ? 0 : 1;
        assertEquals("Phone number", text(groups.getGroupView(1 - deviceId, false, null, list), R.id.log_entry_header));
        assertEquals(2, groups.getChildrenCount(deviceId));
        assertEquals("getDeviceId", text(groups.getChildView(deviceId, 0, false, null, list), R.id.log_entry_method_name_dyn));
        // The last child is asked for with isLastChild true, as the list itself would.
        assertEquals("getImei", text(groups.getChildView(deviceId, 1, true, null, list), R.id.log_entry_method_name_dyn));
    }

    @Test
    public void anAppWithoutLogsShowsTheHint() throws Throwable {
        LogActivity log = openLog(new Object[0][]).get();
        assertEquals(View.VISIBLE, log.findViewById(R.id.logs_no_logs_available_hint).getVisibility());
    }

    @Test
    public void tickedLogFlagsAreStoredAndShownTickedAgain() throws Throwable {
        LogFlagsDialog dialog = new LogFlagsDialog(RuntimeEnvironment.getApplication());
        dialog.show();
        ListView rows = (ListView) dialog.findViewById(R.id.log_input_listview);
        // Ticks rows 2 and 3; OK then stores the flags as one byte, bit i for row i.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.log_state_checkbox).performClick();
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.log_state_checkbox).performClick();
        dialog.findViewById(R.id.dialogButtonLeft).performClick();
        byte stored = AppPreferences.getLogFlag(RuntimeEnvironment.getApplication());

        LogFlagsDialog again = new LogFlagsDialog(RuntimeEnvironment.getApplication());
        again.show();
        ListView reopened = (ListView) again.findViewById(R.id.log_input_listview);
        for (int i = 0; i < 6; i++) {
            boolean ticked = ((android.widget.CheckBox) reopened.getAdapter().getView(i, null, reopened)
                    .findViewById(R.id.log_state_checkbox)).isChecked();
            // Each of the six rows must be ticked exactly when its bit is set; with 0x0f, rows 0
            // to 3 are ticked and rows 4 and 5 are clear.
            assertEquals("flag " + i, (stored & (1 << i)) != 0, ticked);
        }
        // 0x0f is bits 0 to 3, so rows 0 and 1 are stored as set along with the two rows ticked
        // here.
        assertEquals(0x0f, stored);
    }

    @Test
    public void theLogOptionsTourShowsItsStepsOnce() throws Throwable {
        ActivityController<LogActivity> controller = openLog(new Object[0][]);
        ShowcaseView tour = Showcases.find(controller.get().getWindow().getDecorView());
        assertTrue(tour != null);
        // Pausing and resuming must keep the same tour rather than start a new one.
        controller.pause().resume();
        View decor = controller.get().getWindow().getDecorView();
        assertEquals(tour, Showcases.find(decor));
        controller.pause().stop().destroy();
        // The decor view saved before destroy is searched, since the activity is gone.
        assertEquals("leaving the screen ends the tour", null, Showcases.find(decor));
    }

    @Test
    public void leavingWhileTheProgressBarFadesOutIsSafe() throws Throwable {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.firstAppCard(main).findViewById(R.id.cardButtonLeft).performClick();
        ActivityController<LogActivity> controller = Robolectric.buildActivity(LogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main looper tasks one at a time, up to 2000 rounds of 5 ms, until an animation
        // starts, so the screen can be left mid-fade.
        for (int i = 0; i < 2000 && ValueAnimator.getCurrentAnimationsCount() == 0; i++) {
            Thread.sleep(5);
            looper.runOneTask();
        }
        assertTrue("the fade started", ValueAnimator.getCurrentAnimationsCount() > 0);
        // Leaves while the fade runs; settle then runs the remaining tasks, and the test passes if
        // none of them throws.
        controller.pause().stop().destroy();
        MainActivityTest.settle();
    }
}
