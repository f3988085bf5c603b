/*
 * Each get wraps the context provider's current Context in a new GeoUtils; nothing is cached
 * between calls.
 */
package app.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeoUtilsProvider implements Factory<GeoUtils> {
  public final Provider<Context> contextProvider;

  public GeoUtilsProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GeoUtils get() {
    return new GeoUtils(contextProvider.get());
  }
}
