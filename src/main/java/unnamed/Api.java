package unnamed;

/**
 * An API that a client is built with (ClientSettings.Builder.addApi); no member of it is called here.
 */
public final class Api {
}
