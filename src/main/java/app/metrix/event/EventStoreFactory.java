/*
 * Builds an EventStore on each get() call from the values its three providers return at that
 * moment.
 */
package app.metrix.event;

import android.content.Context;

import app.metrix.config.ConfigManager;
import ir.dorravo.internal.MetrixMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventStoreFactory implements Factory<EventStore> {
  public final Provider<MetrixMoshi> metrixMoshiProvider;

  public final Provider<ConfigManager> configManagerProvider;

  public final Provider<Context> contextProvider;

  public EventStoreFactory(Provider<MetrixMoshi> metrixMoshiProvider,
      Provider<ConfigManager> configManagerProvider, Provider<Context> contextProvider) {
    this.metrixMoshiProvider = metrixMoshiProvider;
    this.configManagerProvider = configManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EventStore get() {
    // The arguments follow EventStore's constructor order: moshi, then config, then context.
    return new EventStore(metrixMoshiProvider.get(), configManagerProvider.get(), contextProvider.get());
  }
}
