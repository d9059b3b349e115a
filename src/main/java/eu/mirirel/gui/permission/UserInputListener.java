/*
 * Receives either finished input data or notice that input was abandoned.
 */
package eu.mirirel.gui.permission;

public interface UserInputListener {

    public void onUserInputReady(UserInputData userInput);
    public void onUserInputInterrupt();
}
