/*
 * Edits the privacy settings of one app, whose CacheEntry is found in SoftCache under the "setAct"
 * intent extra. onCreate fetches that app's PrivacySettings through ServiceBridge and builds the
 * permission rows with PermissionLoader. The rows go on two pages: grouped in SettingsMainFragment
 * at page 0, and as a flat list in AllSettingsFragment at page 1. The options menu always has
 * save, and when optionsMenuState is 1 it adds bulk actions that apply to page 1. Saving queues
 * SettingsTraceRunnable on TaskExecutor and finishes. Back collapses an open category, leaves page
 * 1 for page 0, or asks through SettingsNotSavedDialog when rows are selected.
 */
package eu.mirirel.gui.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import eu.mirirel.R;
import eu.mirirel.app.service.ServiceBridge;
import eu.mirirel.executor.TaskExecutor;
import eu.mirirel.gui.adapters.PagerFragmentAdapter;
import eu.mirirel.gui.cache.CacheEntry;
import eu.mirirel.gui.cache.SoftCache;
import eu.mirirel.gui.cards.SettingsCardsExpander;
import eu.mirirel.gui.cards.ViewReleaser;
import eu.mirirel.gui.dialogs.SettingsNotSavedCallback;
import eu.mirirel.gui.dialogs.SettingsNotSavedDialog;
import eu.mirirel.gui.dialogs.oneshot.OneShotDialog;
import eu.mirirel.gui.dialogs.oneshot.OneShotPreferences;
import eu.mirirel.gui.fragments.AllSettingsFragment;
import eu.mirirel.gui.fragments.SettingsMainFragment;
import eu.mirirel.gui.pagers.DonkeyViewPager;
import eu.mirirel.gui.permission.ChoiceLists;
import eu.mirirel.logs.labels.PermissionLoader;
import eu.mirirel.server.PrivacySettings;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements SettingsNotSavedCallback {

  private static final String TAG = SettingsActivity.class.getSimpleName();
  private String settingsKey;
  private CacheEntry logSource;
  PrivacySettings privacySettings;
  private DonkeyViewPager viewPager;
  PagerFragmentAdapter pagerAdapter;
  private ViewReleaser sectionController;

  /**
   * 0 shows only the save item; 1 adds the five bulk items with ids 3 to 7. The field is
   * package-private and is not assigned in this class.
   */
  int optionsMenuState = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_settings_screen);
    initSlidingMenu();
    getSlidingMenu().setSlidingEnabled(false);

    this.settingsKey = getIntent().getStringExtra("setAct");
    eu.mirirel.codec.Logger.info(TAG, "received key: [" + this.settingsKey + "]");

    this.logSource = (CacheEntry) SoftCache.get(this.settingsKey);

    lockScale(9);

    // With no cached entry, a short error toast is shown and the screen finishes without building
    // any views.
    if(this.logSource == null) {
      Toast.makeText(this, getString(R.string.settings_error), Toast.LENGTH_SHORT).show();
      finish();
    } else {
      // fetch settings
      final String applicationId = this.logSource.getPackageName();
      this.logSource.touch();
      this.privacySettings = ServiceBridge.fetchSettings(this, applicationId);
      // fetchSettings returns the settings directly, so the sync bar is hidden at once.
      findViewById(R.id.database_sync_bar).setVisibility(View.GONE);

      // fetch the permissions
      Context applicationContext = getApplicationContext();
      final String[] permissions = this.logSource.getPermissions();
      this.logSource.touch();
      // Both pages are built from this one list: page 1 gets it as is, and page 0 gets it grouped
      // by groupRows.
      ArrayList permissionList = PermissionLoader.fetchAll(applicationContext, permissions, this.privacySettings);
      ChoiceLists data = PermissionLoader.groupRows(permissionList);

      this.viewPager = (DonkeyViewPager) findViewById(R.id.pager_settings);
      this.pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), this.viewPager);

      SettingsMainFragment settingsMainFragment = new SettingsMainFragment();
      settingsMainFragment.setPermissionData(data);

      AllSettingsFragment allSettingsFragment = new AllSettingsFragment();
      allSettingsFragment.setItems(permissionList);

      // The order of adding fixes the indices: getItem(0) is the main fragment and getItem(1) the
      // full list, as the casts in this class assume.
      this.pagerAdapter.addFragment(settingsMainFragment);
      this.pagerAdapter.addFragment(allSettingsFragment);
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.preloadPages();
      // Cleared only after the entry is held in logSource, so later reads go through that field.
      SoftCache.clear();

      this.viewPager.setOnPageChangeListener(new SettingsPageChangeListener(this));

      // setup the actionbar
      ActionBar actionBar = getSupportActionBar();
      actionBar.setTitle(this.logSource.getLabel());
      actionBar.setIcon(this.logSource.getIconLoader().loadIcon(this.logSource.getAppInfo()));
      actionBar.setSubtitle(new StringBuilder(getString(R.string.general_version_string)).append(" ").append(this.logSource.getVersionName()).toString());
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);

      try {
        // check if Cydia Substrate is installed on the device
        getPackageManager().getPackageInfo("com.saurik.substrate", 0);
      } catch(PackageManager.NameNotFoundException e) {
        // The dialog appears only when OneShotPreferences.shouldShow allows id 0, the same id that
        // is passed to OneShotDialog.
        if(OneShotPreferences.shouldShow(this, 0)) {
          OneShotDialog dialog = new OneShotDialog(this, R.string.cydia_framework_info, 0);
          dialog.show();
        }
      }
    }
  }

  @Override
  protected final void releaseViews() {
    if(this.sectionController != null) {
      this.sectionController.release();
      this.sectionController.clearImage();
    }
    this.sectionController = null;
    final ActionBar actionBar = getSupportActionBar();
    if(actionBar != null) {
      // Clearing the icon drops the action bar's reference to the loaded app icon.
      actionBar.setIcon(null);
    }
    if(this.pagerAdapter != null) {
      this.pagerAdapter.clearItems();
    }
    if(this.logSource != null) {
      this.logSource.release();
    }
    this.pagerAdapter = null;
    this.viewPager = null;
    this.settingsKey = null;
    SoftCache.remove(settingsKey);
    SoftCache.clear();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Save (id 1) is added in every state and is always shown as an action.
    menu.add(0, 1, 0, R.string.settings_main_actionbar_menu_save).setIcon(R.drawable.settings_menu_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    switch (this.optionsMenuState) {
      // all mode
      case 1:
        menu.add(0, 3, 0, R.string.settings_set_all_real).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 4, 0, R.string.settings_set_all_empty).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 5, 0, R.string.settings_set_all_random).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        menu.add(0, 6, 0, R.string.settings_activate_on_demand_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 7, 0, R.string.settings_deactivate_on_demand_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        break;

      default:
        break;
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    AllSettingsFragment currentPage = null;
    switch (item.getItemId()) {

      // save
      case 1:
        SettingsMainFragment mainPager = (SettingsMainFragment) this.pagerAdapter.getItem(0);
        // Save is ignored while the category manager animates; otherwise the save is queued and
        // the screen closes without waiting for it.
        if(!mainPager.getCategoryManager().isAnimating()) {
          submitSave();
          finish();
        }
        break;

      // settings
      case 2:
        // nothing...
        break;

      // set all privacy to "real"
      case 3:
        currentPage = getSecondPage();
        if(currentPage != null) {
          // The codes follow the case comments: 0 is real, 1 is empty and 3 is random.
          currentPage.setPrivacyModeAll((byte) 0);
        }
        break;

      // set all privacy to "empty"
      case 4:
        currentPage = getSecondPage();
        if(currentPage != null) {
          currentPage.setPrivacyModeAll((byte) 1);
        }
        break;

      // set all privacy to "random"
      case 5:
        currentPage = getSecondPage();
        if(currentPage != null) {
          currentPage.setPrivacyModeAll((byte) 3);
        }
        break;

      // activate all for demand prompts
      case 6:
        currentPage = getSecondPage();
        if(currentPage != null) {
          currentPage.setEnabledAll(true);
        }
        break;

      // deactivate all for demand prompts
      case 7:
        currentPage = getSecondPage();
        if(currentPage != null) {
          currentPage.setEnabledAll(false);
        }
        break;

      // back to home
      case android.R.id.home:
        onBackPressed();
        break;
    }
    // After any bulk change on page 1, page 0's list views are released; currentPage stays null
    // for save, home and unknown ids.
    if(currentPage != null) {
      SettingsMainFragment fragment = (SettingsMainFragment) this.pagerAdapter.getItem(0);
      fragment.releaseListViews();
    }
    return true;
  }

  private AllSettingsFragment getSecondPage() {
    // Page 1 is assumed to be the AllSettingsFragment added in onCreate.
    return (AllSettingsFragment) this.pagerAdapter.getItem(1);
  }

  @Override
  protected void onDestroy() {
    eu.mirirel.codec.Logger.info(TAG, "onDestroy called");
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void submitSave() {
    // The save work is handed to TaskExecutor as a SettingsTraceRunnable built around this
    // activity.
    TaskExecutor.getInstance().execute(new SettingsTraceRunnable(this));
  }

  @Override
  public void onBackPressed() {
    // Back never leaves the screen from page 1: it scrolls back to page 0 with animation instead.
    switch (this.viewPager.getCurrentItem()) {
      // main page
      case 0:
        SettingsCardsExpander categoryManager = ((SettingsMainFragment) this.pagerAdapter.getItem(0)).getCategoryManager();
        // An expanded category is collapsed first; back asks about unsaved selections or leaves
        // only once everything is collapsed and not animating.
        if(categoryManager.isExpanded()) {
          eu.mirirel.codec.Logger.info(TAG, "onBackPressed - now collapse category");
          categoryManager.toggleSection();
        } else {
          AllSettingsFragment mainList = (AllSettingsFragment) this.pagerAdapter.getItem(1);
          // While the category manager animates, the back press is dropped altogether.
          if(!categoryManager.isAnimating()) {
            if(mainList.anySelected()) {
              new SettingsNotSavedDialog(this, this).show();
            } else {
              super.onBackPressed();
            }
          }
        }
        break;

      // list page
      case 1:
        this.viewPager.setCurrentItem(0, true);
        break;
    }
  }

  @Override
  public final void onSave() {
    // Choosing save in the dialog acts like the save menu item but skips its animation check.
    submitSave();
    finish();
  }

  @Override
  public final void onDiscard() {
    // Discarding closes the screen without queuing any save.
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
}
