/*
 * Shows a list of three search entries, for applications, permissions and rating. Each entry is a
 * SearchEntryItem bound to the hosting activity through SearchCallback. A tap on a row calls that
 * item's onClick, with the row position used directly as the item index. releaseResources recycles
 * every item, empties the adapter and detaches it from the list.
 */
package eu.mirirel.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import eu.mirirel.R;
import eu.mirirel.gui.adapters.CompositeListAdapter;
import eu.mirirel.settings.search.SearchCallback;
import eu.mirirel.settings.search.SearchEntryItem;
import eu.mirirel.settings.search.SearchType;

import java.util.ArrayList;
import java.util.List;

public class SettingsCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private static final String LOG_TAG = SettingsCategoryFragment.class.getSimpleName();

    private ListView categoryList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.abstract_settings_category, container, false);

        /*
         * Prepare adapter for content list
         */
        categoryList = (ListView)view.findViewById(R.id.content_listview);
        Context context = inflater.getContext();
        Resources resources = context.getResources();
        // The activity must implement SearchCallback, or the cast throws when the view is created.
        SearchCallback callback = (SearchCallback)getActivity();

        // The order in which entries are added sets their row positions, which onItemClick uses.
        List items = new ArrayList<>();
        items.add(new SearchEntryItem(
        		resources.getString(R.string.menu_content_subcat_app_search),
        		R.drawable.menu_search_icon_applications,
        		SearchType.APPLICATION_SEARCH,
        		callback));
        items.add(new SearchEntryItem(
        		resources.getString(R.string.menu_content_subcat_perm_search),
        		R.drawable.menu_search_icon_permissions,
        		SearchType.PERMISSION_SEARCH,
        		callback));
        items.add(new SearchEntryItem(
        		resources.getString(R.string.menu_content_subcat_rating_search),
        		R.drawable.menu_search_icon_rating,
        		SearchType.RATING_SEARCH,
        		callback));

        CompositeListAdapter listAdapter = new CompositeListAdapter(context, items);

        categoryList.setAdapter(listAdapter);
        categoryList.setOnItemClickListener(this);

        return view;
    }

    @Override
    protected final void releaseResources()
    {
        if (categoryList != null) {
	        CompositeListAdapter listAdapter = (CompositeListAdapter)categoryList.getAdapter();
	        // Every item is recycled before the adapter's items are cleared.
	        for(int c = 0; c < listAdapter.getCount(); c++) {
		        SearchEntryItem entry = (SearchEntryItem)listAdapter.getItemAt(c);
		        entry.recycle();
	        }
	        listAdapter.clearItems();
	        categoryList.setAdapter(null);
        }
        categoryList = null;
    }

	/**
	 * No header views are added to the list, so position indexes the adapter's items directly.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		((SearchEntryItem)((CompositeListAdapter)categoryList.getAdapter()).getItemAt(position)).onClick();
	}
}
