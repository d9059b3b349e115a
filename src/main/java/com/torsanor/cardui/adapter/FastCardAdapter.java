package com.torsanor.cardui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torsanor.cardui.card.Card;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * The listview adapter is responsible for displaying cards properly.
 * </p>
 * <p>
 * Each card builds its own view, so the entries of the list view may look
 * different and hold different information. By re-using the views only the
 * visible items need views, instead of <em>all</em> of the items.
 * </p>
 */
public class FastCardAdapter extends BaseAdapter
		implements
			ViewRefresher
{

	/**
	 * The duration for any animations.
	 */
	protected long animationDuration = 400L;

	/**
	 * Defines which animation should get performed.
	 */
	protected int animationFlags = 0;

	// ---------------------------------------------------------------------------------------------

	/**
	 * Backup of the original app list, if the user searches (e.g. ) something.
	 */
	ArrayList			searchBackup;

	/**
	 * This is a flag variable which controls special search models. See the
	 * predefined search models.
	 *
	 */
	int					searchFlag					= 4;

	/**
	 * True while the fade-out animation is running.
	 */
	AtomicBoolean		animating					= new AtomicBoolean(false);

	/**
	 * Saves the state if the search got enables or not. If true, a search got
	 * started. If false, the search (might) has been stopped.
	 */
	protected boolean	searching					= false;

	/**
	 * Backup of the original app list.
	 */
	private ArrayList	savedCards;

	/**
	 * The cards currently displayed by this adapter.
	 */
	ArrayList			displayedCards;

	/**
	 * The number of currently visible list items.
	 */
	protected int		visibleCount				= -1;

	/**
	 * To animate the cards only once.
	 */
	protected AtomicInteger		cycleCount					= new AtomicInteger(1);

	protected int		lastPosition				= -1;

	protected int		selectedPosition			= -1;

	protected int		highlightPosition			= -1;

	/**
	 * The {@link Context} of the host Activity. After
	 * {@link #release()} got called, this adapter may never ever become used.
	 */
	private Context		context;

	/**
	 * The listView which belongs to the Activity. After
	 * {@link #release()} got called, this adapter may never ever become used.
	 */
	protected ListView	listView;

	/**
	 * Used to post work back to the thread that created the adapter.
	 */
	protected Handler	handler;

	/**
	 * The amount of list item views
	 */
	protected int		viewTypeCount;

	/**
	 * This array contains the layout ids for the supported view types.
	 */
	protected int[]		itemLayouts;

	// ---------------------------------------------------------------------------------------------

	/**
	 * Getting a card by its list position.
	 * 
	 * @param pos The position between 0 and the maximum.
	 * @return The {@linkplain Card} at that position.
	 */
	public Object getItem(final int pos)
	{
		return getCard(pos);
	}

	/**
	 * Ctor to work with a {@linkplain List} of {@linkplain Card}s.
	 * 
	 * @param context The context the cards build their views with.
	 * @param lv An already created and initialized object.
	 * @param layoutIdArray The layout ids for the supported view types.
	 * 
	 */
	public FastCardAdapter(final Context context, final ListView lv, final int[] layoutIdArray)
	{
		this.context = context;

		displayedCards = new ArrayList();
		savedCards = new ArrayList();
		listView = lv;
		// Handler() binds to the Looper of the calling thread, so the adapter must be built on a
		// Looper thread, normally the UI thread. stopSearch posts its restore through this
		// handler.
		handler = new Handler();
		// getItemViewType returns each card's view type, and the list view requires it to lie in
		// 0..1 for this count.
		viewTypeCount = 2;
		// Stored as given, not copied.
		itemLayouts = layoutIdArray;
	}

	/**
	 * Resets the cycle count before notifying the observers.
	 */
	public void notifyDataSetChanged()
	{
		Log.i("FastCardAdapter", "notifyDataSetChanged() - reset cycle count"
				+ "");
		cycleCount.set(1);
		super.notifyDataSetChanged();
	}

	/**
	 * Allows to set a particular search flag which defines what to search
	 * for.
	 * 
	 * @param flag The flag how to search looks like.
	 */
	public final void setSearchFlag(int flag)
	{
		searchFlag = flag;
		Log.i("FastCardAdapter", "Searchflag: [0x" + Integer.toHexString(searchFlag) + "]");
	}

	/**
	 * @return The backup of the data, if the search got initiated before.
	 */
	public final ArrayList getSearchBackup()
	{
		return searchBackup;
	}

	// ---------------------------------------------------------------------
	// To support the optional search method

	/**
	 * Makes a backup of the currently displayed cards in this adapter.
	 */
	public final void backupCards()
	{
		savedCards.clear();
		savedCards.addAll(displayedCards);
	}

	/**
	 * Clears the entire list of displayed cards.
	 */
	public final void clearDisplayed()
	{
		displayedCards.clear();
	}

	/**
	 * Currently, this method allows e.g. the search manager to do some local
	 * operations on the fields.
	 * 
	 * @return A copy of all currently displayed or searchable cards.
	 */
	public final List getDisplayedCards()
	{
		// A copy: changes to the returned list do not reach the adapter, though the cards inside
		// are shared.
		return new LinkedList(displayedCards);
	}

	/**
	 * @param cards The cards to add to the displayed cards.
	 */
	public final void addCards(final List cards)
	{
		// Observers are not notified here; call notifyDataSetChanged afterwards.
		displayedCards.addAll(cards);
	}

	/**
	 * Restores the backup made by {@link #backupCards()}, if it is not empty.
	 */
	public final void restoreCards()
	{
		// An empty backup is ignored, so the displayed cards stay as they are instead of being
		// cleared.
		if (savedCards.size() > 0)
		{
			displayedCards.clear();
			displayedCards.addAll(savedCards);
		}
	}

	/**
	 * Starts a search: backs up the displayed cards, marks them selected and
	 * fades them out.
	 */
	public final void startSearch()
	{
		// After this call searchFlag is 3 (author). searchByPattern accepts only 0, so set the
		// flag after starting the search.
		if (searchBackup == null)
		{
			searchBackup = new ArrayList();
		}
		// Defaults to the search by author
		searchFlag = 3;

		// StopSearchTask unselects these cards again.
		for (int i = 0; i < displayedCards.size(); i++)
		{
			Card c = (Card) displayedCards.get(i);
			c.setSelected(true);
		}

		// A search started again keeps the backup it already holds, which lists every card once.
		if (searchBackup.isEmpty())
		{
			searchBackup.addAll(displayedCards);
		}

		// Empties the displayed list, right away or after the fade, so nothing shows until a
		// search method refills it from the backup.
		fadeOutCards();

		// Searches are allowed from now on.
		searching = true;
	}

	// ---------------------------------------------------------------------

	/**
	 * Waits for a running fade-out animation to end and then restores the
	 * cards backed up by {@link #startSearch()}.
	 */
	public final void stopSearch()
	{
		// The wait runs on its own thread so the caller is not blocked during the fade; the
		// restore itself is posted back to the handler.
		Thread waiter = new Thread(new AnimationWaiter(this));
		waiter.start();
	}

	// ---------------------------------------------------------------------

	/**
	 * Ensures that all fast view animation is really removed from the screen,
	 * no ghost cards etc. will stay.
	 */
	public final void clearCards()
	{
		fadeOutCards();
	}

	/**
	 * Displays the backed up cards whose field (by the search flag) equals the
	 * given pattern.
	 * 
	 * @param searchPattern The string to compare with.
	 */
	public final void searchByField(final Object searchPattern)
	{
		if (!searching)
		{
			throw new IllegalStateException("startSearch needs to get a call before " + "you perform a search operation");
		}

		Card c = null;

		// Previous results are dropped before each search; matches always come from the backup,
		// not from what is shown.
		displayedCards.clear();
		String str = null;
		String pkg = null;

		// Flags: 0 name, 1 url, 3 author. Anything else, including 2 and the initial 4, throws.
		switch (searchFlag)
		{
			// by name
			case 0 :
				// Exact, case-sensitive match. A non-String pattern throws ClassCastException, and
				// a card with a null field throws NullPointerException.
				str = ((String) searchPattern);

				for (int i = 0; i < searchBackup.size(); i++)
				{
					c = (Card) searchBackup.get(i);
					if (c.getName().equals(str))
					{
						// A name search shows the typed text as the description; the url and
						// author searches show the card name.
						c.setDescription(str);
						displayedCards.add(c);
					}
				}
				notifyDataSetChanged();
				break;

			// by url
			case 1 :
				pkg = ((String) searchPattern);

				for (int i = 0; i < searchBackup.size(); i++)
				{
					c = (Card) searchBackup.get(i);
					if (c.getUrl().equals(pkg))
					{
						c.setDescription(c.getName());
						displayedCards.add(c);
					}
				}
				notifyDataSetChanged();
				break;

			// by author
			case 3 :
				pkg = ((String) searchPattern);

				for (int i = 0; i < searchBackup.size(); i++)
				{
					c = (Card) searchBackup.get(i);
					if (pkg.equals(c.getAuthor()))
					{
						c.setDescription(c.getName());
						displayedCards.add(c);
					}
				}
				notifyDataSetChanged();
				break;

			default :
				throw new IllegalStateException("FLAG: [" + searchFlag + "] is currently not supported or you forgot to call " + "the startSearch() method before.");
		}
	}

	/**
	 * Displays the backed up cards whose name contains the given pattern,
	 * ignoring case.
	 * 
	 * @param searchPattern
	 */
	public final void searchByPattern(final Object searchPattern)
	{
		if (!searching)
		{
			throw new IllegalStateException("startSearch needs to get a call before " + "you perform a search operation");
		}

		Card c = null;

		displayedCards.clear();
		String str = null;
		switch (searchFlag)
		{
			case 0 :
				str = ((String) searchPattern);

				for (int i = 0; i < searchBackup.size(); i++)
				{
					c = (Card) searchBackup.get(i);

					// Every backed-up card gets the pattern as its description, whether it matches
					// or not.
					c.setDescription(str);

					// quote makes the text literal, so '.' or '*' match only themselves.
					// CASE_INSENSITIVE lets "abc" match "MyABCApp".
					final Pattern pat = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE);
					final Matcher mat = pat.matcher(c.getName());
					if (mat.find())
					{
						displayedCards.add(c);
					}
				}

				notifyDataSetChanged();
				break;

			default :
				throw new IllegalStateException("FLAG: [" + searchFlag + "] is currently not supported or you forgot to call " + "the startSearch() method before.");
		}
	}

	/**
	 * Activates the animation model for this adapter instance.
	 */
	public final void enableAnimation()
	{
		// 11 includes bit 8, which is the bit fadeOutCards checks to choose the animated path.
		animationFlags = 11;

		Log.i("FastCardAdapter", "Animationflag: [0x" + Integer.toHexString(animationFlags) + "]");
	}

	/**
	 * @return the listView
	 */
	protected final AbsListView getListView()
	{
		return listView;
	}

	/**
	 * Updates the number of currently visible list items.
	 */
	protected final void updateVisibleCount()
	{
		if (listView != null)
		{
			// Inclusive range: first 3 and last 7 give 5 items.
			visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
		}
	}

	public final void addCard(final Card card)
	{
		if (card != null)
		{
			displayedCards.add(card);
		}
	}

	/**
	 * Removes all displayed cards, with a fade-out animation if it is
	 * enabled.
	 */
	public final void fadeOutCards()
	{
		// The animating flag stops a second call from starting another fade while one runs; such a
		// call does nothing.
		if (!animating.get() && (animationFlags & 8) == 8)
		{
			animating.set(true);

			final Animation anim = new AlphaAnimation(1.0f, 0.0f);

			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(animationDuration);

			listView.setVisibility(AbsListView.VISIBLE);
			listView.startAnimation(anim);

			// Clear the cards once the animation has run its full duration
			final Handler handler = new Handler();
			// The clear runs on the calling thread after the full duration. Until then animating
			// stays true, and stopSearch waits on it.
			handler.postDelayed(new FadeOutTask(this), animationDuration);
		}

		// Without animation, the cards are cleared right away.
		if ((animationFlags & 8) != 8)
		{
			displayedCards.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Gets called to de-allocate all resources and cleans up more or less the entire adapter which might have
	 * been previously used. After this was called, this adapter instance is
	 * per se dead. Internally, it just executes:
	 * <ol>
	 * <li>The context gets de-referenced.</li>
	 * <li>All internal lists get cleared.</li>
	 * <li>The listview gets set to null.</li>
	 * </ol>
	 * Note that from this moment on, the used adapter can never get re-used again.
	 */
	public void release()
	{
		// After this the lists, context, listView, cycleCount and animating are null, so later
		// calls such as getCount or stopSearch throw NullPointerException.
		displayedCards.clear();

		if (searchBackup != null)
		{
			searchBackup.clear();
		}

		searchBackup = null;
		if (savedCards != null)
		{
			savedCards.clear();
		}

		savedCards = null;
		displayedCards = null;

		context = null;
		listView = null;

		cycleCount = null;

		animating = null;

	}

	// ==============================================================================
	// ================================ Others ======================================
	// ==============================================================================
	public int getCount()
	{
		return displayedCards.size();
	}

	public final Card getCard(final int position)
	{
		return (Card) displayedCards.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are positions, so the same id names a different card after the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Each card inflates or reuses its own view with the stored context, not the parent's.
		return ((Card) displayedCards.get(position)).buildView(position, convertView, context);
	}

	@Override
	public int getViewTypeCount()
	{
		return viewTypeCount;
	}

	public final void refreshItem(final int position)
	{
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		// Child indexes start at the first visible item: position 12 with item 10 first visible is
		// child 2. An off-screen position yields null.
		View convertView = getListView().getChildAt(position - firstVisiblePosition);

		// The returned view is discarded, so the screen changes only if buildView rebinds
		// convertView in place.
		getView(position, convertView, getListView());
	}

	public final void redrawVisible()
	{
		int visibleCount = getListView().getLastVisiblePosition() - getListView().getFirstVisiblePosition() + 1;
		int firstVisiblePos = getListView().getFirstVisiblePosition();
		for (int i = 0; i < visibleCount; i++)
		{
			// Child i shows position firstVisiblePos + i.
			getView(firstVisiblePos, getListView().getChildAt(i), getListView());
			firstVisiblePos++;
		}
	}

	@Override
	public int getItemViewType(final int position)
	{
		// Must be below getViewTypeCount, which is 2.
		return ((Card) displayedCards.get(position)).getViewType();
	}
}
