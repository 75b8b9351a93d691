/*
 * Static checks that return their input when it passes. On failure, notNull throws
 * NullPointerException, notEmpty throws IllegalArgumentException and both state checks throw
 * IllegalStateException.
 */
package common;

public class Checks {

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static String notEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static void state(boolean expression) {
        // The null message means the exception thrown here has no detail text.
        checkState(null, expression);
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
