/*
 * Captures the activity decor view's size and position in create and serves them from a static
 * instance. getInstance throws until create has run. The values are a snapshot, so later changes
 * to the decor view show up only after another create.
 */
package eu.mirirel.gui.window;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class DecorViewMetrics
{
	private static boolean initialized = false;
	public static final DecorViewMetrics instance = new DecorViewMetrics();
	
	private float left;
	private float top;
	private int width;
	private int height;
	
	public static final void create(Activity context)
	{
		DecorViewMetrics metrics = instance;
		Window window = context.getWindow();
		View view = window.getDecorView();
		
		// Read at call time; before the decor view is laid out these are 0.
		metrics.height = view.getHeight();
		metrics.width = view.getWidth();
		metrics.left = view.getX();
		metrics.top = view.getY();
		
		initialized = true;
	}
	
	public static final DecorViewMetrics getInstance()
	{
		if(!initialized)
		{
			throw new IllegalStateException("You need to call #create before you can use this object");
		}
		return instance;
	}
	
	public static final boolean isInitialized()
	{
		return initialized;
	}
	
	public final int getHeight()
	{
		return height;
	}
}
