/*
 * After a READY broadcast, parks its thread for about one second and then sets the service's
 * enabled flag to true; parkUntil may return sooner, so the delay can be shorter.
 */
package eu.mirirel.server;

import java.util.concurrent.locks.LockSupport;

final class UnlockDelayTask implements Runnable {

    final SystemStateReceiver receiver;

    UnlockDelayTask(SystemStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // waits about one second before enabling the service
        LockSupport.parkUntil(System.currentTimeMillis() + 1000L);
        this.receiver.service.enabled.set(true);
    }
}
