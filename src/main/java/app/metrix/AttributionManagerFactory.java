/*
 * Dagger factory that assembles an AttributionManager from six providers: lifecycle, network
 * courier, event courier, app info reader, app lifecycle listener and core context. It stores only
 * the providers, so each get() builds a new manager. MetrixComponentImpl wraps this factory in
 * DoubleCheck, so only one manager is built there.
 */
package app.metrix;

import app.device.AppInfoReader;
import app.device.CoreContext;
import app.metrix.config.MetrixLifecycle;
import app.metrix.event.EventCourier;
import app.metrix.network.NetworkCourier;
import app.metrix.session.AppLifecycleListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttributionManagerFactory implements Factory<AttributionManager> {
  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<NetworkCourier> networkCourierProvider;

  public final Provider<EventCourier> eventCourierProvider;

  public final Provider<AppInfoReader> applicationInfoHelperProvider;

  public final Provider<AppLifecycleListener> appLifecycleListenerProvider;

  public final Provider<CoreContext> coreContextProvider;

  public AttributionManagerFactory(Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<NetworkCourier> networkCourierProvider,
      Provider<EventCourier> eventCourierProvider,
      Provider<AppInfoReader> applicationInfoHelperProvider,
      Provider<AppLifecycleListener> appLifecycleListenerProvider,
      Provider<CoreContext> coreContextProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.eventCourierProvider = eventCourierProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.appLifecycleListenerProvider = appLifecycleListenerProvider;
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public AttributionManager get() {
    // Each provider is resolved in argument order on every call. When wired by
    // MetrixComponentImpl, most of them return cached singletons, but the event courier provider
    // builds a new EventCourier each time.
    return new AttributionManager(
        metrixLifecycleProvider.get(), networkCourierProvider.get(), eventCourierProvider.get(), applicationInfoHelperProvider.get(), appLifecycleListenerProvider.get(), coreContextProvider.get());
  }
}
