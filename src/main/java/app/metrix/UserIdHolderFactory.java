/*
 * Dagger factory that builds a UserIdHolder from MetrixLifecycle, LegacySupport and CoreContext,
 * resolving each provider anew on every get(); it holds no state beyond the three providers.
 */
package app.metrix;

import app.device.CoreContext;
import app.metrix.config.LegacySupport;
import app.metrix.config.MetrixLifecycle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserIdHolderFactory implements Factory<UserIdHolder> {
  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<LegacySupport> legacySupportProvider;

  public final Provider<CoreContext> coreContextProvider;

  public UserIdHolderFactory(Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<LegacySupport> legacySupportProvider, Provider<CoreContext> coreContextProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.legacySupportProvider = legacySupportProvider;
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public UserIdHolder get() {
    // MetrixComponentImpl caches the result through DoubleCheck, so in that component this runs at
    // most once.
    return new UserIdHolder(metrixLifecycleProvider.get(), legacySupportProvider.get(), coreContextProvider.get());
  }
}
