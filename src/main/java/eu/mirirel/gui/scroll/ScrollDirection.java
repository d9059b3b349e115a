package eu.mirirel.gui.scroll;

/**
 * Custom enum type used to indicate scroll direction
 * For example allows to distinguish UP from DOWN scroll events
 */
public enum ScrollDirection {

    DOWN, UP;

    /**
     * Returns the same text as name(). UNKNOWN is reached only by a constant with no case here.
     */
    @Override
    public final String toString() {
        String name;

        switch (this) {
            case DOWN:
                name = "DOWN";
                break;
            case UP:
                name = "UP";
                break;
            default:
                name = "UNKNOWN";
                break;
        }

        return name;
    }
}
