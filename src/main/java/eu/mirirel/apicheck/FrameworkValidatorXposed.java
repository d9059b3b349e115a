package eu.mirirel.apicheck;

/**
 * Reports whether a module is active; this implementation returns false.
 */
public class FrameworkValidatorXposed {
    public static boolean isModuleActive() {
        return false;
    }
}
