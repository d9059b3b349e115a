/*
 * Builds a two-page swipe screen with an InventoryFragment on page 0 and a BasketFragment on page
 * 1, held by a PremiumPagerAdapter on a DonkeyViewPager and labelled by a triangle-styled
 * TitlePageIndicator. The inventory fragment gets the basket fragment as its callback, so the two
 * pages talk to each other directly rather than through the activity. lockPaging can switch
 * swiping off, and releaseViews drops the pager, adapter and indicator references.
 */
package eu.mirirel.gui.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitlePageIndicator.IndicatorStyle;

import eu.mirirel.R;
import eu.mirirel.gui.adapters.PremiumPagerAdapter;
import eu.mirirel.gui.fragments.BasketFragment;
import eu.mirirel.gui.fragments.InventoryFragment;
import eu.mirirel.gui.pagers.DonkeyViewPager;

public class BasketActivity extends BaseActivity {

  private final static String TAG = BasketActivity.class.getSimpleName();

  private PremiumPagerAdapter pagerAdapter;
  private DonkeyViewPager viewPager;
  private TitlePageIndicator titleIndicator;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.basket_activity);
    initSlidingMenu();
    lockScale(9);
    
    ActionBar actionBar = getSupportActionBar();
    actionBar.setIcon(R.drawable.ab_main_logo);
    actionBar.setTitle("");

    // Sliding is disabled right after initSlidingMenu, so on this screen the side menu cannot be
    // dragged open.
    getSlidingMenu().setSlidingEnabled(false);    
    
    this.viewPager = (DonkeyViewPager) findViewById(R.id.jazzy_pager);
 
    this.pagerAdapter = new PremiumPagerAdapter(getSupportFragmentManager(), this.viewPager);
    
    InventoryFragment inventoryFragment = new InventoryFragment();
    pagerAdapter.addFragment(inventoryFragment);
    
    BasketFragment basketFragment = new BasketFragment();
    // The order of addFragment calls fixes the page indices: inventory is page 0 and basket is
    // page 1.
    inventoryFragment.setCallback(basketFragment);
    pagerAdapter.addFragment(basketFragment);

    this.viewPager.setAdapter(pagerAdapter);
    
    this.titleIndicator = (TitlePageIndicator) findViewById(R.id.basket_indicator);
    titleIndicator.setViewPager(viewPager);
    titleIndicator.setFooterIndicatorStyle(IndicatorStyle.Triangle);
  }

  /**
   * Once it is called, nothing in this class turns paging back on.
   */
  public final void lockPaging() {
    this.viewPager.setPagingEnabled(false);
  }
  

  @Override
  protected final void releaseViews() {
    this.viewPager = null;
    this.pagerAdapter = null;  
    this.titleIndicator = null;
  }
}
