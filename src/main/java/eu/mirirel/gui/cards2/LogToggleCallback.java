/*
 * Posted after a log toggle, it asks the card's adapter to redraw the row. The position is read
 * from the tag when it runs, so it follows later rebinds.
 */
package eu.mirirel.gui.cards2;

final class LogToggleCallback implements Runnable
{
    final LogToggleTask parent;
    private final ViewTag tag;

    LogToggleCallback(final LogToggleTask parent, final ViewTag tag)
    {
        this.parent = parent;
        this.tag = tag;
    }

    @Override
    public final void run()
    {
        this.parent.owner.owner.refreshItem(this.tag.position);
    }
}
