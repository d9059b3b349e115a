package eu.mirirel.gui.pullrefresh;

/**
 * Sets the header GONE once the slide ends. It checks for null because the views may have been
 * dropped during the slide.
 */
final class HideViewListener extends com.b.a.c {

    HideViewListener(PullRefreshHeader p) {
        super();
        owner = p;
    }

    @Override
    public final void b(com.b.a.a_2 animator) {
        if (owner.headerView != null)
            owner.headerView.setVisibility(8);
    }

    final PullRefreshHeader owner;
}
