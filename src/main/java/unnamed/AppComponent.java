/*
 * Keeps the ApplicationHolder it was given in a package-visible final field.
 */
package unnamed;

/**
 * The application-wide component, built by ComponentFactory over the ApplicationHolder.
 */
public final class AppComponent {
    final ApplicationHolder holder;

    public AppComponent(ApplicationHolder holder) {
        this.holder = holder;
    }
}
