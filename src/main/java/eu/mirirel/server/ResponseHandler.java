/*
 * Receives one dialog's outcome for a package and user, and hands it back to the thread waiting on
 * that request. Each callback does the same four things: it records the chosen default timeout,
 * caches a CacheEntry with an expiry under the package|user key, dismisses the dialog, and then
 * marks the request key done in threadDone and unparks the waiting thread. setDialog must be
 * called before any callback, because every callback dismisses the stored dialog.
 */
package eu.mirirel.server;

import eu.mirirel.server.cache.DefaultObjectCache;

import java.util.concurrent.locks.LockSupport;

final class ResponseHandler implements DialogListener {
    final InterceptionService owner;
    private final String packageName;
    private final int userId;
    /**
     * Request key used for pendingResults and threadDone. It differs from the local cache key that
     * each callback builds from the package and user.
     */
    private final String key;
    private int group;
    private Thread thread;
    private InterceptionDialog dialog;

    ResponseHandler(InterceptionService serv, Thread th, String pkg, int uid, String key, int group) {
        this.owner = serv;
        this.thread = th;
        this.packageName = pkg;
        this.userId = uid;
        this.dialog = null;
        this.key = key;
        this.group = group;
    }

    public final void setDialog(InterceptionDialog dialog) {
        this.dialog = dialog;
    }

    private void reset() {
        this.thread = null;
        this.dialog = null;
    }

    /**
     * The flag is written and the thread unparked while holding the threadDone monitor. An unpark
     * that comes before th parks is kept as LockSupport's single permit, so th's next park returns
     * at once.
     */
    private void markDone(Thread th, String key) {
        synchronized (this.owner.threadDone) {
            this.owner.threadDone.put(key, true);
            LockSupport.unpark(th);
        }
    }

    @Override
    public final void onTimeout(int defaultTimeout) {
        String key = DefaultObjectCache.buildKey(new Object[]{packageName, userId});
        long expire = System.currentTimeMillis() + 10000L;
        this.owner.cache.putObject(key, new CacheEntry(expire, null));
        this.owner.defaultTimeoutIndex = defaultTimeout;
        this.dialog.dismiss();
        this.markDone(this.thread, this.key);
        this.reset();
    }

    @Override
    public final void onReady(byte state, long duration, boolean global, int defaultTimeout, boolean isDefaultPrivacyMode) {
        // The state is stored before markDone wakes the thread, so it is already in place when
        // that thread resumes.
        this.owner.pendingResults.put(this.key, state);
        this.owner.defaultTimeoutIndex = defaultTimeout;
        String key = DefaultObjectCache.buildKey(new Object[]{packageName, userId});
        if (isDefaultPrivacyMode) {
            // The command runs on the owner's executor, so dismissing the dialog and waking the
            // caller do not wait for it.
            this.owner.executor.execute(new CommandRunnable(this, this.userId, packageName, state, this.group));
        }
        long expire = System.currentTimeMillis();
        // Example: a global answer with duration 60000 expires one minute from now, and any other
        // answer expires in 10000 ms. Default privacy mode then adds TimeInterval.MIN5 on top.
        if (global)
            expire += duration;
        else
            expire += 10000L;

        if (isDefaultPrivacyMode)
            expire += TimeInterval.MIN5.toMillis();

        this.owner.cache.putObject(key, new CacheEntry(expire, state));
        this.dialog.dismiss();
        this.markDone(this.thread, this.key);
        this.reset();
    }

    @Override
    public final void onSkip(long duration, boolean global, int defaultTimeout) {
        this.owner.defaultTimeoutIndex = defaultTimeout;
        String key = DefaultObjectCache.buildKey(new Object[]{packageName, userId});
        long expire = System.currentTimeMillis();
        if (global)
            expire += duration;
        else
            expire += 10000L;
        this.owner.cache.putObject(key, new CacheEntry(expire, null));
        this.dialog.dismiss();
        this.markDone(this.thread, this.key);
        this.reset();
    }
}
