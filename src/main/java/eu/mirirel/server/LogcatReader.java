/*
 * Dumps recent logcat output into a caller-supplied array on another thread and then wakes the
 * waiting thread. run executes a one-shot logcat dump capped at 800 lines and copies lines into
 * the array. Its finally block sets done before unparking the waiter, so the waiter is released
 * even when the dump fails.
 */
package eu.mirirel.server;

import de.robv.android.xposed.XposedBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.locks.LockSupport;

final class LogcatReader implements Runnable {

    final ManagementServer server;
    private final String[] buffer;
    private final Thread waiter;
    volatile boolean done;

    LogcatReader(ManagementServer server, Thread waiter, String[] buffer) {
        this.server = server;
        this.waiter = waiter;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        try {
            Process proc = Runtime.getRuntime().exec("logcat -d -t 800");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            int i = 0;
            String line = br.readLine();
            while (line != null) {
                // keep the first 800 lines, drain the rest
                if (i < 800) {
                    // The buffer needs at least 800 slots; when logcat prints fewer lines, the
                    // trailing slots stay null.
                    this.buffer[i] = line;
                    ++i;
                }
                line = br.readLine();
            }

            isr.close();
            br.close();
            is.close();
            proc.destroy();
        } catch (IOException e) {
            XposedBridge.log("Can't dump logs");
            XposedBridge.log(e);
            e.printStackTrace();
        } finally {
            // The volatile write comes before unpark so the woken waiter reads done as true; after
            // an IOException the array keeps the lines already read.
            done = true;
            LockSupport.unpark(this.waiter);
        }
    }
}
