package com.torsanor.cardui.adapter;

import android.util.Log;

/**
 * Clears the cards once the fade-out animation has finished.
 */
final class FadeOutTask implements Runnable {
    private final boolean doClear;

    final FastCardAdapter adapter;

    /**
     * The constructor which by default will clear the cards.
     * 
     * @param cardAdapter
     * */
    FadeOutTask(FastCardAdapter cardAdapter) {
        this.adapter = cardAdapter;
        // Always true here, so the notify always follows the clear.
        doClear = true;
    }

    @Override
    public final void run() {

        // animating is cleared only after the list is emptied and observers notified, so a waiting
        // stopSearch restores cards after this clear.
        Log.i("FastCardAdapter", "fadeout-ready, clearing cards and notify");

        ((FastCardAdapter) adapter).displayedCards.clear();

        if (doClear) {
            adapter.notifyDataSetChanged();
        }
        ((FastCardAdapter) adapter).animating.set(false);
    }
}
