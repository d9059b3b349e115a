/*
 * Creates daemon threads for an executor, so those threads do not by themselves keep the JVM
 * running; both constructors record an owner, but thread creation never uses it.
 */
package eu.mirirel.server;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {

    final InterceptionService service;
    final SettingsServer owner;

    DaemonThreadFactory(InterceptionService service) {
        this.service = service;
        this.owner = null;
    }

    DaemonThreadFactory(SettingsServer owner) {
        this.service = null;
        this.owner = owner;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    }

}
