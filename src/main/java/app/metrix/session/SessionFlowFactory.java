/*
 * Builds a SessionFlow from ten providers, one per constructor parameter, asking each provider for
 * a value on every get() call. The providers are fixed once in the constructor's public final
 * fields, and nothing here caches a flow, so each call returns a new SessionFlow over whatever
 * objects the providers hand back.
 */
package app.metrix.session;

import android.content.Context;

import app.device.CoreContext;
import app.metrix.config.ConfigManager;
import app.metrix.config.MetrixLifecycle;
import app.metrix.config.TimeProvider;
import app.metrix.event.EventCourier;
import app.metrix.event.EventStoreQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFlowFactory implements Factory<SessionFlow> {
  public final Provider<TimeProvider> timeProviderProvider;

  /**
   * Supplies the courier whose queue and session and time sources event tasks use.
   */
  public final Provider<EventCourier> eventCourierProvider;

  public final Provider<ConfigManager> configManagerProvider;

  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  /**
   * Supplies the listener whose resumed and paused activity names drive session tracking.
   */
  public final Provider<AppLifecycleListener> appLifecycleListenerProvider;

  /**
   * Supplies the stored session number and id.
   */
  public final Provider<SessionIdProvider> sessionIdProviderProvider;

  /**
   * Supplies the queue that stores events and schedules their sending.
   */
  public final Provider<EventStoreQueue> eventStoreQueueProvider;

  public final Provider<Context> contextProvider;

  /**
   * Supplies the holder of the CoreContext.
   */
  public final Provider<LastSessionHolder> lastSessionHolderProvider;

  public final Provider<CoreContext> coreContextProvider;

  public SessionFlowFactory(Provider<TimeProvider> timeProviderProvider,
      Provider<EventCourier> eventCourierProvider, Provider<ConfigManager> configManagerProvider,
      Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<AppLifecycleListener> appLifecycleListenerProvider,
      Provider<SessionIdProvider> sessionIdProviderProvider,
      Provider<EventStoreQueue> eventStoreQueueProvider, Provider<Context> contextProvider,
      Provider<LastSessionHolder> lastSessionHolderProvider,
      Provider<CoreContext> coreContextProvider) {
    this.timeProviderProvider = timeProviderProvider;
    this.eventCourierProvider = eventCourierProvider;
    this.configManagerProvider = configManagerProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.appLifecycleListenerProvider = appLifecycleListenerProvider;
    this.sessionIdProviderProvider = sessionIdProviderProvider;
    this.eventStoreQueueProvider = eventStoreQueueProvider;
    this.contextProvider = contextProvider;
    this.lastSessionHolderProvider = lastSessionHolderProvider;
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public SessionFlow get() {
    // The arguments follow SessionFlow's constructor order, with time provider first and core
    // context last; every provider is read exactly once per call.
    return new SessionFlow(timeProviderProvider.get(), eventCourierProvider.get(), configManagerProvider.get(), metrixLifecycleProvider.get(), appLifecycleListenerProvider.get(), sessionIdProviderProvider.get(), eventStoreQueueProvider.get(), contextProvider.get(), lastSessionHolderProvider.get(), coreContextProvider.get());
  }
}
