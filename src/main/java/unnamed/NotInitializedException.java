/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package unnamed;

/** Thrown by Connect IQ calls made while the simulator connection is not up. */
public class NotInitializedException extends Exception {
    public NotInitializedException(String message) {
        super(message);
    }
}
