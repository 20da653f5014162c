/*
 * Base ApiClient that holds a fixed message saying the method is unavailable to connectionless
 * clients.
 */
package unnamed;

public abstract class ConnectionlessUnsupportedOperation extends ApiClient {
    private final String message;

    public ConnectionlessUnsupportedOperation(String text) {
        this.message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }
}
