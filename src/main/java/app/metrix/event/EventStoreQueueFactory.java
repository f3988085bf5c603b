/*
 * Builds an EventStoreQueue from nine providers, one per constructor parameter. The providers sit
 * in final fields that the constructor sets once. Each get() asks every provider for a value and
 * returns a new queue, so whether two queues share collaborators depends only on what the
 * providers hand back.
 */
package app.metrix.event;

import android.content.Context;

import app.metrix.UserIdHolder;
import app.metrix.config.ConfigManager;
import app.metrix.config.MetrixLifecycle;
import app.metrix.config.TimeProvider;
import app.metrix.network.NetworkCourier;
import ir.dorravo.internal.MetrixMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventStoreQueueFactory implements Factory<EventStoreQueue> {
  /**
   * Supplies the store that the queue adds events to, reads parcels from, and removes sent events
   * from.
   */
  public final Provider<EventStore> eventStoreProvider;

  public final Provider<ParcelStamper> parcelStamperProvider;

  public final Provider<ConfigManager> configManagerProvider;

  /**
   * Supplies the courier that the queue posts each parcel through.
   */
  public final Provider<NetworkCourier> networkCourierProvider;

  public final Provider<UserIdHolder> userIdHolderProvider;

  public final Provider<TimeProvider> timeProviderProvider;

  public final Provider<Context> contextProvider;

  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<MetrixMoshi> metrixMoshiProvider;

  public EventStoreQueueFactory(Provider<EventStore> eventStoreProvider,
      Provider<ParcelStamper> parcelStamperProvider, Provider<ConfigManager> configManagerProvider,
      Provider<NetworkCourier> networkCourierProvider, Provider<UserIdHolder> userIdHolderProvider,
      Provider<TimeProvider> timeProviderProvider, Provider<Context> contextProvider,
      Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<MetrixMoshi> metrixMoshiProvider) {
    this.eventStoreProvider = eventStoreProvider;
    this.parcelStamperProvider = parcelStamperProvider;
    this.configManagerProvider = configManagerProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.userIdHolderProvider = userIdHolderProvider;
    this.timeProviderProvider = timeProviderProvider;
    this.contextProvider = contextProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.metrixMoshiProvider = metrixMoshiProvider;
  }

  @Override
  public EventStoreQueue get() {
    // Providers are read once each, in the constructor's order: store, stamper, config, network
    // courier, user id holder, time provider, context, lifecycle, and moshi last.
    return new EventStoreQueue(eventStoreProvider.get(), parcelStamperProvider.get(), configManagerProvider.get(), networkCourierProvider.get(), userIdHolderProvider.get(), timeProviderProvider.get(), contextProvider.get(), metrixLifecycleProvider.get(), metrixMoshiProvider.get());
  }
}
