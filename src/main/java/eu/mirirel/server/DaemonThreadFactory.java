package eu.mirirel.server;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {

    final InterceptionService service;

    private DaemonThreadFactory(InterceptionService service) {
        this.service = service;
    }

    DaemonThreadFactory(InterceptionService service, byte ignored) {
        this(service);
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // Daemon threads do not keep the runtime alive at exit, so queued tasks may not finish.
        thread.setDaemon(true);
        return thread;
    }

}
