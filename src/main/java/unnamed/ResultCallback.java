/*
 * Generic single-method callback; the type parameter fixes the type of value it receives.
 */
package unnamed;

/**
 * Receives the values that a ListenerManager hands on.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
