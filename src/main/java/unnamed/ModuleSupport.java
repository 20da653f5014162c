package unnamed;

/**
 * Base of ScanSession; no member of it is called here.
 */
public interface ModuleSupport {
}
