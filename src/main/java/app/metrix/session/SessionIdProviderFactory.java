/*
 * Builds a SessionIdProvider on each get() from the legacy support and core context its providers
 * return.
 */
package app.metrix.session;

import app.device.CoreContext;
import app.metrix.config.LegacySupport;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionIdProviderFactory implements Factory<SessionIdProvider> {
  public final Provider<LegacySupport> legacySupportProvider;

  public final Provider<CoreContext> coreContextProvider;

  public SessionIdProviderFactory(Provider<LegacySupport> legacySupportProvider,
      Provider<CoreContext> coreContextProvider) {
    this.legacySupportProvider = legacySupportProvider;
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public SessionIdProvider get() {
    // The legacy support comes first and the core context second, as the constructor expects.
    return new SessionIdProvider(legacySupportProvider.get(), coreContextProvider.get());
  }
}
