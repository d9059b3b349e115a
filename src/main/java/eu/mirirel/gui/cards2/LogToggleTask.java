package eu.mirirel.gui.cards2;

import eu.mirirel.app.service.ServiceBridge;

final class LogToggleTask implements Runnable
{
    final AppCard owner;
    private final boolean logged;
    private final ViewTag tag;

    LogToggleTask(
            final AppCard owner,
            final boolean logged,
            final ViewTag tag
    )
    {
        this.owner = owner;
        this.logged = logged;
        this.tag = tag;
    }

    @Override
    public final void run()
    {
        ServiceBridge.setEnabled(this.owner.context, this.owner.author, this.logged);
        this.owner.handler.post(new LogToggleCallback(this, this.tag));
    }
}
