/*
 * The constructor reads each of the seven parts once, through Builder's static getters, into final
 * fields that other classes in the package read directly.
 */
package unnamed;

/**
 * The parts set on a Builder, taken when it builds; a part left unset is null.
 */
public final class Configuration {
    final Options options;
    final Details details;
    final Origin origin;
    final Metrics metrics;
    final Extras extras;
    final Settings settings;
    final Environment environment;

    Configuration(Builder builder) {
        options = Builder.getOptions(builder);
        details = Builder.getDetails(builder);
        origin = Builder.getOrigin(builder);
        metrics = Builder.getMetrics(builder);
        extras = Builder.getExtras(builder);
        settings = Builder.getSettings(builder);
        environment = Builder.getEnvironment(builder);
    }
}
