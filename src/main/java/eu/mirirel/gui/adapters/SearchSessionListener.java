package eu.mirirel.gui.adapters;

import eu.mirirel.suggestion.SuggestionCursorAdapter;

/**
 * This listener is used to track the sessions when using the SearchActionModeCallback.
 */

public interface SearchSessionListener
{
    /**
     * Called when the searchadapter has been created for auto completion.
     * @param adapter the adapter of the searchview
     */
    void onSuggestionAdapterCreated(SuggestionCursorAdapter adapter);

    /**
     * Called when the search ended.
     */
    void onSearchEnded();
}
