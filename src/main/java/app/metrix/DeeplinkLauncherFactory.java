/*
 * Dagger factory that creates a DeeplinkLauncher from the session id provider, network courier,
 * Android Context and CoreContext providers. It stores only the providers and resolves all four on
 * each get(), so every call yields a fresh launcher unless the caller caches it.
 */
package app.metrix;

import android.content.Context;

import app.device.CoreContext;
import app.metrix.network.NetworkCourier;
import app.metrix.session.SessionIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeeplinkLauncherFactory implements Factory<DeeplinkLauncher> {
  public final Provider<SessionIdProvider> sessionIdProviderProvider;

  public final Provider<NetworkCourier> networkCourierProvider;

  public final Provider<Context> contextProvider;

  public final Provider<CoreContext> coreContextProvider;

  public DeeplinkLauncherFactory(Provider<SessionIdProvider> sessionIdProviderProvider,
      Provider<NetworkCourier> networkCourierProvider, Provider<Context> contextProvider,
      Provider<CoreContext> coreContextProvider) {
    this.sessionIdProviderProvider = sessionIdProviderProvider;
    this.networkCourierProvider = networkCourierProvider;
    this.contextProvider = contextProvider;
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public DeeplinkLauncher get() {
    // Arguments are resolved in constructor order. In MetrixComponentImpl all four providers are
    // DoubleCheck-wrapped, so repeated calls share the same dependencies.
    return new DeeplinkLauncher(sessionIdProviderProvider.get(), networkCourierProvider.get(), contextProvider.get(), coreContextProvider.get());
  }
}
