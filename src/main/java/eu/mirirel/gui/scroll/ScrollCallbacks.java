package eu.mirirel.gui.scroll;

/**
 * Events from ScrollDetector; ScrollButtons forwards each one to its current state.
 */
public interface ScrollCallbacks {

    /**
     * On fast scroll up.
     */
    void onFastScrollUp();

    /**
     * On fast scroll down.
     */
    void onFastScrollDown();

    /**
     * On scroll stopped.
     */
    void onScrollStopped();
}
