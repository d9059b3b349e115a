/*
 * Drives the main screen under Robolectric, with the module service manager and framework
 * validator replaced by shadows. It checks the consent dialog, the order of cards and section
 * headers, the second pager page, the menu key, pull to refresh, listener cleanup and each card's
 * buttons. The static helpers are shared with the other tests in this package: install registers a
 * fake package, start boots the module and opens the screen with consent stored, and settle pumps
 * the main looper until background work has landed. cardNames and firstAppCard cast the current
 * fragment to ApplicationCardsFragment, so they are only valid after start has shown the cards
 * page.
 */
package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.gui.activities.LogActivity;
import eu.mirirel.gui.cards2.StickyHeaderCard;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.dialogs.FrameworkErrorDialog;
import eu.mirirel.gui.fragments.ApplicationCardsFragment;
import eu.mirirel.gui.fragments.ApplicationPreferencesFragment;
import eu.mirirel.gui.listeners.ScrollListenerRegistry;
import eu.mirirel.gui.listeners.TouchListenerRegistry;
import eu.mirirel.gui.pagers.DonkeyViewPager;
import eu.mirirel.host.ModuleHost;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.server.ServerLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class MainActivityTest {

    // Only registers the package with the shadow package manager; no install broadcast is sent, so
    // a screen that is already open sees it only after it reloads. The label goes into
    // nonLocalizedLabel so it loads without a string resource. When no permissions are passed,
    // requestedPermissions is an empty array, not null.
    static void install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.requestedPermissions = permissions;
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // Alternates a short real sleep with idling the main looper, 40 times over: about 0.8 s of
    // real time and 4 s of looper time in all. This lets results posted from background threads
    // reach the main thread, and lets delayed posts and animations inside that span run.
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Boots the module with two apps besides this one and opens the main screen, the EULA accepted. */
    static MainActivity start() throws Throwable {
        // Zebra is installed before Alpha, the reverse of the alphabetical order the cards test
        // expects, so that check cannot pass through install order alone.
        install("com.example.zebra", "Zebra");
        // Alpha requests two permissions and Zebra none; the rating test relies on this
        // difference.
        install("com.example.alpha", "Alpha", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS");
        ModuleHost.boot();
        // commit writes synchronously, so the accepted flag is stored before the activity's
        // onCreate runs; without it the consent dialog appears, as the first test shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("epref", 0).edit().putBoolean("accepted", true).commit();
        // setup takes the activity through creation to resume; settle then lets the cards finish
        // loading before any test reads them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The view of the first app card the main screen shows (not a section header). */
    static View firstAppCard(MainActivity activity) {
        // Only attached children are scanned, so a card scrolled off screen is not found.
        CardsView cards = ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsView();
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Section header rows have no middle button, so having one marks an app card.
            if (cards.getChildAt(i).findViewById(R.id.cardButtonMiddle) != null) {
                return cards.getChildAt(i);
            }
        }
        // Reached when no visible child is an app card; callers would then fail on the null.
        return null;
    }

    // Reads the adapter rather than the child views, so cards that are off screen are included
    // too.
    static List<String> cardNames(MainActivity activity) {
        CardsView cards = ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            Card card = (Card) cards.getAdapter().getItem(i);
            // View type 1 marks a StickyHeaderCard; its text gets a "# " prefix so tests can check
            // that a header comes before the apps in its section, e.g. "# A" before "Alpha".
            names.add(card.getViewType() == 1 ? "# " + ((StickyHeaderCard) card).getHeaderText() : card.getName());
        }
        return names;
    }

    @Test
    public void firstStartShowsTheEulaAndDecliningClosesTheApp() throws Throwable {
        // No consent flag is stored here, unlike in start, so creating the activity shows the EULA
        // dialog.
        ModuleHost.boot();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        assertNotNull(eula.findViewById(R.id.eula_content));
        // The right dialog button declines, and declining finishes the activity.
        eula.findViewById(R.id.dialogButtonRight).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCardsListTheAppsByNameUnderTheirSectionsAndTheMenuKeyTogglesTheMenu() throws Throwable {
        MainActivity activity = start();
        List<String> names = cardNames(activity);
        // The whole list is the failure message, so a wrong order shows every card and header at
        // once.
        assertTrue(names.toString(), names.indexOf("# A") < names.indexOf("Alpha"));
        assertTrue(names.toString(), names.indexOf("Alpha") < names.indexOf("# M"));
        assertTrue(names.toString(), names.indexOf("# Z") < names.indexOf("Zebra"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.jazzy_pager);
        // Page 1 of the pager is the preferences page, which the drag test and PreferencesPageTest
        // also rely on.
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1) instanceof ApplicationPreferencesFragment);

        // The same key press toggles: the first opens the sliding menu and the second closes it.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(activity.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void aDragOnThePagerOpensThePreferencesPageWithTheStoredTransition() throws Throwable {
        // The transition is stored before start, so the pager reads it when it is built; the
        // assertion below expects this stored value to come back as the Stack effect.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_transition_effects", "4").commit();
        MainActivity activity = start();
        DonkeyViewPager pager = (DonkeyViewPager) activity.findViewById(R.id.jazzy_pager);
        assertEquals(JazzyViewPager.TransitionEffect.Stack, pager.getTransitionEffect());

        // A right-to-left drag, from 10 px inside the right edge to 10 px from the left, swipes to
        // the next page; settle lets the page animation finish.
        MainScreenToolsTest.drag(pager, pager.getWidth() - 10, 200, 10, 200);
        settle();
        assertEquals(1, pager.getCurrentItem());
        ListView preferences = ((ApplicationPreferencesFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)).getListView();
        // A positive height shows the preferences list was given a real size once its page became
        // current.
        assertTrue(preferences.getLayoutParams().height > 0);
    }

    @Test
    public void leavingTheMainScreenUnregistersTheCardsListeners() throws Throwable {
        MainActivity activity = start();
        CardsView cards = ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsView();
        // executePendingTransactions runs the removal synchronously, so the fragment's teardown
        // has happened before the registries are inspected.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getCurrentFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Object registry : new Object[]{TouchListenerRegistry.getInstance(), ScrollListenerRegistry.getInstance()}) {
            // Each registry keeps a private SparseArray keyed by view id; the entry for the cards
            // view maps fragment class names to listeners, and the fragment's name must be gone
            // from both registries.
            SparseArray byView = ReflectionHelpers.getField(registry, "listenersByViewId");
            assertFalse(((Map) byView.get(cards.getId())).containsKey(ApplicationCardsFragment.class.getName()));
        }
    }

    @Test
    public void withoutTheModuleOnlyTheFrameworkErrorShows() {
        // With the shadow service manager reset, no module service is present; exactly one dialog
        // may be shown, so the consent dialog must not appear alongside the framework error.
        ShadowModuleServiceManager.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FrameworkErrorDialog);
    }

    @Test
    public void pullingTheCardsDownReloadsThem() throws Throwable {
        MainActivity activity = start();
        // Installed after the cards were built, so Newcomer is listed only if the pull really
        // reloads them.
        install("com.example.newcomer", "Newcomer");
        CardsView cards = ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsView();
        // The three events share one down time and run 50 ms apart. They go straight to the
        // attacher's touch listener rather than through view dispatch, and pull from 5 px below
        // the top to 5 px above the bottom, almost the full list height.
        long now = SystemClock.uptimeMillis();
        View.OnTouchListener pull = activity.getPullToRefreshAttacher();
        pull.onTouch(cards, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
        pull.onTouch(cards, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, cards.getHeight() - 5, 0));
        pull.onTouch(cards, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, cards.getHeight() - 5, 0));
        settle();
        assertTrue(cardNames(activity).contains("Newcomer"));
    }

    @Test
    public void aCardsButtonsOpenItsScreensAndItsSwitchStoresTheLogFlag() throws Throwable {
        MainActivity activity = start();
        View card = firstAppCard(activity);
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by the button just clicked.
        card.findViewById(R.id.cardButtonMiddle).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.cardButtonLeft).performClick();
        assertEquals(LogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.cardButtonRight).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());

        // The details intent carries a package URI; install sets processName equal to packageName,
        // so its scheme-specific part is also the process name the settings server is asked about.
        String process = details.getData().getSchemeSpecificPart();
        // Toggling the card's log switch and settling must leave the settings server reporting
        // that process as blocked.
        card.findViewById(R.id.toggle_logs).performClick();
        settle();
        assertTrue(ServerLocator.getSettingsServer().isBlocked(process));
    }
}
