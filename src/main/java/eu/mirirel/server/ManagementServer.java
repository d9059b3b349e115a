/*
 * Only a uid-1000 process may construct this server. start and getManagedPackages first check the
 * Binder caller's ACCESS_MANAGEMENT permission, then hand work to the supplied Handler. start
 * posts a task that reboots the device. getManagedPackages posts a LogcatReader and parks the
 * calling thread until that reader finishes, then returns its logcat lines. refresh accepts only
 * callers with uid 1000 and sets the ready flag.
 */
package eu.mirirel.server;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;

import de.robv.android.xposed.XposedBridge;

import java.util.concurrent.locks.LockSupport;

/**
 * This server is running in system_server process.
 */
public final class ManagementServer extends ManagementServerStub {

    private static final String TAG = ManagementServer.class.getSimpleName();
    Context context;
    private boolean systemReady = false;
    private Handler handler;

    public ManagementServer(Context ctxt, Handler hdl) {
        // This checks the current process's uid, not the caller's, so construction fails outside
        // the system process.
        if (android.os.Process.myUid() != 1000) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }

        context = ctxt;
        handler = hdl;
    }

    @Override
    public final void start() {
        this.enforceAccessPermission();
        this.handler.post(new RebootTask(this));
    }

    @Override
    public final String[] getManagedPackages() {
        enforceAccessPermission();
        // The 800 slots match LogcatReader's line cap; unused slots remain null.
        String[] array = new String[800];
        Thread t = Thread.currentThread();
        LogcatReader reader = new LogcatReader(this, t, array);
        this.handler.post(reader);
        // Blocks until LogcatReader marks itself done and unparks this thread in its finally
        // block. An unpark that arrives first leaves a permit, so the park then returns at once.
        while (!reader.done) {
            LockSupport.park();
        }

        return array;
    }

    @Override
    public final void refresh() {
        XposedBridge.log("SystemReady - ManagementServer - calling from uid: [" + Binder.getCallingUid() + "]");
        if (Binder.getCallingUid() != 1000) {
            throw new SecurityException("Only System process is allowed to perform this operation");
        }

        if (!systemReady) {
            systemReady = true;
        }
    }

    private void enforceAccessPermission() {
        this.context.enforceCallingPermission("eu.mirirel.permissions.ACCESS_MANAGEMENT", "ACCESS_MANAGEMENT needed to execute the requested command");
    }
}
