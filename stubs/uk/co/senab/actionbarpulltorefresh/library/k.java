/*
 * Stand-in for ActionBar-PullToRefresh under the shortened names the code calls it by (no served package has
 * them): the options of an attacher.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public final class k {

    /** The header's layout. */
    public int b;
    /** What draws the header's states. */
    public h c;
    /** The part of the view's height a pull must cover to refresh. */
    public float d_3 = 0.5f;
    /** Whether the refresh starts only when the finger is lifted. */
    public boolean g = true;
}
