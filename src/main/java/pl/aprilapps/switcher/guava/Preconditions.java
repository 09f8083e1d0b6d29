/*
 * Checks an argument for null, throwing NullPointerException with the message as text, otherwise
 * returning it unchanged.
 */
package pl.aprilapps.switcher.guava;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }
}
