/*
 * Shows the logs of one app, whose CacheEntry is looked up in SoftCache by the "logAct" intent
 * extra. onCreate fills the action bar from the entry's label, icon and version. It then hands the
 * list, progress bar and empty-hint views to a LogPanelController that loads the logs
 * asynchronously, and clears SoftCache. The options menu offers collapse-all and expand-all
 * through that controller, and onResume shows a LogOptionsTour once per instance when advice is
 * enabled. releaseViews releases the entry, destroys the controller, finishes the tour and empties
 * the cache again.
 */
package eu.mirirel.gui.activities;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;

import eu.mirirel.R;
import eu.mirirel.app.service.AdvicePreferences;
import eu.mirirel.gui.cache.CacheEntry;
import eu.mirirel.gui.cache.SoftCache;
import eu.mirirel.gui.logs.LogPanelController;
import eu.mirirel.gui.tour.LogOptionsTour;

public class LogActivity extends BaseActivity {

  private String logName;
  private CacheEntry logSource;
  private LogPanelController logListController;
  private LogOptionsTour extraHelper;
  /**
   * Set on the first onResume that shows the tour, so later resumes of the same instance skip it.
   */
  private boolean dialogShown = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.log_activity);
    initSlidingMenu();
    getSlidingMenu().setSlidingEnabled(false);
    lockScale(9);
    
    this.logName = getIntent().getStringExtra("logAct");
    this.logSource = (CacheEntry) SoftCache.get(this.logName);
    // Without a cached entry there is no app to show: the screen closes.
    if(this.logSource == null) {
      finish();
      return;
    }
    
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(this.logSource.getLabel());
    actionBar.setIcon(this.logSource.getIconLoader().loadIcon(this.logSource.getAppInfo()));
    actionBar.setSubtitle(new StringBuilder(getString(R.string.general_version_string)).append(" ").append(this.logSource.getVersionName()).toString());
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    
    this.logListController = new LogPanelController(this, this.logSource.getLabel(), this.logSource.getPackageName(), (FloatingGroupExpandableListView) findViewById(R.id.log_list_view), (ProgressBar) findViewById(R.id.logs_parsing_bar), (TextView) findViewById(R.id.logs_no_logs_available_hint));
    this.logListController.loadLogsAsync();
    
    // The entry is already held in logSource, so clearing the cache does not affect this screen.
    SoftCache.clear();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    if(!dialogShown && AdvicePreferences.isAdviceEnabled(this)) {
      dialogShown = true;
      this.extraHelper = new LogOptionsTour(this);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 0 and 1 are the ones onOptionsItemSelected switches on, so keep the two in step.
    menu.add(0, 0, 0, R.string.log_collapse_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    menu.add(0, 1, 0, R.string.log_expand_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    
      // collapse
      case 0:
        // logListController stays null when onCreate returned early for a missing entry, hence the
        // check.
        if(this.logListController != null) {
          this.logListController.collapseAll();
        }
        break;

      // expand  
      case 1:
        if(this.logListController != null) {
          this.logListController.expandAll();
        }
        break;

      // back to home
      case android.R.id.home:
        onBackPressed();
        break;
    }
    // Returns true for every item, including ids not handled above.
    return true;
  }
  
  @Override
  protected final void releaseViews() {
    if(this.logSource != null) {
      this.logSource.release();
    }
    this.logSource = null;
    if(this.logListController != null) {
      this.logListController.destroy();
    }
    this.logListController = null;
    SoftCache.remove(this.logName);
    SoftCache.clear();
    this.logName = null;
    if(extraHelper != null) {
      extraHelper.finish();
    }
    this.extraHelper = null;
  }
}
