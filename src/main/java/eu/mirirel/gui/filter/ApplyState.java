/*
 * Runs one filter pass over the adapter's cards and then collapses the panel. It decodes the bit
 * flag built by ExpandedState and adds the matching filters to an obtained filter manager, which
 * is recycled afterwards. It then drops some view-type-1 cards and writes the list back into the
 * adapter. The settings are saved only when the panel has been shown.
 */
package eu.mirirel.gui.filter;

import com.torsanor.cardui.adapter.FastCardAdapter;
import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.card.filter.FilterManager;
import com.torsanor.cardui.card.filter.CardFilters;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ApplyState extends FilterState
{
	final FilterPanel panel;
	
	ApplyState(FilterPanel panel)
	{
		super(panel);
		this.panel = panel;
	}
	
	@Override
	public final void applyFilter(int value, float ratingValue)
	{
		FastCardAdapter adapter = (FastCardAdapter)panel.cardsView.getAdapter();
		// Without an adapter there is nothing to filter, but the panel still collapses so it does
		// not stay in the apply state.
		if(adapter == null)
		{
			transitionTo(panel.collapsedState);
			return;
		}
		adapter.restoreCards();
		
		List<Card> list = adapter.getDisplayedCards();
		
		Set<Card> _delete = new HashSet<Card>();
		
		final boolean advancedSafe = (value & 0b1) == 1;
		final boolean unsafeApplication = (value & 0b10) == 2;
		final boolean unsafeSecurity = (value & 0b100) == 4;
		final boolean dangerousPermission = (value & 0b1000) == 8;
		final boolean riskIndicatorEnabled = (value & 0b10000) == 16;
		// Bit 32 selects require-all. Any other value falls back to require-any, including the
		// match-one bit 64 that ExpandedState sets.
		final boolean matchAll = (value & 0b100000) == 32;
		final float rating = panel.ratingBar.getRating();
		// The rating is read from the bar, not from ratingValue, and gets a 0.1 offset before
		// going to the rating filter (4.5 becomes 4.6). The bar value without the offset is what
		// gets saved.
		final float appliedRating = rating + 0.1f;
		
		FilterManager fMngr = FilterManager.obtain();
		if(matchAll) fMngr.requireAll();
		else fMngr.requireAny();
		
		// The user and system bits choose a single app filter, and both together give the combined
		// one. With the default flag 67 (bits 1, 2 and 64) the combined filter is used.
		if(advancedSafe && unsafeApplication)
		{
			fMngr.addFilter(CardFilters.systemOrUserAppFilter());
		}
		else if(unsafeApplication)
		{
			fMngr.addFilter(CardFilters.userAppFilter());
		}
		else if(advancedSafe)
		{
			fMngr.addFilter(CardFilters.systemAppFilter());
		}
		
		if(unsafeSecurity)
		{
			fMngr.addFilter(CardFilters.internetFilter());
		}
		
		if(dangerousPermission)
		{
			fMngr.addFilter(CardFilters.logFilter());
		}
		
		if(riskIndicatorEnabled)
		{
			fMngr.addFilter(CardFilters.ratingFilter(appliedRating));
		}
		
		fMngr.applyFilters(list);
		fMngr.recycle();
		
		final int s = list.size();
		
		// Drop view-type-1 cards that are last or followed by another view-type-1 card
		for(int i = 0; i < s; i++)
		{
			Card card = list.get(i);
			if(card.getViewType() == 1)
			{
				if(i + 1 >= s)
				{
					_delete.add(card);
					// A last card has no follower, so the scan can stop here.
					break;
				}
				else
				{
					Card next = list.get(i + 1);
					if(next.getViewType() == 1)
					{
						_delete.add(card);
					}
				}
			}
		}
		
		// Cards are collected in a set first so the list is not changed while it is indexed.
		// list.remove(Object) then drops each one by equality.
		final int removeSize = _delete.size();
		Card[] delete = (Card[])_delete.toArray(new Card[removeSize]);
		
		for(int i = 0; i < removeSize; i++)
		{
			list.remove(delete[i]);
		}
		_delete.clear();
		
		adapter.clearDisplayed();
		adapter.addCards(list);
		list.clear();
		
		// The first pass, run from FilterPanel.show, happens before shown is set, so it filters
		// the cards but neither notifies the adapter nor saves or fires listeners.
		if(panel.shown)
		{
			adapter.notifyDataSetChanged();
			panel.manager.saveFilter(value, rating);
		}
		
		transitionTo(panel.collapsedState);
		System.gc();
	}
}
