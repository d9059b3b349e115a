package eu.mirirel.gui.permission;

import java.util.Arrays;

/**
 * Holds the values a user entered, together with the type of the input.
 */
public final class UserInputData {

    private String userData[];
    /**
     * Always overwritten by the constructor. The getters read 0 as one value, 1 as a pair and 2 as
     * a list.
     */
    private byte type = -1;

    public UserInputData(byte type, String... userData) {
        this.type = type;
        // The varargs array is kept as passed. A caller that passes its own array shares it, and
        // getUserData returns that same array.
        this.userData = userData;
    }

    public final byte getType() {
        return type;
    }

    public final String[] getUserData() {
        return userData;
    }

    @Override
    public final String toString() {
        return "UserInputData [currentType=" + type + ", mUserData=" + Arrays.toString(userData) + "]";
    }

    /**
     * @return {@link String} the first value of the user input if the input type is 1, otherwise null
     */
    public final String getFirstValue() {
        return ((userData != null) && (type == 1)) ? userData[0] : null;
    }

    /**
     * @return {@link String} the second value of the user input if the input type is 1, otherwise null
     */
    public final String getSecondValue() {
        // For type 1 the array needs at least two values; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        return ((userData != null) && (type == 1)) ? userData[1] : null;
    }

    /**
     * @return {@link String} the single value of the user input if the input type is 0, otherwise null
     */
    public final String getSingleValue() {
        return ((userData != null) && (type == 0)) ? userData[0] : null;
    }

    /**
     * @return {@link String} all user input values in a comma separated list if the input type is 2,
     * otherwise null
     */
    public final String joinUserData() {

        if (type == 2) {
            String arr[] = userData;
            StringBuilder stringBuilder = new StringBuilder();
            // There is no comma after the last value: {"a","b","c"} gives "a,b,c", and an empty
            // array gives an empty string.
            int max = arr.length - 1;
            for (int i = 0; i < arr.length; i++) {
                if (i == max) {
                    stringBuilder.append(arr[i]);
                } else {
                    stringBuilder.append(arr[i]).append(",");
                }
            }

            return stringBuilder.toString();

        } else {
            return null;
        }
    }

}
