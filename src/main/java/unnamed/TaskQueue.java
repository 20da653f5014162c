package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Where the clients queue their requests: the manager proxy of their part of the wear engine.
 */
public interface TaskQueue {
    /** executor null runs the request on the SDK's own thread pool. */
    Task enqueue(CapabilityTask request, ExecutorService executor);
}
