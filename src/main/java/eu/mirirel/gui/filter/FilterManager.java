/*
 * Single entry point for the filter panel. initialize must run first: it builds the panel and the
 * listener list on the one static instance, and getInstance throws until then. Calls are forwarded
 * to FilterPanel, which hands them to its current state. The flag and rating live in the "filter"
 * shared preferences, and listeners hear when the panel is enabled or a filter is saved. destroy
 * releases the panel and clears the initialized mark, so initialize can run again.
 */
package eu.mirirel.gui.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.torsanor.cardui.view.CardsView;

import java.util.ArrayList;

public final class FilterManager implements FilterController
{
	private static boolean initialized = false;
	/**
	 * The instance exists from class load, but its context stays null until initialize, so the
	 * preference methods need initialize first.
	 */
	private static final FilterManager instance = new FilterManager();
	
	private FilterPanel panel;
	private Context context;
	private ArrayList<FilterListener> listeners;
	
	public static final void initialize(Context context, CardsView cardsView, View container, View decorView)
	{
		FilterManager filterManager = instance;
		filterManager.context = context;
		filterManager.listeners = new ArrayList<FilterListener>();
		// The panel constructor reads the saved flag through this manager, so context must be set
		// before the panel is built.
		filterManager.panel = new FilterPanel(cardsView, container, decorView, filterManager);
		initialized = true;
	}
	
	public static final FilterController getInstance()
	{
		if(!initialized)
		{
			throw new IllegalStateException("You must call #initialize before you can use the manager. Check it by calling #isInitialized");
		}
		return instance;
	}
	
	public static final boolean isInitialized()
	{
		return initialized;
	}
	
	@Override
	public final void destroy()
	{
		if(panel != null)
		{
			panel.release();
		}
		panel = null;
		
		if(listeners != null)
		{
			listeners.clear();
		}
		listeners = null;
		
		context = null;
		// The static instance stays. With its panel null, the panel-forwarding methods skip their
		// work until the next initialize.
		initialized = false;
	}
	
	@Override
	public final void show()
	{
		if(panel != null)
		{
			panel.show();
		}
	}
	
	@Override
	public final void reset()
	{
		if(panel != null)
		{
			panel.reset();
		}
	}
	
	@Override
	public final void enable()
	{
		if(panel != null)
		{
			// The panel is enabled before listeners run, so onEnabled sees the panel already
			// switched to its next state.
			panel.enable();
			if(listeners != null)
			{
				for(int i = 0; i < listeners.size(); i++)
				{
					FilterListener listener = listeners.get(i);
					if(listener != null)
					{
						listener.onEnabled();
					}
				}
			}
		}
	}
	
	@Override
	public final void disable()
	{
		if(panel != null)
		{
			panel.disable();
			if(listeners != null)
			{
				for(int i = 0; i < listeners.size(); i++)
				{
					listeners.get(i);
				}
			}
		}
	}
	
	public final int getFilterFlag()
	{
		// The default 67 sets bits 1, 2 and 64: system apps, user apps and match-one.
		return context.getSharedPreferences("filter", Context.MODE_PRIVATE).getInt("fFlag", 67);
	}
	
	public final float getRatingValue()
	{
		return context.getSharedPreferences("filter", Context.MODE_PRIVATE).getFloat("rValue", 4.5f);
	}
	
	@Override
	public final void addListener(FilterListener listener)
	{
		if(listener != null && listeners != null)
		{
			listeners.add(listener);
		}
	}
	
	public final void saveFilter(int value, float ratingValue)
	{
		// Flag and rating are written in two synchronous commits, and listeners are notified only
		// after both are stored.
		SharedPreferences.Editor editor = context.getSharedPreferences("filter", Context.MODE_PRIVATE).edit();
		editor.putInt("fFlag", value);
		editor.commit();
		
		editor = context.getSharedPreferences("filter", Context.MODE_PRIVATE).edit();
		editor.putFloat("rValue", ratingValue);
		editor.commit();
		
		if(listeners != null)
		{
			for(int i = 0; i < listeners.size(); i++)
			{
				FilterListener listener = listeners.get(i);
				if(listener != null)
				{
					listener.onFilterChanged();
				}
			}
		}
	}
	
	@Override
	public final void removeListener(FilterListener listener)
	{
		if(listener != null && listeners != null)
		{
			listeners.remove(listener);
		}
	}
}
