/*
 * Runs a Callable into a Task, either on the calling thread or on a shared pool.
 */
package com.hihonor.mcs.fitness.wear.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a call into a Task: on the calling thread (call) or on a background thread
 * (callInBackground).
 */
public final class Tasks {
    /**
     * The pool makes new threads as needed and reuses idle ones. Its threads are daemons, so
     * pending background work never keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "wear-kit-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Tasks() {
    }

    public static <T> Task<T> call(Callable<T> callable) {
        Task<T> task = new Task<>();
        task.run(callable);
        return task;
    }

    /**
     * Returns before the work has run. Callers must poll isComplete, or check isSuccessful, before
     * reading the result.
     */
    public static <T> Task<T> callInBackground(final Callable<T> callable) {
        final Task<T> task = new Task<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.run(callable);
            }
        });
        return task;
    }
}
