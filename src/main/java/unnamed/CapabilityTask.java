/*
 * Immutable holder of one request's two functions and its timeout settings. A runner reads the
 * package-private fields directly, so they are final and set once in the constructor.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * One queued request: execute(context, requestId) calls the service, and fail(requestId, status)
 * turns a failed Status into the request's result type. With withTimeout the answer comes later
 * through the proxy's listener, and fail answers when none comes within timeout ms (0: the
 * default).
 */
public final class CapabilityTask {
    final Function2 execute;
    final Function2 fail;
    final boolean withTimeout;
    final long timeout;

    public CapabilityTask(Function2 execute, Function2 fail, boolean withTimeout, long timeout) {
        this.execute = execute;
        this.fail = fail;
        this.withTimeout = withTimeout;
        this.timeout = timeout;
    }
}
