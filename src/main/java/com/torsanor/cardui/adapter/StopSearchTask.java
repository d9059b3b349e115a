/*
 * Runs on the adapter's handler once AnimationWaiter sees the fade-out end. It puts the search
 * backup back on display, undoes what the search left on each card, resets the search state and
 * redraws the list from its top.
 */
package com.torsanor.cardui.adapter;

import android.util.Log;

import com.torsanor.cardui.card.Card;

/**
 * Restores the cards saved before the search and ends the search.
 */
final class StopSearchTask implements Runnable {

    final AnimationWaiter waiter;

    /**
     * @param animationWaiter The waiter that posted this task.
     */
    StopSearchTask(AnimationWaiter animationWaiter) {
        this.waiter = animationWaiter;
    }

    @Override
    public final void run() {

        ((FastCardAdapter) waiter.adapter).displayedCards.clear();
        ((FastCardAdapter) waiter.adapter).displayedCards.addAll(((FastCardAdapter) waiter.adapter).searchBackup);

        Log.i("FastCardAdapter", "stopSearch() - mSearchBackup size: [" + ((FastCardAdapter) waiter.adapter).searchBackup.size() + "]");

        // startSearch selected every card and the searches wrote into descriptions, so both are
        // undone here.
        for (int i = 0; i < ((FastCardAdapter) waiter.adapter).displayedCards.size(); i++) {
            final Card c = (Card) ((FastCardAdapter) waiter.adapter).displayedCards.get(i);
            c.setSelected(false);

            // No info in this case any longer.
            c.setDescription(null);
        }

        if (((FastCardAdapter) waiter.adapter).searchBackup != null) {
            ((FastCardAdapter) waiter.adapter).searchBackup.clear();
        }
        // With no backup, the next startSearch builds a fresh one; flag 4 and searching false make
        // both search methods throw until then.
        waiter.adapter.searchBackup = null;
        waiter.adapter.searchFlag = 4;
        waiter.adapter.searching = false;

        waiter.adapter.notifyDataSetChanged();

        waiter.adapter.listView.setSelection(0);

    }
}
