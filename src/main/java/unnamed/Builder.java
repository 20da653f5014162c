/*
 * Collects seven optional configuration parts through chainable setters, then passes itself to the
 * Configuration constructor in build(), which can read the parts back through the package-private
 * static getters. Each setter overwrites the earlier value and accepts null without validation, so
 * unset parts stay null.
 */
package unnamed;

public final class Builder {
  private Options options;
  private Details details;
  private Origin origin;
  private Metrics metrics;
  private Extras extras;
  private Settings settings;
  private Environment environment;

  /**
   * The static getters take the builder as an argument and are package-private, so only
   * same-package code, such as Configuration, can read the collected parts.
   */
  static Options getOptions(Builder builder) {
    return builder.options;
  }

  static Details getDetails(Builder builder) {
    return builder.details;
  }

  static Origin getOrigin(Builder builder) {
    return builder.origin;
  }

  static Metrics getMetrics(Builder builder) {
    return builder.metrics;
  }

  static Extras getExtras(Builder builder) {
    return builder.extras;
  }

  static Environment getEnvironment(Builder builder) {
    return builder.environment;
  }

  static Settings getSettings(Builder builder) {
    return builder.settings;
  }

  public final Builder setOptions(Options val) {
    options = val;
    return this;
  }

  public final Builder setDetails(Details val) {
    details = val;
    return this;
  }

  public final Builder setOrigin(Origin val) {
    origin = val;
    return this;
  }

  public final Builder setMetrics(Metrics val) {
    metrics = val;
    return this;
  }

  public final Builder setExtras(Extras val) {
    extras = val;
    return this;
  }

  public final Builder setSettings(Settings val) {
    settings = val;
    return this;
  }

  public final Builder setEnvironment(Environment val) {
    environment = val;
    return this;
  }

  /**
   * The builder itself is handed over, so later setter calls on the same builder do not affect a
   * Configuration that has already been built.
   */
  public final Configuration build() {
    return new Configuration(this);
  }
}
