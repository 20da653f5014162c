/*
 * Runs the call synchronously, so the task may already be complete when it is returned.
 */
package com.xiaomi.xms.wearable.tasks;

public final class Tasks {

    private Tasks() {
    }

    /** Makes the call on the caller's thread and hands back its task. */
    public static <T> Task<T> call(TaskRunnable<T> runnable) {
        runnable.run();
        return runnable.source;
    }
}
