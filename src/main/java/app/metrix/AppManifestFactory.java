/*
 * Dagger factory that builds a new AppManifest on every get() call, passing it the AppInfoReader
 * that the injected provider returns at that moment.
 */
package app.metrix;

import app.device.AppInfoReader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppManifestFactory implements Factory<AppManifest> {
  public final Provider<AppInfoReader> applicationInfoHelperProvider;

  public AppManifestFactory(Provider<AppInfoReader> applicationInfoHelperProvider) {
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
  }

  @Override
  public AppManifest get() {
    return new AppManifest(applicationInfoHelperProvider.get());
  }
}
