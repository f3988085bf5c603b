/*
 * Each get builds a new LegacySupport over whatever StoreDbHelper the provider returns, calling
 * the provider once per build and keeping nothing between calls.
 */
package app.metrix.config;

import app.device.StoreDbHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LegacySupportFactory implements Factory<LegacySupport> {
  public final Provider<StoreDbHelper> storeDbHelperProvider;

  public LegacySupportFactory(Provider<StoreDbHelper> storeDbHelperProvider) {
    this.storeDbHelperProvider = storeDbHelperProvider;
  }

  @Override
  public LegacySupport get() {
    return new LegacySupport(storeDbHelperProvider.get());
  }
}
