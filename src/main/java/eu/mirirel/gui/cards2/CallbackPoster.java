/*
 * Runs on the card's handler: it asks the card's adapter to redraw the row at the stored position,
 * but only while the adapter reference is still set.
 */
package eu.mirirel.gui.cards2;

final class CallbackPoster implements Runnable
{
    final DelayedStateUpdater parent;
    private final int position;

    CallbackPoster(final DelayedStateUpdater parent, final int position)
    {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void run()
    {
        if (this.parent.owner.owner != null)
        {
            this.parent.owner.owner.refreshItem(this.position);
        }
    }
}
