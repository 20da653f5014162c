/*
 * Exposes the wrapped handler's state, its address and plan queue, the connection and URL checks,
 * and createPlan, which may throw IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * The request handler that DelegatingRequestHandler wraps, handed in by its caller; createPlan
 * makes the next plan.
 */
public interface DefaultRequestHandler {
    boolean isClosed();

    boolean accepts(PooledConnection connection);

    Address getAddress();

    PlanQueue getQueue();

    RequestHandler.Plan createPlan() throws IOException;

    boolean matchesUrl(Url url);
}
