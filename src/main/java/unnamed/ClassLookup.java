/*
 * Resolves components and their providers by Class type; ComponentFactory calls get to fetch its
 * dependency.
 */
package unnamed;

import java.util.Set;

public interface ClassLookup {
    ComponentProvider getProvider(Class type);
    Set getAllProviders(Class type);
    ComponentProvider getProviderOrNull(Class type);

    Object get(Class type);
}
