/*
 * Looks up key handles by alias, with a separate presence check.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyStoreLookup {
  boolean contains(String alias);
  KeyHandle getKeyHandle(String alias) throws GeneralSecurityException;
}
