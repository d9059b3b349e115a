/*
 * Shows the installed applications as a list of cards and drives their loading, search and
 * header-scroll behaviour. onCreateView connects the list to a swipe handler, fast-scroll buttons,
 * a sticky header and the activity's pull-to-refresh attacher. It then calls onRefreshStarted
 * directly, so the first load starts while the view is still being built. onRefreshStarted clears
 * the cards, locks the menu and dragging, and starts an ApplicationLoader that is given this
 * fragment as its listener, so the result comes back in onIndexSelected. The search callbacks run
 * between onSuggestionAdapterCreated and onSearchEnded, which shrink and then restore the list
 * height and switch dragging and fast scrolling off and on.
 */
package eu.mirirel.gui.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torsanor.cardui.animation.SlideInAdapter;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.gui.adapters.SearchSessionListener;
import eu.mirirel.gui.cards.CardSwipeHandler;
import eu.mirirel.gui.cards2.AppCard;
import eu.mirirel.gui.cards2.StickyHeaderCard;
import eu.mirirel.ui.dialog.NoSearchMatchDialog;
import eu.mirirel.gui.filter.FilterListener;
import eu.mirirel.gui.filter.FilterManager;
import eu.mirirel.gui.headerscroll.ActionBarUtils;
import eu.mirirel.gui.headerscroll.HeaderScroller;
import eu.mirirel.gui.headerscroll.OnHideListener;
import eu.mirirel.gui.headerscroll.OnShowListener;
import eu.mirirel.gui.headerscroll.ScrollAttacher;
import eu.mirirel.gui.listeners.ScrollListenerRegistry;
import eu.mirirel.gui.listeners.TouchListenerRegistry;
import eu.mirirel.gui.loader.ApplicationLoader;
import eu.mirirel.gui.cards3.IndexSelectionListener;
import eu.mirirel.gui.pullrefresh.PullRefreshHeader;
import eu.mirirel.gui.scroll.ScrollButtons;
import eu.mirirel.gui.scroll.ScrollDetector;
import eu.mirirel.gui.stickyheader.StickyHeaderController;
import eu.mirirel.gui.theme.Dimens;
import eu.mirirel.gui.theme.ProgressTracker;
import eu.mirirel.gui.tour.DashboardTour;
import eu.mirirel.gui.window.DecorViewMetrics;
import eu.mirirel.app.service.AdvicePreferences;
import eu.mirirel.eula.EulaPreferences;
import eu.mirirel.gui.dialogs.oneshot.OneShotPreferences;
import eu.mirirel.settings.search.SearchCallback;
import eu.mirirel.suggestion.SuggestionCursorAdapter;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ApplicationCardsFragment
		extends BaseFragment
		implements
			View.OnLayoutChangeListener,
			SearchView.OnQueryTextListener,
			SearchView.OnSuggestionListener,
			OnHideListener,
			OnShowListener,
			SearchSessionListener,
			FilterListener,
			IndexSelectionListener,
			PullToRefreshAttacher.OnRefreshListener
{
	private static final String LOG_TAG = ApplicationCardsFragment.class.getSimpleName();

	private CardsView cardsView;

	private CardSwipeHandler cardsController;
	private ScrollButtons fastScrollButtons;
	private ScrollDetector fastScrollTracker;
	/**
	 * Bottom margin, in pixels, of the fast-down button while the header is hidden. onShown adds
	 * actionBarHeight to it, so with 16 and 48 pixels the margin is 16 when hidden and 64 when
	 * shown.
	 */
	private int fastDownMarginBottom;
	private int actionBarHeight;
	private StickyHeaderController stickyHeader;
	private SuggestionCursorAdapter searchSuggestions;

	/**
	 * Package-private so that WaitingIndicatorHider can read it. releaseResources sets it to null,
	 * and both readers check for that.
	 */
	View waitingIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.application_card_fragment, parent, false);

		Resources resources = getActivity().getApplicationContext().getResources();
		fastDownMarginBottom = resources.getDimensionPixelSize(R.dimen.quick_return_button_fast_down_margin_bottom);

		// Cached once for onShown. onIndexSelected reads the height again into a local variable.
		actionBarHeight = ActionBarUtils.getActionBarHeight(getActivity().getApplicationContext());

		cardsView = (CardsView) view.findViewById(R.id.cardsAppView);
		cardsView.setVerticalScrollBarEnabled(false);
		cardsView.setOverScrollMode(CardsView.OVER_SCROLL_NEVER);

		// The scroller is built from the hosting activity. This fragment listens for hide and show
		// events so it can move the fast-down button.
		HeaderScroller headerScroller = ScrollAttacher
				.createScroller((SherlockFragmentActivity) getActivity());

		headerScroller.addHideListener(this);
		headerScroller.addShowListener(this);
		cardsController = new CardSwipeHandler(cardsView, headerScroller);

		fastScrollButtons = new ScrollButtons(
				(ImageButton)view.findViewById(R.id.fast_up_button),
				(ImageButton)view.findViewById(R.id.fast_down_button),
				cardsView,
				cardsController);
		// Sets the fast-down button margin for a visible header. It must follow the
		// ScrollButtons construction, because onShown does nothing while fastScrollButtons is
		// null.
		onShown();

		fastScrollTracker = new ScrollDetector(fastScrollButtons);
		// Registered under the key (cardsView, this class). releaseResources removes it with the
		// same key.
		ScrollListenerRegistry.getInstance().addListener(cardsView, ApplicationCardsFragment.class, fastScrollTracker);

		stickyHeader = new StickyHeaderController(
				cardsView,
				(TextView)view.findViewById(R.id.sticky_header_text),
				(ListView)view.findViewById(R.id.sticky_selector),
				view.findViewById(R.id.touch_holder));

		((MainActivity)getActivity()).getPullToRefreshAttacher().addRefreshableView(cardsView, this);
		// Touch events on the list also go to the pull-to-refresh attacher, registered under the
		// same key as the scroll listener.
		TouchListenerRegistry.getInstance().addListener(cardsView, ApplicationCardsFragment.class, ((MainActivity)getActivity()).getPullToRefreshAttacher());

		waitingIndicator = view.findViewById(R.id.waiting_indicator);
		// getColor returns an ARGB int, and substring(2, 8) removes the alpha byte to leave
		// RRGGBB. For example, 0xFFFF8800 gives "ffff8800", then "ff8800", then "#ff8800".
		String orangeColor = "#" +
		                     Integer.toHexString(resources.getColor(R.color.app_theme_orange)).substring(2, 8);

		((TextView)view.findViewById(R.id.waiting_indicator_text)).setText(
				Html.fromHtml(
						resources.getString(R.string.waiting_indicator_title_1) +
						"<font color=\"" + orangeColor + "\">  " +
						resources.getString(R.string.waiting_indicator_title_2) +
						"</font> " +
						resources.getString(R.string.waiting_indicator_title_3)));

		getActivity();
		((MainActivity)getActivity()).getPullToRefreshAttacher().showRefreshing();

		CardsView cards = cardsView;
		// Starts the first load. It must come after cardsController, stickyHeader and
		// waitingIndicator are set, because onRefreshStarted uses all three.
		onRefreshStarted();

		// FilterManager is initialised statically with the overlay views, and only then can this
		// fragment be added to its listeners.
		FilterManager.initialize(getActivity(), cardsView, view.findViewById(R.id.filter_overlay), view.findViewById(R.id.dimable_background_view));
		FilterManager.getInstance().addListener(this);

		// Removed again in onLayoutChange once the decor view has a height.
		view.addOnLayoutChangeListener(this);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}


	public final CardSwipeHandler getCardsController()
	{
		return cardsController;
	}


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}


	/**
	 * Returns the swipe handler's busy state unchanged.
	 */
	public final boolean isSelectionEnabled()
	{
		return cardsController.isBusy();
	}

	/**
	 * Callback of the application loader. <br>
	 * Indicates that applications have been loaded.
	 */
	@Override
	public final void onIndexSelected(int status)
	{
		if (waitingIndicator != null) {
			ImageView waitingIcon = (ImageView) waitingIndicator.findViewById(R.id.waiting_indicator_icon);
			// Drops the drawable that onRefreshStarted loaded before the indicator fades out, so
			// the gc request below can reclaim it.
			waitingIcon.setImageDrawable(null);

			ObjectAnimator alpha = ObjectAnimator.ofFloat(waitingIndicator, "alpha", 1f, 0f);
			alpha.setInterpolator(new DecelerateInterpolator());
			// The indicator is only set to GONE when the fade ends, so it stays visible until the
			// animation finishes.
			alpha.addListener(new WaitingIndicatorHider(this));
			alpha.start();

			System.gc();
		}

		// Unlocks the menu for every status, undoing the lock set in onRefreshStarted, so a failed
		// load does not leave the menu blocked.
		MainActivity activity = (MainActivity)getActivity();
		if (activity != null) {
			activity.getSlidingMenu().setSlidingEnabled(true);
			activity.setMenuBlocked(false);
		}

		// Status 0 means success, 1 means the loader failed, and any other value is unexpected and
		// only logged.
		switch (status)
		{
			// Applications could be loaded successfully
			case 0:

				// If the view was already released, the method returns at the return below and
				// skips the tour.
				if (cardsView != null) {
					Window window = getActivity().getWindow();
					View contentView = window.getDecorView().findViewById(android.R.id.content);
					int actionBarHeight = ActionBarUtils.getActionBarHeight(getActivity());
					// A negative y shifts the content down by the action bar height, so the header
					// starts fully shown. With 48 pixels, the content is drawn 48 pixels lower.
					contentView.scrollTo(0, -actionBarHeight);
					FilterManager.getInstance().show();

					cardsView.invalidateViews();
					// Rebuilt after invalidateViews so the index reflects the newly loaded cards.
					stickyHeader.rebuildIndex();

					SlideInAdapter adapter = (SlideInAdapter) cardsView.getAdapter();
					// The header waits for the adapter's slide-in delay plus its duration; for
					// example, 100 and 300 give 400.
					long headerDelay = adapter.getAnimationDelay() + adapter.getAnimationDuration();
					stickyHeader.fadeInHeader(headerDelay);

					// Reverses the fade-out started in onRefreshStarted.
					ObjectAnimator alpha = ObjectAnimator.ofFloat(cardsView, "alpha", 0F, 1F);
					alpha.start();

					// Indicate success to pull refresh header and enable dragging of the cards
					MainActivity mainActivity = (MainActivity)getActivity();
					PullToRefreshAttacher attacher = mainActivity.getPullToRefreshAttacher();
					attacher.setRefreshComplete();
					((PullRefreshHeader)attacher.getHeaderTransformer()).onReset();
					// Dragging was turned off in onRefreshStarted() and is only turned back on after a successful
					// load.
					cardsController.setDragEnabled(true);
					break;
				}

				return;

			// Applications could not be loaded
			case 1:
				Logger.error(LOG_TAG, "onApplicationsLoaded - apploader wasn't able to create the list of applications");
				break;

			default:
				Logger.error(LOG_TAG, "onApplicationsLoaded - wrong parameter from system?!");
				break;
		}

		// Reached after a successful load and after both failure branches, so the tour can also
		// start when loading failed. It shows once, after the EULA was accepted.
		if (stickyHeader != null && AdvicePreferences.isAdviceEnabled(getActivity()) && EulaPreferences.isAccepted(getActivity())
				&& OneShotPreferences.shouldShow(getActivity(), DashboardTour.ONE_SHOT_ID)){
			// The flag is stored before the tour is built, so the tour is not offered again even
			// if it is interrupted.
			OneShotPreferences.setDontShowAgain(getActivity(), DashboardTour.ONE_SHOT_ID);
			new DashboardTour(getActivity(), stickyHeader.getHeaderView(), cardsView);
			// The tour is created first and then started through a static call, so the constructor
			// must run before start.
			DashboardTour.start();
		}

	}

	/**
	 * Releases activity reference and unbinds the view
	 */
	@Override
	protected final void releaseResources()
	{
		Logger.info(LOG_TAG, "clearReferences - cleanup");

		// Delete all of the cards first
		clearAdapterItems();

		cardsController.handleCardTouch((OnHideListener) this);
		cardsController.handleCardTouch((OnShowListener) this);

		if (cardsController != null)
			cardsController.release();

		if (fastScrollButtons != null)
			fastScrollButtons.release();

		if (fastScrollTracker != null)
			fastScrollTracker.clearListeners();

		// Both registries are cleared with the same key used in onCreateView.
		TouchListenerRegistry.getInstance().removeListener(cardsView, ApplicationCardsFragment.class);
		ScrollListenerRegistry.getInstance().removeListener(cardsView, ApplicationCardsFragment.class);

		fastScrollTracker = null;
		fastScrollButtons = null;
		cardsController = null;
		cardsView = null;
		searchSuggestions = null;
		if (stickyHeader != null) {
			// The controller is released before its field is set to null.
			stickyHeader.release();
		}
		waitingIndicator = null;
		stickyHeader = null;

		// Removes this fragment from the FilterManager singleton, which would otherwise keep a
		// reference to it.
		FilterManager.getInstance().removeListener(this);
	}



	/**
	 * Must be called while cardsView is set. Both callers, onRefreshStarted and releaseResources,
	 * do so before the field is cleared. Cards with view type 0 are AppCards and type 1 are
	 * StickyHeaderCards. Other types are skipped, and an empty adapter skips the loop.
	 */
	private void clearAdapterItems()
	{
		SlideInAdapter adapter = (SlideInAdapter)cardsView.getAdapter();
		if (adapter != null)
		{
			// Reset every card before the adapter is released
			for (int x = 0; x < adapter.getCount(); x++)
			{
				Card card = adapter.getCard(x);
				if (card.getViewType() == 0)
				{
					AppCard appCard = (AppCard)card;
					appCard.reset();
				} else
				if (card.getViewType() == 1)
				{
					StickyHeaderCard descriptionCard = (StickyHeaderCard)card;
					descriptionCard.reset();
				}
			}
		}

		// After every card is reset, the adapter is released and detached. onResume and
		// refreshCardViews then find a null adapter until the loader sets a new one.
		if (adapter != null)
			adapter.release();

		if (cardsView != null)
			cardsView.setAdapter(null);
	}

	/**
	 * Pull to refresh callback signalling the beginning of a reload.
	 * The view will show a simple busy indicator instead of a listing of applications or search results.
	 */
	@Override
	public final void onRefreshStarted()
	{
		Logger.info(LOG_TAG, "onRefreshStarted - triggered");

		// Locks the sliding menu and menu during the load; onIndexSelected unlocks them whatever
		// the status.
		MainActivity activity = (MainActivity)getActivity();
		if (activity != null) {
			activity.getSlidingMenu().setSlidingEnabled(false);
			activity.setMenuBlocked(true);
		}

		cardsController.setDragEnabled(false);

		stickyHeader.fadeOutHeader();
		stickyHeader.setAdapterReady(false);

		// onIndexSelected fades the cards back in after a successful load.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(cardsView, "alpha", 1F, 0F);
		alpha.start();

		/*
		 * Clear any existing items in the adapter and the corresponding views
		 */
		clearAdapterItems();

		/*
		 * Request a garbage collection
		 */
		System.gc();

		MainActivity mainActivity = (MainActivity)getActivity();
		PullRefreshHeader pullRefresher = (PullRefreshHeader)mainActivity.getPullToRefreshAttacher().getHeaderTransformer();
		// The tracker ties the pull header's progress bar and state view to the loader, which
		// reports its progress there.
		ProgressTracker watcher = new ProgressTracker(pullRefresher.getProgressBar(), pullRefresher.getLoadingStateView());
		// The loader is given this fragment as its listener, so its result arrives in
		// onIndexSelected.
		ApplicationLoader loader = new ApplicationLoader(controller, getActivity(), cardsView, watcher, ApplicationCardsFragment.this);
		loader.load();

		if (waitingIndicator != null) {
			ImageView waitingIcon = (ImageView) waitingIndicator.findViewById(R.id.waiting_indicator_icon);
			// Reloads the icon that onIndexSelected cleared.
			waitingIcon.setImageDrawable(waitingIcon.getContext().getResources().getDrawable(R.drawable.ic_donkey_orange_high_res));

			// Undoes the GONE set by WaitingIndicatorHider at the end of the previous load.
			waitingIndicator.setVisibility(View.VISIBLE);

			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(waitingIndicator, "alpha", 0f, 1f);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.start();
		}
	}

	@Override
	public boolean onSuggestionSelect(int i)
	{
		Logger.info(LOG_TAG, "onSuggestionSelected - suggestion selected for pos: [" + i + "]");
		// Returning false lets the SearchView apply its default handling.
		return false;
	}

	@Override
	public boolean onSuggestionClick(int pos)
	{
		// First hide the keyboard
		searchSuggestions.getSearchView().clearFocus();

		// Query the adapter for the search field
		Cursor row = (Cursor)searchSuggestions.getItem(pos);
		// The suggestion cursor row at pos supplies the "process_name" column, and that value is
		// used as the field to search for.
		int colIndex = row.getColumnIndex("process_name");
		String fieldValue = row.getString(colIndex);

		// Searches for the field
		SlideInAdapter adapter = (SlideInAdapter)cardsView.getAdapter();
		// Flag 3 is used for field searches, while onQueryTextSubmit uses flag 0 for pattern
		// searches.
		adapter.setSearchFlag(3);
		adapter.searchByField(fieldValue);
		// Returning true tells the SearchView the click was handled, so it does not apply its
		// default behaviour.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// First hide the keyboard
		searchSuggestions.getSearchView().clearFocus();

		// Searches the adapter for the search pattern
		SlideInAdapter adapter = (SlideInAdapter)cardsView.getAdapter();
		// The animation state is reset before the search so the matching cards animate in again.
		adapter.setSearchFlag(0);
		adapter.resetAnimationState();
		adapter.searchByPattern(query);

		// If nothing can be found display small user hint
		if (adapter.getCount() == 0)
		{
			NoSearchMatchDialog dialog = new NoSearchMatchDialog(getActivity());
			dialog.show();
		}

		// Returning true consumes the submit, so the SearchView takes no default action.
		return true;
	}

	/**
	 * Callback used for resetting the search results if the querying field was cleared
	 */
	@Override
	public boolean onQueryTextChange(String query)
	{
		boolean r = false;
		// Only a cleared field causes a reset; any other text returns false and leaves the cards
		// as they are.
		if (TextUtils.isEmpty(query))
		{
			SlideInAdapter adapter = (SlideInAdapter)cardsView.getAdapter();
			adapter.resetAnimationState();
			adapter.clearCards();
			r = true;
		}
		return r;
	}

	/**
	 * Prepares the card list for a search session with the given suggestion adapter.
	 */
	@Override
	public final void onSuggestionAdapterCreated(SuggestionCursorAdapter adapter)
	{
		// Fast scrolling and the header stay off for the whole search; onSearchEnded turns both
		// back on.
		fastScrollButtons.setEnabled(false);
		stickyHeader.fadeOutHeader();

		Logger.info(LOG_TAG, "onCardSearchEntry");

		searchSuggestions = adapter;

		// Any swipe in progress is cancelled before dragging is switched off.
		cardsController.cancelSwipe();
		cardsController.setDragEnabled(false);

		SlideInAdapter cardAdapter = (SlideInAdapter)cardsView.getAdapter();
		cardAdapter.startSearch();

		MainActivity activity = (MainActivity)getActivity();
		if (activity != null)
		{
			int actionBarHeight = ActionBarUtils.getActionBarHeight(activity.getApplicationContext());
			int statusBarOffset = ActionBarUtils.getStatusBarOffset(activity.getApplicationContext(), activity);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cardsView.getLayoutParams();
			// The list is limited to the screen below the bars. For example, 1920 − 144 − 75 gives
			// 1701 pixels.
			params.height = Dimens.getScreenHeight(activity.getApplicationContext()) - actionBarHeight - statusBarOffset;
			cardsView.setLayoutParams(params);
		}
	}

	@Override
	public final void onSearchEnded()
	{
		Logger.info(LOG_TAG, "onCardSearchExit");

		stickyHeader.setAdapterReady(true);

		// Requires the hosting activity to implement SearchCallback, or the cast throws.
		SearchCallback activity = (SearchCallback)getActivity();
		activity.onCancelled();

		searchSuggestions = null;
		cardsController.setDragEnabled(true);

		SlideInAdapter cardAdapter = (SlideInAdapter)cardsView.getAdapter();
		cardAdapter.resetAnimationState();
		cardAdapter.stopSearch();

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cardsView.getLayoutParams();
		// Restores the full height that onSuggestionAdapterCreated had limited.
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		cardsView.setLayoutParams(params);

		fastScrollButtons.setEnabled(true);

		// Uses twice the delay, so 100 and 300 give 500, which is longer than after a load. The 2L
		// keeps the arithmetic in long.
		long headerDelay = cardAdapter.getAnimationDelay()*2L + cardAdapter.getAnimationDuration();
		stickyHeader.fadeInHeader(headerDelay);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		SlideInAdapter adapter = (SlideInAdapter)cardsView.getAdapter();

		// The adapter is null between clearAdapterItems and the next load.
		if (adapter != null) {
			adapter.redrawVisible();
		}

	}

	@Override
	public final void onHidden()
	{
		if (fastScrollButtons != null)
		{
			View view = fastScrollButtons.getDownButton();
			FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
			// Hidden header: only the base margin is used.
			layoutParams.bottomMargin = fastDownMarginBottom;
			view.setLayoutParams(layoutParams);
		}
	}

	@Override
	public final void onShown()
	{
		if (fastScrollButtons != null)
		{
			View view = fastScrollButtons.getDownButton();
			FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
			// Shown header: the action bar height is added so the button is not covered.
			layoutParams.bottomMargin = actionBarHeight + fastDownMarginBottom;
			view.setLayoutParams(layoutParams);
		}
	}

	public final CardsView getCardsView()
	{
		return cardsView;
	}

	/**
	 * Requests a refresh of every application card and redraws the visible ones
	 */
	public final void refreshCardViews()
	{
		if (cardsView != null && cardsView.getAdapter() != null)
		{
			SlideInAdapter adapter = (SlideInAdapter) cardsView.getAdapter();
			final int count = adapter.getCount();

			// Only AppCard instances get a refresh request. Afterwards, only the visible cards are
			// redrawn.
			for (int x = 0; x < count; x++)
			{
				Card card = adapter.getCard(x);

				if (card instanceof AppCard)
				{
					AppCard appCard = (AppCard) card;
					appCard.requestRefresh();
				}
			}

			adapter.redrawVisible();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// The decor view has height 0 until the window is laid out. Metrics are created once, at
		// the first non-zero height, and the listener then removes itself.
		if (getActivity().getWindow().getDecorView().getHeight() != 0) {
			DecorViewMetrics.create(getActivity());
			v.removeOnLayoutChangeListener(this);
		}
	}

	@Override
	public final void onFilterChanged()
	{
		// A filter change alters the set of cards, so the sticky header's index is rebuilt. This
		// is skipped after releaseResources.
		if(stickyHeader != null) {
			stickyHeader.rebuildIndex();
		}
	}

	@Override
	public final void onEnabled() {
		if (stickyHeader != null) {
			// Closes the sticky header's selector list when this callback fires.
			stickyHeader.dismissList();
		}
	}
}
