/*
 * Unchecked exception that carries only a message describing the invalid SDK state.
 */
package unnamed;

/** Thrown by Connect IQ calls made before the SDK is initialized, or after it shut down. */
public class SdkStateException extends RuntimeException {
    public SdkStateException(String message) {
        super(message);
    }
}
