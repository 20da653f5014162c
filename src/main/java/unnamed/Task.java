/*
 * One-shot completion guarded by the task's own monitor. setResult and setException both go
 * through finish. Under the lock, finish marks the task complete, stores the outcome, takes the
 * queued listeners and wakes any thread waiting on the monitor. It then runs those listeners
 * outside the lock. A listener added afterwards runs at once on the adding thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending answer of one wear engine request. It completes once, with a result or with the
 * exception that its call threw; listeners run on the thread that completes it, or at once when it
 * is already complete.
 */
public final class Task<T> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Completes the task with its result; answers false when it was complete already. */
    @SuppressWarnings("unchecked")
    boolean setResult(Object value) {
        return finish((T) value, null);
    }

    boolean setException(Exception e) {
        return finish(null, e);
    }

    private boolean finish(T value, Exception e) {
        List<Runnable> listeners;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            listeners = new ArrayList<>(pending);
            pending.clear();
            // Wakes TaskAwaiter.await, which waits on this same monitor.
            notifyAll();
        }
        // Run after the lock is released, so listener code never holds up other threads that are
        // using this task.
        for (Runnable listener : listeners) {
            listener.run();
        }
        return true;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return whenComplete(() -> {
            // This runs only after finish has set the fields under the lock, so it sees the final
            // result and exception.
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    private Task<T> whenComplete(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                pending.add(listener);
                return this;
            }
        }
        listener.run();
        return this;
    }
}
