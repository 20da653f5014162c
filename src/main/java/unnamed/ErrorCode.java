/*
 * Constant holder for the SDK's own error codes; the private constructor blocks instances.
 */
package unnamed;

/**
 * Codes of the errors that the SDK reports itself, beside the service's own codes.
 */
public final class ErrorCode {
    public static final int UNKNOWN_ERROR = 1000;
    public static final int NO_CONNECT_WE = 1001;

    private ErrorCode() {
    }
}
