/*
 * Each get builds a new ConfigManager from the lifecycle, network courier and core context
 * providers. Its stored config is shared through preferences, but update signals readiness only on
 * the MetrixLifecycle it received. Waiters must therefore hold that same lifecycle instance to be
 * released.
 */
package app.metrix.config;

import app.device.CoreContext;
import app.metrix.network.NetworkCourier;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigManagerFactory implements Factory<ConfigManager> {
  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<NetworkCourier> networkCourierProvider;

  public final Provider<CoreContext> coreContextProvider;

  public ConfigManagerFactory(Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<NetworkCourier> networkCourierProvider, Provider<CoreContext> coreContextProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public ConfigManager get() {
    return new ConfigManager(metrixLifecycleProvider.get(), networkCourierProvider.get(), coreContextProvider.get());
  }
}
