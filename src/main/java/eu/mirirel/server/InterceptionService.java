/*
 * Runs in the system process and answers intercepted permission checks, either from a per-process
 * cache or by asking the user through one InterceptionDialog at a time. checkInterception queues
 * callers on a fair semaphore and a fair lock, posts an InterceptionTask to the handler thread,
 * then parks until threadDone for its key turns true and reads the answer from pendingResults. No
 * dialog is shown while the screen is off, before boot completes, while disabled, or while an
 * unexpired cache entry exists. reboot registers the broadcast receivers once, and the binder
 * entry points check the caller's UID or settings permission before acting.
 */
package eu.mirirel.server;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionRow;
import eu.mirirel.server.cache.DefaultObjectCache;
import eu.mirirel.server.database.logs.LogBridge;
import eu.mirirel.server.database.logs.LogDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

public final class InterceptionService extends InterceptionServerStub {

    private static final String logTag = InterceptionService.class.getSimpleName();
    /**
     * Nine labels; a spinner position from 0 to 8 is what defaultTimeoutIndex and the timeIndex
     * and selectedIndex values hold.
     */
    public static final String[] timeLabels = {"1 Min.", "5 Min.", "10 Min.", "15 Min.", "30 Min.", "1 h.", "3 h.", "10 h.", "24 h."};
    // lock to make sure we display one dialog a time
    // FIFO Ordering
    private final Semaphore queueSemaphore = new Semaphore(1, true);
    // lock, FIFO Ordering // one thread
    final ReentrantLock lock = new ReentrantLock(true);
    // map to store if waiting thread got woken up by UI event
    final Map threadDone = Collections.synchronizedMap(new HashMap<String, Boolean>());
    // here we save answer of user if available
    final Map pendingResults = Collections.synchronizedMap(new HashMap<String, Byte>());
    SettingsServer callback;
    LogBridge logStore;
    Context appContext;
    private boolean started = false;
    String[] permissions;
    /**
     * All three must be true for shouldIntercept to allow a dialog; onScreenOff clears screenOn,
     * and enabled and bootCompleted start false.
     */
    AtomicBoolean screenOn = new AtomicBoolean(true);
    AtomicBoolean enabled = new AtomicBoolean(false);
    AtomicBoolean bootCompleted = new AtomicBoolean(false);
    /**
     * Spinner index preselected in every new dialog; 0 is the first label, "1 Min.".
     */
    int defaultTimeoutIndex = 0;
    /**
     * Keyed by buildKey(process, permissionType), holding the CacheEntry values that
     * shouldIntercept and getCachedAction read.
     */
    DefaultObjectCache cache;
    /**
     * Runs each dialog's TimeoutLoop alongside the other pool work.
     */
    ExecutorService executor;
    Handler handler;
    Context context;
    /**
     * Package of the request now holding the lock, set inside it and cleared in the inner finally;
     * getLogs returns it.
     */
    private final AtomicReference currentProcess = new AtomicReference<String>(null);
    // number of threads waiting per process
    private final Map waitCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
    // reference to current dialog that is open
    final AtomicReference activeDialog = new AtomicReference<InterceptionDialog>(null);


    /**
     * Throws SecurityException when built under any UID other than system; the pool has five
     * threads from DaemonThreadFactory.
     */
    public InterceptionService(Handler apphandler, Context context, LogBridge bridge) {
        super();

        // working with binder is only allowed in this process
        if (Process.myUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }
        this.context = context;
        handler = apphandler;
        executor = Executors.newFixedThreadPool(5, new DaemonThreadFactory(this));
        logStore = bridge;
        cache = new DefaultObjectCache();
    }

    public final void setCallback(SettingsServer serverCallback) {
        callback = serverCallback;
    }

    /**
     * Restricted to system callers; calls removeByTag with value and logs it as a cache flush for
     * that process.
     */
    @Override
    public final void setLogTag(String value) {
        // only callers running as the system may use this over binder
        if (Binder.getCallingUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }
        if (cache != null) {
            cache.removeByTag(value);
            Log.d(logTag, "flushed cache in interception system for proc: [" + value + "]");
        }
    }

    /**
     * Requires ACCESS_SETTINGS from the binder caller; with the cache empty, shouldIntercept sees
     * no entry for any process, so every process is asked again.
     */
    @Override
    public final void reset() {
        context.enforceCallingPermission("eu.mirirel.permissions.ACCESS_SETTINGS", "ACCESS_SETTINGS needed to execute the requested operation.");

        if (cache != null) {
            cache.clear();
            XposedBridge.log("INT-SERV:: Cache flushed");
        }
    }

    /**
     * Clearing screenOn stops new dialogs; an open one is closed as a timeout by ScreenOffCloser
     * on the handler thread.
     */
    public final void onScreenOff() {
        if (Process.myUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Screen control! Only System process is allowed to perform this operation");
        }
        screenOn.set(false);
        InterceptionDialog dialog = (InterceptionDialog) activeDialog.get();
        if (dialog != null) {
            handler.post(new ScreenOffCloser(this, dialog));
        }
    }

