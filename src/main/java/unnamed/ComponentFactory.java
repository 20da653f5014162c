/*
 * Singleton ComponentCreator whose create returns a new AppComponent built from the
 * ApplicationHolder that the given ClassLookup's get returns.
 */
package unnamed;

public final class ComponentFactory implements ComponentCreator {
    public static final ComponentFactory INSTANCE = new ComponentFactory();

    private ComponentFactory() {
    }

    @Override
    public final Object create(ClassLookup lookup) {
        return new AppComponent((ApplicationHolder) lookup.get(ApplicationHolder.class));
    }
}
