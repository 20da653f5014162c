/*
 * Defines the one entry point a client uses to queue a request and get back a Task that later
 * holds its result.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function2;

/**
 * A client that queues its requests as CapabilityTasks. withTimeout false, timeout 0 and executor
 * null are the defaults.
 */
public interface CapabilityTaskRunner {
    Task enqueueTask(Function2 execute, Function2 fail, boolean withTimeout, long timeout, ExecutorService executor);
}
