package app.metrix;

import app.device.AppInfoReader;
import app.device.CoreContext;
import app.metrix.config.MetrixLifecycle;
import app.metrix.event.EventCourier;
import app.metrix.network.NetworkCourier;
import app.metrix.session.AppLifecycleListener;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Field names differ from their types: eventStoreProvider supplies an EventCourier and
 * sessionIdStoreProvider an AppLifecycleListener. Go by the type.
 */
public final class AttributionManagerFactory implements Factory<AttributionManager> {
  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<NetworkCourier> networkCourierProvider;

  /**
   * The component passes an unscoped EventCourier provider here, so each get of this factory
   * builds a fresh courier.
   */
  public final Provider<EventCourier> eventStoreProvider;

  public final Provider<AppInfoReader> applicationInfoHelperProvider;

  public final Provider<AppLifecycleListener> sessionIdStoreProvider;

  public final Provider<CoreContext> coreContextProvider;

  public AttributionManagerFactory(Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<NetworkCourier> networkCourierProvider,
      Provider<EventCourier> eventStoreProvider,
      Provider<AppInfoReader> applicationInfoHelperProvider,
      Provider<AppLifecycleListener> sessionIdStoreProvider,
      Provider<CoreContext> coreContextProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.sessionIdStoreProvider = sessionIdStoreProvider;
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public AttributionManager get() {
    // All six dependencies are resolved on each call. The component caches the result through
    // DoubleCheck, so this normally runs once.
    return new AttributionManager(
        metrixLifecycleProvider.get(), networkCourierProvider.get(), eventStoreProvider.get(), applicationInfoHelperProvider.get(), sessionIdStoreProvider.get(), coreContextProvider.get());
  }
}
