/*
 * Returns a new AppLifecycleListener on each get(); each has its own relays, unshared with other
 * instances.
 */
package app.metrix.session;

import dagger.internal.Factory;

public final class AppLifecycleListenerFactory implements Factory<AppLifecycleListener> {
  public static final AppLifecycleListenerFactory instance = new AppLifecycleListenerFactory();

  @Override
  public AppLifecycleListener get() {
    return new AppLifecycleListener();
  }
}
