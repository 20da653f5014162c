/*
 * Holds a non-empty list of APIs and an optional executor, and checks them in the constructor. The
 * Builder gathers APIs through addApi, and build passes them on with no listener.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ClientSettings {
    private final List apis;
    private final Executor executor;

    /**
     * A null list throws NullPointerException and an empty one throws IllegalArgumentException; an
     * executor given with a null listener also throws.
     */
    ClientSettings(final List apis, final ClientListener listener, final Executor executor, final boolean singleton, final ClientExtension ext) {
        Preconditions.checkNotNull(apis, "APIs must not be null.");
        Preconditions.checkArgument(!apis.isEmpty(), "APIs must not be empty.");
        if (executor != null) {
            Preconditions.checkNotNull(listener, "Listener must not be null when listener executor is set.");
        }
        // The list is kept as passed, so the list built by Builder and the one getApis returns are
        // the same object.
        this.apis = apis;
        this.executor = executor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List getApis() {
        return apis;
    }

    public ClientListener getListener() {
        return null;
    }

    public Executor getExecutor() {
        return executor;
    }

    public static class Builder {
        private final List apis;
        private Executor executor;

        public Builder() {
            this.apis = new ArrayList();
        }

        public Builder addApi(final Api api) {
            apis.add(api);
            return this;
        }

        public ClientSettings build() {
            // Calling build before any addApi fails the empty-list check in the constructor.
            return new ClientSettings(apis, null, executor, true, null);
        }
    }
}
