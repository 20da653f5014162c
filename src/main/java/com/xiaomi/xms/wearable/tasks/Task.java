/*
 * setResult and setException each flip complete under the lock and return early if it is already
 * set, so only the first of them has any effect. Only then do they run the listeners of their own
 * kind, outside the lock. Listeners of the other kind that were queued are never called.
 */
package com.xiaomi.xms.wearable.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a wear call, set once through setResult or setException. A listener added after
 * completion is called at once; the others are called on the thread that completes the task.
 */
public class Task<T> {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        // Reading exception and result outside the lock is sound because complete was seen true
        // inside it, and that orders the writes made under the same lock before this read.
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public void setResult(T result) {
        synchronized (this) {
            if (complete) {
                return;
            }
            this.result = result;
            complete = true;
        }
        // Iterating outside the lock is sound because once complete is true, the add methods no
        // longer touch the lists.
        for (OnSuccessListener<T> listener : successListeners) {
            listener.onSuccess(result);
        }
    }

    public void setException(Exception exception) {
        synchronized (this) {
            if (complete) {
                return;
            }
            this.exception = exception;
            complete = true;
        }
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(exception);
        }
    }
}
