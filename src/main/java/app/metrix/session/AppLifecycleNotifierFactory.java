/*
 * Wraps the provider's listener in a new notifier; only subscribers of that same listener instance
 * see the activities it reports.
 */
package app.metrix.session;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppLifecycleNotifierFactory implements Factory<AppLifecycleNotifier> {
  public final Provider<AppLifecycleListener> appLifecycleListenerProvider;

  public AppLifecycleNotifierFactory(Provider<AppLifecycleListener> appLifecycleListenerProvider) {
    this.appLifecycleListenerProvider = appLifecycleListenerProvider;
  }

  @Override
  public AppLifecycleNotifier get() {
    return new AppLifecycleNotifier(appLifecycleListenerProvider.get());
  }
}
