/*
 * Shows permission settings in five category cards, each with its own list view fed from one
 * ChoiceLists object. The host must supply that object through setPermissionData before the view
 * is created. onCreateView builds the five adapters, passes the category layouts and which lists
 * have items to SettingsCardsExpander, optionally schedules the save-settings tour, then clears
 * and drops the ChoiceLists. releaseResources empties and detaches every adapter and releases the
 * expander, tips card and tour. onDetach marks the fragment so a still-pending tour is not built.
 */
package eu.mirirel.gui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import eu.mirirel.R;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.adapters.CompositeListAdapter;
import eu.mirirel.gui.cards.FadingCardView;
import eu.mirirel.gui.cards.SettingsCardsExpander;
import eu.mirirel.gui.listviews.PermissionListView;
import eu.mirirel.gui.permission.ChoiceLists;
import eu.mirirel.gui.tour.SaveSettingsTour;

public class SettingsMainFragment extends BaseFragment {

    private static final String TAG = SettingsMainFragment.class.getSimpleName();

    private PermissionListView locationList;
    private PermissionListView identityList;
    private PermissionListView mediaList;
    private PermissionListView costsList;
    private PermissionListView othersList;

    private ChoiceLists permissionData;

    /**
     * Package-private so CategoryHintRunnable can hand it to the tour.
     */
    SettingsCardsExpander categoryManager;

    private Handler handler;

    private FadingCardView tipsHelper;

    SaveSettingsTour hintOverlay;

    /**
     * Set in onDetach and read by CategoryHintRunnable.
     */
    boolean detached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new Handler on each view creation, bound to the thread running onCreateView;
        // releaseResources drops it.
        handler = new Handler();

        View v = inflater.inflate(R.layout.settings_main, container, false);

        locationList = (PermissionListView) v.findViewById(R.id.listview_location);
        identityList = (PermissionListView) v.findViewById(R.id.listview_identity);
        mediaList = (PermissionListView) v.findViewById(R.id.listview_media);
        costsList = (PermissionListView) v.findViewById(R.id.listview_costs);
        othersList = (PermissionListView) v.findViewById(R.id.listview_others);

        // The pairing of lists to item groups is fixed here: location gets allow items, identity
        // gets empty items, media gets custom items, costs gets random items and others gets
        // on-demand items.
        locationList.setAdapter(new CompositeListAdapter(getActivity(), permissionData.getAllowItems()));

        identityList.setAdapter(new CompositeListAdapter(getActivity(), permissionData.getEmptyItems()));

        mediaList.setAdapter(new CompositeListAdapter(getActivity(), permissionData.getCustomItems()));

        costsList.setAdapter(new CompositeListAdapter(getActivity(), permissionData.getRandomItems()));

        othersList.setAdapter(new CompositeListAdapter(getActivity(), permissionData.getOnDemandItems()));

        SettingsActivity settingsActivity = (SettingsActivity) getActivity();

        // Hints default to on when the pref_ui_advice key has never been stored.
        boolean isHintsActive = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                "pref_ui_advice", true);

        categoryManager = new SettingsCardsExpander((LinearLayout) v.findViewById(R.id.settings_category_location),
                (LinearLayout) v.findViewById(R.id.settings_category_identity),
                (LinearLayout) v.findViewById(R.id.settings_category_media),
                (LinearLayout) v.findViewById(R.id.settings_category_costs),
                (LinearLayout) v.findViewById(R.id.settings_category_others), settingsActivity,
                permissionData.hasAllowItems(), permissionData.hasEmptyItems(),
                permissionData.hasCustomItems(), permissionData.hasRandomItems(),
                permissionData.hasOnDemandItems(), isHintsActive);

        // Delayed by the activityAnimTimeEntryMedium resource value. CategoryHintRunnable checks
        // detached in case the fragment goes away in the meantime.
        if (isHintsActive) {
            handler.postDelayed(new CategoryHintRunnable(this, v), getResources().getInteger(
                    R.integer.activityAnimTimeEntryMedium));
		}
		
		// After this, permissionData is null, so building the view again needs a new
		// setPermissionData call first.
		permissionData.clear();
		permissionData = null;

        return v;
    }
	
	
	

    public final void setPermissionData(ChoiceLists i_data) {
        permissionData = i_data;
    }

    /**
     * Asks all five lists to redraw changed rows. It releases nothing, and it needs the views to
     * exist.
     */
    public final void releaseListViews() {
        costsList.redrawChangedItems();
        identityList.redrawChangedItems();
        locationList.redrawChangedItems();
        mediaList.redrawChangedItems();
        othersList.redrawChangedItems();
    }

    public final SettingsCardsExpander getCategoryManager() {
        return categoryManager;
    }

    /**
     * Each list is null-checked, so teardown also works when some lists were never set. Adapters
     * are emptied before they are detached.
     */
    @Override
    protected final void releaseResources() {
        CompositeListAdapter a;
        if (locationList != null) {
            a = (CompositeListAdapter) locationList.getAdapter();
            if(a != null) {
                a.clearItems();
            }
            
            locationList.setAdapter(null);
        }
        locationList = null;

        if (identityList != null) {
            a = (CompositeListAdapter) identityList.getAdapter();
            if(a != null) {
                a.clearItems();
            }
            
            identityList.setAdapter(null);
        }
        identityList = null;

        if (mediaList != null) {
            a = (CompositeListAdapter) mediaList.getAdapter();
            if(a != null) {
                a.clearItems();
            }
            
            mediaList.setAdapter(null);
        }
        mediaList = null;

        if (costsList != null) {
            a = (CompositeListAdapter) costsList.getAdapter();
            if(a != null) {
                a.clearItems();
            }
            
            costsList.setAdapter(null);
        }
        costsList = null;

        if (othersList != null) {
            a = (CompositeListAdapter) othersList.getAdapter();
            if(a != null) {
                a.clearItems();
            }
            
            othersList.setAdapter(null);
        }
        othersList = null;
        
        if(categoryManager != null) {
        	categoryManager.release();
        }
        categoryManager = null;

        handler = null;
        
        if(tipsHelper != null) {
        	tipsHelper.release();
        }
        tipsHelper = null;
        
        if(hintOverlay != null) {
        	hintOverlay.finish();
        }
        hintOverlay = null;
    }

    public void onDetach() {
    	// Set before super.onDetach so a tour runnable still queued on the handler sees it and
    	// builds nothing.
    	detached = true;
    	super.onDetach();
    }
    
}
