package unnamed;

/**
 * Parameter type of the interfaces in this package; no member of it is called here.
 */
public interface ElementSource {
}
