/*
 * Dispatch hub. notifyChanged first lets prepareNodeChange derive the value to send from the last
 * one, may filter it against the last dispatched state, then hands it to every
 * LooperBoundListener. Subclasses override the two hooks, and the instance lock guards last, the
 * state the calls share.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A registry of listeners that hands each value on to all of them. With skipSameState, a value
 * whose state equals the last one handed on is dropped.
 */
public class ListenerManager {
    private final CopyOnWriteArrayList<LooperBoundListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Updated only by calls with skipSameState, so a call without it neither checks nor records
     * state.
     */
    private Object last;

    public void addListener(LooperBoundListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(LooperBoundListener listener) {
        listeners.remove(listener);
    }

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    /** Whether last and current are in the same state; none are by default. */
    public boolean areSuccessStatesEqual(Object last, Object current) {
        return false;
    }

    /** The value to hand on for current, given the last one; current itself by default. */
    public Object prepareNodeChange(Object last, Object current) {
        return current;
    }

    /** Answers whether a listener was there to take the value. */
    public synchronized boolean notifyChanged(Object value, boolean skipSameState) {
        Object current = prepareNodeChange(last, value);
        if (skipSameState) {
            if (areSuccessStatesEqual(last, current)) {
                return false;
            }
            // Recorded before dispatch, even when no listener is registered, so a later equal
            // value is still skipped.
            last = current;
        }
        for (LooperBoundListener listener : listeners) {
            listener.onResult(current);
        }
        return !listeners.isEmpty();
    }
}
