/*
 * Callbacks through which EulaDialog reports which button was pressed.
 */
package eu.mirirel.eula;

public interface EulaListener {

    void onAccept();

    void onDecline();

}
