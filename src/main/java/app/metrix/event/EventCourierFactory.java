/*
 * Each get builds a new EventCourier, a plain holder of seven collaborators. Every get calls every
 * provider once. Whether the courier shares a queue, session id provider or lifecycle with the
 * rest of the SDK therefore depends on how those providers are scoped, not on this class.
 */
package app.metrix.event;

import app.metrix.AttributesHolder;
import app.metrix.config.ConfigManager;
import app.metrix.config.MetrixLifecycle;
import app.metrix.config.TimeProvider;
import app.metrix.session.LastSessionHolder;
import app.metrix.session.SessionIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventCourierFactory implements Factory<EventCourier> {
  public final Provider<EventStoreQueue> eventStoreQueueProvider;

  public final Provider<SessionIdProvider> sessionIdProviderProvider;

  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<TimeProvider> timeProviderProvider;

  public final Provider<ConfigManager> configManagerProvider;

  public final Provider<AttributesHolder> attributesHolderProvider;

  public final Provider<LastSessionHolder> lastSessionHolderProvider;

  public EventCourierFactory(Provider<EventStoreQueue> eventStoreQueueProvider,
      Provider<SessionIdProvider> sessionIdProviderProvider,
      Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<TimeProvider> timeProviderProvider, Provider<ConfigManager> configManagerProvider,
      Provider<AttributesHolder> attributesHolderProvider,
      Provider<LastSessionHolder> lastSessionHolderProvider) {
    this.eventStoreQueueProvider = eventStoreQueueProvider;
    this.sessionIdProviderProvider = sessionIdProviderProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.timeProviderProvider = timeProviderProvider;
    this.configManagerProvider = configManagerProvider;
    this.attributesHolderProvider = attributesHolderProvider;
    this.lastSessionHolderProvider = lastSessionHolderProvider;
  }

  @Override
  public EventCourier get() {
    // Arguments are positional and follow the constructor's order: queue, session ids, lifecycle,
    // time, config, attributes, last session. All seven types differ, so a swapped pair is a type
    // error.
    return new EventCourier(eventStoreQueueProvider.get(), sessionIdProviderProvider.get(), metrixLifecycleProvider.get(), timeProviderProvider.get(), configManagerProvider.get(), attributesHolderProvider.get(), lastSessionHolderProvider.get());
  }
}
