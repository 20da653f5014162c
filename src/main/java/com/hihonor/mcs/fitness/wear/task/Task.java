/*
 * Records the outcome of one Callable: either the value it returned or the exception it threw. A
 * completion flag is set only after the outcome is stored.
 */
package com.hihonor.mcs.fitness.wear.task;

import java.util.concurrent.Callable;

/**
 * The outcome of a call: complete once its work has run, then either its result or the
 * exception that failed it.
 *
 * @param <T> result type
 */
public class Task<T> {
    /**
     * Volatile and written last in run, so a thread that reads complete as true also sees the
     * stored result or exception.
     */
    private volatile boolean complete = false;

    private T result;

    private Exception exception;

    void run(Callable<T> callable) {
        try {
            result = callable.call();
        } catch (Exception e) {
            exception = e;
        }
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
