/*
 * Implements RequestHandler by forwarding each call to a DefaultRequestHandler, and adds Kotlin
 * null checks on the constructor argument and on the url passed to matchesUrl.
 */
package unnamed;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class DelegatingRequestHandler implements RequestHandler {

    private final DefaultRequestHandler delegate;

    public DelegatingRequestHandler(DefaultRequestHandler delegate) {
        // A null delegate throws at construction, so the forwarding methods can use it without
        // checks.
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
    }

    @Override
    public boolean isClosed() {
        return delegate.isClosed();
    }

    @Override
    public boolean accepts(PooledConnection connection) {
        return delegate.accepts(connection);
    }

    @Override
    public Address getAddress() {
        return delegate.getAddress();
    }

    @Override
    public PlanQueue getQueue() {
        return delegate.getQueue();
    }

    @Override
    public RequestHandler.Plan nextPlan() throws IOException {
        // nextPlan maps onto the delegate's createPlan, and any IOException thrown there reaches
        // the caller unchanged.
        return delegate.createPlan();
    }

    @Override
    public boolean matchesUrl(Url url) {
        Intrinsics.checkNotNullParameter(url, "url");
        return delegate.matchesUrl(url);
    }
}
