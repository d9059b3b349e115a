/*
 * Exercises the tools around the main card list: the first-run tour, the filter panel,
 * FilterManager's all and any modes on their own, ratings taken from permissions, search with
 * suggestions, and the scrolling header, fast scroll buttons and floating section header. The
 * screen is set up through MainActivityTest's install, start, settle and cardNames helpers, and
 * action bar items are picked through Menus. The drag helper defined here is used by
 * MainActivityTest in turn. Almost every action is followed by settle, so loading, filtering and
 * animations finish before the assertions read the adapter or the views.
 */
package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.widget.SearchView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.torsanor.cardui.adapter.FastCardAdapter;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.card.filter.CardFilter;
import com.torsanor.cardui.card.filter.FilterManager;
import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.gui.cards2.StickyHeaderCard;
import eu.mirirel.gui.fragments.ApplicationCardsFragment;
import eu.mirirel.gui.headerscroll.HeaderScroller;
import eu.mirirel.gui.stickyheader.StickyHeaderController;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.ui.dialog.NoSearchMatchDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
public class MainScreenToolsTest {

    // Walks the tree depth first and collects the text of every TextView, the view itself
    // included, with parents before their children.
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
        // The tour is looked up in the window's view tree because it is attached there rather than
        // in the activity's content layout.
        ShowcaseView tour = Showcases.find(first.getWindow().getDecorView());
        View next = null;
        // If the tour has several Button children, the last one found is used as the next button.
        for (int i = 0; i < tour.getChildCount(); i++) {
            if (tour.getChildAt(i) instanceof android.widget.Button) {
                next = tour.getChildAt(i);
            }
        }
        // The first click leaves the opening step; after it the system indicator step must be
        // showing, and after the second click the logs button step.
        next.performClick();
        List<String> step = new ArrayList<String>();
        texts(tour, step);
        assertEquals(true, step.contains(first.getString(R.string.show_case_user_sys_indicator_title)));
        next.performClick();
        step.clear();
        texts(tour, step);
        assertEquals(true, step.contains(first.getString(R.string.show_case_logs_button_title)));

