/*
 * Captures a uid, package name, mode byte and timeout so that a later run, on whatever thread
 * executes it, passes them unchanged to insertSetting on the callback reached through its owner.
 */
package eu.mirirel.server;

final class CommandRunnable implements Runnable {

    private final int uid;
    private final String packageName;
    private final byte mode;
    private final int timeoutMillis;
    final ResponseHandler owner;

    CommandRunnable(ResponseHandler owner, int uid, String packageName, byte mode, int timeoutMillis) {
        this.owner = owner;
        this.uid = uid;
        this.packageName = packageName;
        this.mode = mode;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        owner.owner.callback.insertSetting(this.uid, this.packageName, this.mode, this.timeoutMillis);
    }

}
