/*
 * Pairs each outcome with a fixed int code and message; AuthFailed is the only constant.
 */
package unnamed;

/**
 * Outcome of the service's fingerprint check.
 */
public enum AuthStatus {
    AuthFailed(401, "auth failed");

    private final int code;
    private final String message;

    AuthStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
