/*
 * Adapts the generic result callback so that each delivered result arrives as a node change.
 */
package unnamed;

/**
 * A ResultCallback for node changes.
 */
public interface ChangeListener extends ResultCallback<Object> {
    void dispatchNodeChanged(Object node);

    @Override
    default void onResult(Object result) {
        dispatchNodeChanged(result);
    }
}
