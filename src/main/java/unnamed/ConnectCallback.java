/*
 * Reports the outcome of a connect attempt, either as an error message or as success.
 */
package unnamed;

public interface ConnectCallback {
    void onError(String msg);
    void onSuccess();
}
