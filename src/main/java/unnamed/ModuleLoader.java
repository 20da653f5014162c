/*
 * Logging sink that takes a load event together with its kind.
 */
package unnamed;

/**
 * Loads modules and logs their events; handed in by the caller of BarcodeMappings.sendLoadEvent.
 */
public interface ModuleLoader {
    void logEvent(LoadEventWrapper event, ModelEventType type);
}
