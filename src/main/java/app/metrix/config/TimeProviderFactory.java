/*
 * Each get builds a new TimeProvider from the core context provider. now() answers in milliseconds
 * from the system clock, so separate instances agree.
 */
package app.metrix.config;

import app.device.CoreContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeProviderFactory implements Factory<TimeProvider> {
  public final Provider<CoreContext> coreContextProvider;

  public TimeProviderFactory(Provider<CoreContext> coreContextProvider) {
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public TimeProvider get() {
    return new TimeProvider(coreContextProvider.get());
  }
}
