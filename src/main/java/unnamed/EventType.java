/*
 * Single-value enum that names the open event a connection sends.
 */
package unnamed;

/**
 * Events that a connection sends to the service.
 */
public enum EventType {
    OnOpen
}