        // A second activity in the same test must find no tour, because the first run already
        // showed it.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.settle();
        assertEquals(null, Showcases.find(second.getWindow().getDecorView()));
    }

    @Test
    public void theFilterHidesSystemAppsAndItsResetBringsThemBack() throws Throwable {
        // The app is installed, read back, flagged FLAG_SYSTEM and installed again, so the shadow
        // package manager reports it as a system app.
        MainActivityTest.install("com.example.system", "Systemic");
        PackageInfo system = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.system", 0);
        system.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);
        MainActivity activity = MainActivityTest.start();
        View panel = activity.findViewById(R.id.filter_overlay);
        assertTrue(MainActivityTest.cardNames(activity).contains("Systemic"));

        // Opens the filter panel through the activity's options handler before its controls are
        // changed.
        Menus.select(activity, 0);
        MainActivityTest.settle();
        ((CheckBox) panel.findViewById(R.id.filter_system_apps)).setChecked(false);
        // With the system apps box cleared, Apply must remove Systemic while Zebra, a normal app,
        // stays listed.
        panel.findViewById(R.id.filter_button_apply).performClick();
        MainActivityTest.settle();
        assertFalse(MainActivityTest.cardNames(activity).contains("Systemic"));
        assertTrue(MainActivityTest.cardNames(activity).contains("Zebra"));

        Menus.select(activity, 0);
        MainActivityTest.settle();
        // Reset, applied from the panel opened again, must bring the system app back.
        panel.findViewById(R.id.filter_button_reset).performClick();
        MainActivityTest.settle();
        assertTrue(MainActivityTest.cardNames(activity).contains("Systemic"));
    }

    @Test
    public void requiringAllFiltersKeepsOnlyTheCardsPassingEachAndAnyOneThoseMatchingOne() {
        // StickyHeaderCard is used only as a plain Card; the filters below compare identity, not
        // content.
        final Card both = new StickyHeaderCard("both");
        final Card one = new StickyHeaderCard("one");
        CardFilter first = new CardFilter() {
            public boolean matches(Card c) {
                return true;
            }
        };
        CardFilter second = new CardFilter() {
            public boolean matches(Card c) {
                return c == both;
            }
        };
        // With requireAll a card is kept only if every filter matches: first accepts both cards
        // and second accepts only both, so the result is [both]. With requireAny, first alone is
        // enough, so both cards stay, in input order.
        FilterManager all = FilterManager.obtain();
        all.requireAll();
        assertEquals(Arrays.asList(both), all.addFilter(first).addFilter(second).applyFilters(new ArrayList<Card>(Arrays.asList(both, one))));
        // Each manager taken with obtain is recycled once its result has been checked.
        all.recycle();
        FilterManager any = FilterManager.obtain();
        any.requireAny();
        assertEquals(Arrays.asList(both, one), any.addFilter(first).addFilter(second).applyFilters(new ArrayList<Card>(Arrays.asList(both, one))));
        any.recycle();
    }

    // Searches the adapter by card name and throws an AssertionError naming the app when no card
    // has it, so a missing card fails plainly rather than giving a default rating.
    private static float rating(MainActivity activity, String name) {
        CardsView cards = ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsView();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            Card card = (Card) cards.getAdapter().getItem(i);
            if (name.equals(card.getName())) {
                return card.getRating();
            }
        }
        throw new AssertionError(name + " has no card");
    }

    @Test
    public void cardsAreRatedByTheirPermissionsAndTheRiskFilterDropsTheRiskierApp() throws Throwable {
        MainActivity activity = MainActivityTest.start();
        float alpha = rating(activity, "Alpha");
        float zebra = rating(activity, "Zebra");
        // Alpha requests two permissions and Zebra none, so a higher rating must go with more
        // permissions.
        assertTrue(alpha + " > " + zebra, alpha > zebra);
        // Alpha is the first app card on screen in alphabetical order, so its card's rating bar
        // must show the same value as the card's rating.
        assertEquals(alpha, ((RatingBar) MainActivityTest.firstAppCard(activity).findViewById(R.id.ratingBarPermissions)).getRating(), 0);

        // The risk filter's threshold is set to Zebra's rating, and all criteria must match;
        // Zebra, at the threshold, stays and Alpha, rated higher, is dropped.
        Menus.select(activity, 0);
        MainActivityTest.settle();
        View panel = activity.findViewById(R.id.filter_overlay);
        ((CheckBox) panel.findViewById(R.id.filter_risk_indicator_enabled)).setChecked(true);
        ((RatingBar) panel.findViewById(R.id.filter_rating_bar)).setRating(zebra);
        ((RadioGroup) panel.findViewById(R.id.filter_radio_match_criteria)).check(R.id.filter_radio_button_match_all);
        panel.findViewById(R.id.filter_button_apply).performClick();
        MainActivityTest.settle();
        assertTrue(MainActivityTest.cardNames(activity).contains("Zebra"));
        assertFalse(MainActivityTest.cardNames(activity).contains("Alpha"));
    }

    // Depth-first search that returns the first SearchView found, or null if the tree holds none.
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
        // onSelected brings up the search; the search is ended further down through the activity's
        // actionMode field.
        activity.onSelected();
        MainActivityTest.settle();
        SearchView search = searchView(activity.getWindow().getDecorView());
        // Robolectric leaves every window GONE; a phone's window manager reports the shown one VISIBLE.
        ReflectionHelpers.setField(ReflectionHelpers.getField(search, "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        // The suggestions query runs here on the test thread; "alph" must give exactly one row,
        // whose process_name column is Alpha's package.
        Cursor suggested = ((CursorAdapter) search.getSuggestionsAdapter()).runQueryOnBackgroundThread("alph");
        suggested.moveToFirst();
        assertEquals(1, suggested.getCount());
        assertEquals("com.example.alpha", suggested.getString(suggested.getColumnIndex("process_name")));

        // Submitting the query narrows the adapter to the one matching card.
        search.setQuery("alph", true);
        MainActivityTest.settle();
        assertEquals(Arrays.asList("Alpha"), MainActivityTest.cardNames(activity));
        // Starting the search on the adapter a second time and submitting the same query must not
        // list Alpha twice.
        CardsView cards = ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsView();
        ((FastCardAdapter) cards.getAdapter()).startSearch();
        MainActivityTest.settle();
        search.setQuery("alph", true);
        MainActivityTest.settle();
        assertEquals("a search started again lists each card once", Arrays.asList("Alpha"), MainActivityTest.cardNames(activity));

        // A query no card matches must bring up NoSearchMatchDialog instead of an empty list.
        search.setQuery("qqq", true);
        MainActivityTest.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoSearchMatchDialog);

        ((CursorAdapter) search.getSuggestionsAdapter()).changeCursor(suggested);
        // The earlier cursor, still at its first row, is handed back to the suggestions adapter so
        // that position 0 is the Alpha suggestion; the item listener is then called with null
        // views, so it must work from the position alone.
        AutoCompleteTextView field = ReflectionHelpers.getField(search, "mQueryTextView");
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        MainActivityTest.settle();
        assertEquals("a tapped suggestion shows its app", Arrays.asList("Alpha"), MainActivityTest.cardNames(activity));

        ((ActionMode) ReflectionHelpers.getField(activity, "actionMode")).finish();
        // Finishing the action mode ends the search, and the list must be back to exactly what it
        // was before searching.
        MainActivityTest.settle();
        assertEquals(all, MainActivityTest.cardNames(activity));
    }

    // Same as the longer drag, ending with ACTION_UP.
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        drag(view, fromX, fromY, toX, toY, MotionEvent.ACTION_UP);
    }

    /** A drag that ends with the given action: an up, or a cancel when a parent takes the gesture over. */
    static void drag(View view, float fromX, float fromY, float toX, float toY, int end) {
        // Sends a DOWN at the start point, 20 MOVE events at even steps 10 ms apart, and then the
        // end event at 210 ms. For a drag from y 600 to y 200, each step moves 20 px up.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 20, fromY + (toY - fromY) * step / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 210, end, toX, toY, 0));
    }

    /**
     * Moves the list slowly to one position, then jumps from there to another at once, as a fling does; when the
     * fling has come to rest, taps the fast scroll button shown, whose jump keeps the buttons off.
     */
    private static void flingAndTap(MainActivity activity, CardsView cards, int from, int to, int button) throws InterruptedException {
        // Waits for real time to pass before the selections are made; each selection is followed
        // by idling the looper so the scroll listener sees it before the next one.
        Thread.sleep(1200);
        cards.setSelection(from);
        ShadowLooper.idleMainLooper();
        cards.setSelection(to);
        ShadowLooper.idleMainLooper();
        View shown = activity.findViewById(button);
        // The jump must have made the requested fast scroll button visible; the scroll listener,
        // read from AbsListView's private field, is then told the list is idle, as when a fling
        // ends.
        assertEquals(View.VISIBLE, shown.getVisibility());
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(cards, "mOnScrollListener"))
                .onScrollStateChanged(cards, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shown.performClick();
        // The looper runs 1.5 s so the reset queued at rest has run; the button must still be
        // disabled after its own jump.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse("the reset queued when the fling stopped leaves the jump alone", shown.isEnabled());
    }

    @Test
    public void scrollingMovesTheHeaderTheButtonsJumpAndTheFloatingHeaderPicksSections() throws Throwable {
        // Adds the apps Bpp to Ypp, 24 more, so with Alpha and Zebra there are enough sections and
        // cards to scroll.
        for (char initial = 'B'; initial <= 'Y'; initial++) {
            MainActivityTest.install("com.example.app" + initial, initial + "pp");
        }
        MainActivity activity = MainActivityTest.start();
        CardsView cards = ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsView();
        // An upward drag scrolls the list down, which must hide the header.
        drag(cards, 100, 600, 100, 200);
        MainActivityTest.settle();
        assertTrue(HeaderScroller.isHidden());

        // After a jump from position 2 to 30, the fast down button must bring the last card into
        // view.
        flingAndTap(activity, cards, 2, 30, R.id.fast_down_button);
        MainActivityTest.settle();
        assertEquals(cards.getCount() - 1, cards.getLastVisiblePosition());
        // The floating header controller is private to the fragment and is read by reflection.
        StickyHeaderController sticky = ReflectionHelpers.getField(activity.getCurrentFragment(), "stickyHeader");
        TextView header = (TextView) sticky.getHeaderView();
        header.performClick();
        ListView titles = (ListView) activity.findViewById(R.id.sticky_selector);
        assertEquals(View.VISIBLE, titles.getVisibility());
        // Picking row 3 in the section picker must scroll so the first visible card is that
        // section's header, and the floating header must show the same title.
        titles.performItemClick(null, 3, 3);
        MainActivityTest.settle();
        assertEquals("# " + titles.getAdapter().getItem(3), MainActivityTest.cardNames(activity).get(cards.getFirstVisiblePosition()));
        assertEquals(titles.getAdapter().getItem(3), header.getText().toString());

        // A downward drag shows the header again; after a jump from 40 back to 20, the fast up
        // button must return the list to position 0.
        drag(cards, 100, 200, 100, 600);
        MainActivityTest.settle();
        assertTrue(HeaderScroller.isShown());
        flingAndTap(activity, cards, 40, 20, R.id.fast_up_button);
        MainActivityTest.settle();
        assertEquals(0, cards.getFirstVisiblePosition());

        drag(cards, 100, 600, 100, 200);
        MainActivityTest.settle();
        ViewPager pages = (ViewPager) activity.findViewById(R.id.jazzy_pager);
        // A fake drag that starts and ends without moving still counts as paging, and must bring a
        // hidden header back.
        pages.beginFakeDrag();
        pages.endFakeDrag();
        MainActivityTest.settle();
        assertTrue("paging brings the header back", HeaderScroller.isShown());

        // A drag that ends in ACTION_CANCEL, as when a parent takes the gesture, must still settle
        // the header hidden.
        drag(cards, 100, 600, 100, 200, MotionEvent.ACTION_CANCEL);
        MainActivityTest.settle();
        assertTrue("a cancelled drag settles the header", HeaderScroller.isHidden());
        // The HeaderScroller sits in a private field of the cards controller; calling show and
        // hide on it directly must be reflected by the static isShown and isHidden checks.
        HeaderScroller scroller = ReflectionHelpers.getField(
                ((ApplicationCardsFragment) activity.getCurrentFragment()).getCardsController(), "controller");
        scroller.show();
        MainActivityTest.settle();
        assertTrue(HeaderScroller.isShown());
        scroller.hide();
        MainActivityTest.settle();
        assertTrue(HeaderScroller.isHidden());
    }
}
