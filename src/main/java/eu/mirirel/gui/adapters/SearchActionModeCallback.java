/*
 * Runs a search action mode. When the mode is created, it builds a SearchView wired to the
 * supplied query and suggestion listeners, attaches a SuggestionCursorAdapter built from the
 * component's searchable configuration, and shows the view as an always-visible action item. The
 * session listener hears about the new adapter when the mode is created and about the end of the
 * search when it is destroyed, and at that point every held reference is released.
 */
package eu.mirirel.gui.adapters;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.actionbarsherlock.widget.SearchView.OnSuggestionListener;
import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;
import eu.mirirel.gui.images.ImageLoader;
import eu.mirirel.suggestion.SuggestionCursorAdapter;

public class SearchActionModeCallback implements ActionMode.Callback {
    private static final String TAG = SearchActionModeCallback.class.getSimpleName();


    private Context context;

    private SuggestionCursorAdapter suggestionsAdapter;
    private OnQueryTextListener queryListener;
    private OnSuggestionListener suggestionListener;
    private ComponentName componentName;
    private ImageLoader dataSource;
    private SearchSessionListener sessionListener;
    private CardsView cardsView;

    public SearchActionModeCallback(SearchSessionListener sessionListener, Context context,
                                    OnQueryTextListener queryListener, OnSuggestionListener suggestionListener,
                                    ComponentName componentName, ImageLoader dataSource, CardsView cardsView) {
        this.queryListener = queryListener;
        this.context = context;
        this.suggestionListener = suggestionListener;
        this.componentName = componentName;
        this.dataSource = dataSource;
        this.sessionListener = sessionListener;
        this.cardsView = cardsView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // here we're creating the searchfield itself.

        SearchView searchView = new SearchView(context);
        searchView.setQueryHint("Search for applications…");

        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnSuggestionListener(suggestionListener);

        SearchManager searchMgr = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        // Looks up the searchable configuration declared for componentName; a null result is only
        // logged and is still passed on to the view and the adapter.
        SearchableInfo searchableInfo = searchMgr.getSearchableInfo(componentName);
        if (searchableInfo == null) {
            Logger.error(TAG, "searchable info is null, what?");
        } else {
            Logger.info(TAG, "suggestion authority:" + searchableInfo.getSuggestAuthority());
        }
        searchView.setSearchableInfo(searchableInfo);

        suggestionsAdapter = new SuggestionCursorAdapter(context, searchableInfo, searchView, dataSource, cardsView);
        // The session listener receives the adapter before the search view starts using it.
        sessionListener.onSuggestionAdapterCreated(suggestionsAdapter);
        searchView.setSuggestionsAdapter(suggestionsAdapter);

        // Item id 1 carries the search view as its action view; returning true lets the action
        // mode start.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.application_search_modus_search)
                .setIcon(R.drawable.ic_search_inverse).setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No item clicks are handled here; search input goes through the query and suggestion
        // listeners.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Logger.info(TAG, "onDestroyActionMode - clearing references");
        // The listener is told first, while its reference is still set; then the adapter is
        // released and all fields are cleared, so this callback serves one action mode only.
        sessionListener.onSearchEnded();
        queryListener = null;
        suggestionListener = null;
        context = null;
        if (suggestionsAdapter != null) {
            suggestionsAdapter.release();
        }
        suggestionsAdapter = null;
        componentName = null;
        dataSource = null;
        sessionListener = null;
        cardsView = null;
    }
}
