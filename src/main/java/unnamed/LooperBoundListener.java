/*
 * Wraps a callback with a Handler on the given looper, so each result is posted and runs later on
 * that looper's thread, never inline.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each value to its callback on the given looper's thread. Two wrappers of equal callbacks
 * are equal, so that a new wrapper removes the one that was added.
 */
public final class LooperBoundListener implements ResultCallback<Object> {
    private final Handler handler;
    private final ResultCallback callback;

    public LooperBoundListener(Looper looper, ResultCallback callback) {
        this.handler = new Handler(looper);
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object result) {
        handler.post(() -> callback.onResult(result));
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash go by the wrapped callback only, so addIfAbsent in a copy-on-write
        // list skips a second wrapper of the same callback.
        return other instanceof LooperBoundListener && callback.equals(((LooperBoundListener) other).callback);
    }

    @Override
    public int hashCode() {
        return callback.hashCode();
    }
}
