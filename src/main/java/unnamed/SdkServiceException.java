/*
 * Unchecked wrapper whose cause carries the underlying service failure.
 */
package unnamed;

/** Thrown by Connect IQ calls when the service of Garmin's phone app fails. */
public class SdkServiceException extends RuntimeException {
    public SdkServiceException(Throwable cause) {
        super(cause);
    }
}
