/*
 * Receives an InterceptionDialog's outcome; performAction calls at most one of these methods,
 * once.
 */
package eu.mirirel.server;

public interface DialogListener {

    void onSkip(long skipTime, boolean override, int time);

    void onReady(byte selectedAction, long time, boolean timeset, int index, boolean storeAsDefault);

    void onTimeout(int timeIndex);
}
