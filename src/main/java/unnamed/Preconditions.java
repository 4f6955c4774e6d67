/*
 * Null checks: the two require methods throw with the given message, while Validator only reports.
 */
package unnamed;

public class Preconditions {
    public static <T> T requireNonNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        // Same behaviour as requireNonNull, under a second name.
        return requireNonNull(reference, errorMessage);
    }

    /**
     * Checks that answer false instead of throwing.
     */
    public static class Validator {
        public static boolean isNotNull(Object reference, String errorMessage) {
            // errorMessage is accepted but not used.
            return reference != null;
        }
    }
}
