/*
 * Stand-in for ActionBar-PullToRefresh under the shortened names the code calls it by (no served package has
 * them): the header that shows a pull's progress and the refresh.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

public abstract class h {

    /** Shows the header; true if it was hidden. */
    public abstract boolean a();

    /** Hides the header; true if it was shown. */
    public abstract boolean b();

    /** The header view was created in the activity. */
    public abstract void a(Activity activity, View headerView);

    /** The activitys configuration changed. */
    public abstract void a(Activity activity);

    /** Back to the idle state. */
    public abstract void c();

    /** The pull reached this part (0 to 1) of the distance. */
    public abstract void a(float progress);

    /** A refresh started. */
    public abstract void e();

    /** Letting go now starts a refresh. */
    public abstract void f();

    /** The refresh is shown small. */
    public abstract void g();

    /** Frees what the header holds. */
    public abstract void h();
}
