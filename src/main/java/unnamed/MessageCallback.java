/*
 * Callback for watch messages as strings, plus the outcome of the registration.
 */
package unnamed;

/**
 * Receives the watch's messages; onSuccess and onError report the registration.
 */
public interface MessageCallback {
    void onError(String error);

    void onMessage(String message);

    void onSuccess();
}