    /**
     * Returns the byte answer for one permission call. When no dialog is needed, it returns the
     * cached value, or currentValue when there is none. Otherwise the caller waits up to 30 s for
     * the fair semaphore, and a timeout there returns currentValue, as does any exception.
     * elseIgnore decides whether the answer is written to logStore, and ignoreCache reaches the
     * dialog as its showSkip flag.
     */
    @Override
    public final byte checkInterception(int permissionType, String targetApp, byte currentValue, boolean ignoreCache, String methodName, int selectedIndex, boolean elseIgnore) {
        if (!shouldIntercept(targetApp, permissionType)) {
            return getCachedAction(targetApp, permissionType, currentValue);
        }
        // Cleared only when tryAcquire times out, so the outer finally releases a permit when this
        // call acquired one.
        boolean releasePermit = true;
        try {

            // Counted before queueing so isProcessIgnored also sees callers still waiting for the
            // semaphore; the outer finally decrements it on every path.
            updateWaitCount(targetApp, true);
            // lock semaphore to get permission to request action
            if (queueSemaphore.tryAcquire(30l, TimeUnit.SECONDS)) {
                try {
                    // fight to get this lock first
                    lock.lock();
                    // Checked again because the cache, screen or enabled state may have changed
                    // while this thread waited.
                    if (shouldIntercept(targetApp, permissionType)) {
                        // display dialog to user
                        currentProcess.set(targetApp);
                        Thread waiting = Thread.currentThread();
                        // Thread name plus id gives a per-thread key for threadDone and
                        // pendingResults, e.g. name "worker" and id 12 give "worker12".
                        final String key = waiting.getName() + waiting.getId();
                        try {
                            threadDone.put(key, false);
                            PermissionRow action = Permission.fromIndex(permissionType).getRow();
                            // The task receives this thread and key so the answering side can
                            // store under key and wake this thread; selectedIndex goes to the
                            // ResponseHandler, while the dialog uses defaultTimeoutIndex.
                            handler.post(new InterceptionTask(this, action, permissionType, waiting, targetApp, key,
                                    selectedIndex, appContext, ignoreCache, currentValue, methodName));
                            // park may return spuriously, so the flag is checked again after every
                            // wakeup; an unpark that comes before park leaves a permit, so the
                            // wakeup is not lost.
                            while (!((Boolean) threadDone.get(key)).booleanValue()) {
                                // park this thread if result isn't already set
                                LockSupport.park();
                            }

                            // remove both reads and clears the answer; null means none was stored,
                            // and currentValue is returned instead.
                            final Byte result = (Byte) pendingResults.remove(key);
                            // return user response if present
                            if (result != null) {
                                if (elseIgnore) {
                                    logStore.storeEntry(targetApp, methodName, result, action.isLogged(), permissionType);
                                }
                                return result;
                            } else {
                                // no user response, fall back to the current value
                                if (elseIgnore) {
                                    logStore.storeEntry(targetApp, methodName, currentValue, action.isLogged(), permissionType);
                                }
                                return currentValue;
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            XposedBridge.log("InterceptionS.:: first inner exception;");
                            XposedBridge.log(ex);
                        } finally {
                            // Runs on every exit from the dialog path, clearing the dialog
                            // reference and both per-key entries so a thread with the same name
                            // and id starts fresh.
                            activeDialog.set(null);
                            this.threadDone.remove(key);
                            this.pendingResults.remove(key);
                        }
                    } else {
                        // return object from cache
                        return getCachedAction(targetApp, permissionType, currentValue);
                    }
                } catch (Throwable ex) {
                    XposedBridge.log("InterceptionS.:: Got Exception (second inner) (Link Lock)");
                    XposedBridge.log(ex);
                } finally {
                    // Clears currentProcess and frees the fair lock for the next queued caller; a
                    // failing unlock is only logged.
                    currentProcess.set(null);
                    try {
                        lock.unlock();
                    } catch (Throwable tb) {
                        XposedBridge.log(tb);
                    }
                }
            } else {
                // timeout on acquire; return default action, no permit was taken
                releasePermit = false;
                return currentValue;
            }
        } catch (Throwable tb) {
            XposedBridge.log("InterceptionS.:: Got Exception OUTER (Semaphore)");
            XposedBridge.log(tb);
        } finally {
            // Balances the increment above on every path, including a semaphore timeout.
            updateWaitCount(targetApp, false);
            if (releasePermit) {
                queueSemaphore.release();
            }
        }

        // Reached only after an exception was logged, so the caller keeps its currentValue.
        return currentValue;
    }


    /**
     * One-time startup: a delayed StartupTask while appContext is null, then receivers for screen
     * on/off, shutdown/reboot, boot completed and SIM state; setting started makes later calls
     * skip all of this.
     */
    @Override
    public final void reboot() {
        // only callers running as the system may use this over binder
        if (Binder.getCallingUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }

        if (!started) {
            // only callers running as the system may use this over binder
            if (Binder.getCallingUid() != Process.SYSTEM_UID) {
                throw new SecurityException("Only System process is allowed to perform this operation");
            }

            // application context missing: run delayed startup task
            if (appContext == null) {
                // Posted to the handler 500 ms later.
                handler.postDelayed(new StartupTask(this), 500);
            }

            // register receiver for screen on/off events
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(new ScreenStateReceiver(this), filter);

            // register server shut down receiver
            IntentFilter reboot = new IntentFilter();
            reboot.addAction(Intent.ACTION_SHUTDOWN);
            reboot.addAction(Intent.ACTION_REBOOT);
            context.registerReceiver(new ServiceReceiver(this), reboot);
            // register boot completed receiver
            IntentFilter boot = new IntentFilter();
            boot.addAction(Intent.ACTION_BOOT_COMPLETED);
            context.registerReceiver(new FlagReceiver(this), boot);

            // register a filter for the SIM state change.
            IntentFilter simFilter = new IntentFilter();
            simFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            context.registerReceiver(new SystemStateReceiver(this), simFilter);

            started = true;
        }
    }

    /**
     * Returns the package whose request holds the lock, or null while none is being handled.
     */
    @Override
    public final synchronized String getLogs() {
        // only callers running as the system may use this over binder
        if (Binder.getCallingUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Only system is allowed to perform this operation");
        }
        return (String) (currentProcess.get());
    }

    /**
     * True while a request holds the lock or callers are queued on the semaphore, that is while
     * the dialog flow is busy.
     */
    @Override
    public final synchronized boolean isSystemReady() {
        // only callers running as the system may use this over binder
        if (Binder.getCallingUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Only system is allowed to perform this operation");
        }
        return lock.isLocked() || queueSemaphore.hasQueuedThreads();
    }

    /**
     * True while at least one checkInterception call for app is counted in waitCounts, whether
     * queued or showing its dialog.
     */
    @Override
    public final boolean isProcessIgnored(String app) {
        // only callers running as the system may use this over binder
        if (Binder.getCallingUid() != Process.SYSTEM_UID) {
            throw new SecurityException("Only system is allowed to perform this operation");
        }

        Integer count = (Integer) waitCounts.get(app);
        boolean ignore = false;
        if (count != null && count > 0) {
            ignore = true;
            XposedBridge.log("process: [" + app + "] has: [" + count + "] waiting threads");
        }
        return ignore;
    }

    /**
     * Synchronized so two callers can't lose an update to the same count; a decrement with no
     * entry stores 0, not -1.
     */
    private synchronized void updateWaitCount(String app, boolean add) {
        Integer count = (Integer) waitCounts.get(app);
        if (count == null) {
            if (add) {
                waitCounts.put(app, 1);
            } else {
                waitCounts.put(app, 0);
            }
        } else {
            if (add) {
                waitCounts.put(app, count + 1);
            } else {
                waitCounts.put(app, count - 1);
            }
        }
    }

    /**
     * True only when the screen is on, interception is enabled, boot has completed and there is no
     * live cache entry; e.g. expiresAt 1000 checked at time 1500 counts as expired, and a null
     * expiresAt never expires.
     */
    private boolean shouldIntercept(String process, int permissionType) {
        if (!screenOn.get() || !enabled.get() || !bootCompleted.get()) {
            return false;
        } else {
            String key = DefaultObjectCache.buildKey(new Object[]{process, Integer.valueOf(permissionType)});
            CacheEntry entry = (CacheEntry) cache.getObject(key);
            boolean expired;
            if (entry == null) {
                expired = true;
            } else if (entry.expiresAt != null) {
                expired = entry.expiresAt.longValue() < System.currentTimeMillis();
            } else {
                expired = false;
            }
            return expired;
        }
    }

    // drops all references, stops the worker threads and releases the log database
    static void releaseResources(InterceptionService service) {
        service.context = null;
        service.appContext = null;
        service.handler = null;
        service.screenOn = null;
        if (service.executor != null) {
            // shutdownNow interrupts the pool threads, but TimeoutLoop ignores interrupts and
            // leaves its loop only once dismissed or out of ticks.
            service.executor.shutdownNow();
        }
        service.executor = null;
        if (service.cache != null) {
            service.cache.clear();
        }
        service.cache = null;
        service.callback = null;
        LogDatabase.release();
    }

    /**
     * Falls back to currentValue when there is no entry or it holds no value; expiry is not
     * checked here, so an expired entry's value is still returned.
     */
    private byte getCachedAction(String process, int permissionType, byte currentValue) {
        byte result;
        // return cached action
        String key = DefaultObjectCache.buildKey(new Object[]{process, Integer.valueOf(permissionType)});
        CacheEntry entry = (CacheEntry) cache.getObject(key);
        if (entry != null && entry.value != null) {
            result = entry.value.byteValue();
        } else {
            result = currentValue;
        }
        return result;
    }
}
