/*
 * Waits on the task's own monitor, which finish notifies, re-checking completion after every wake
 * and timing out against one fixed deadline.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Blocks a background thread until a Task completes.
 */
public final class TaskAwaiter {
    private TaskAwaiter() {
    }

    /** The task's result; its exception comes wrapped in an ExecutionException. */
    public static <T> T await(Task<T> task, long time, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        // Example: 2 seconds puts the deadline 2,000,000,000 ns after now.
        long deadline = System.nanoTime() + unit.toNanos(time);
        synchronized (task) {
            while (!task.isComplete()) {
                // The remaining time is recomputed after every wake, so early or spurious wakeups
                // never stretch the total wait.
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException("Task not complete after " + time + " " + unit);
                }
                TimeUnit.NANOSECONDS.timedWait(task, left);
            }
        }
        if (task.getException() != null) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
