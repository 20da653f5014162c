/*
 * Declares a closeable scan session that also observes an Android lifecycle and creates sessions
 * for a handler.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;

public interface ScanSession extends Closeable, LifecycleObserver, ModuleSupport {
  /**
   * The ON_DESTROY annotation makes close run when an observed lifecycle is destroyed.
   */
  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void close();

  SessionResult createSession(SessionHandler handler);
}
