/*
 * Declares what a route finder for one address answers: whether it is closed, which pooled
 * connections it can reuse, and the next plan to try.
 */
package unnamed;

import java.io.IOException;

/**
 * Finds the plans (ways to connect) for requests to one address.
 */
public interface RequestHandler {
    boolean isClosed();

    boolean accepts(PooledConnection connection);

    Address getAddress();

    PlanQueue getQueue();

    Plan nextPlan() throws IOException;

    boolean matchesUrl(Url url);

    /**
     * One way to connect; no member of it is called here.
     */
    interface Plan {
    }
}
