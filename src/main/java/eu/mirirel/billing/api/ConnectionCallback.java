package eu.mirirel.billing.api;

/**
 * Connection listener
 */
public interface ConnectionCallback {

    /**
     * Service connected, ready for use
     */
    void onConnected();

    /**
     * Billing service unavailable on device.
     */
    void onUnavailable();

    /**
     * Connection problem.
     *
     * @param i error code
     */
    void onError(int i);
}
