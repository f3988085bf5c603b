/*
 * Builds a NetworkCourier on each get() call from four providers. The courier then reads its
 * server address, app id, user id and signature from whatever objects those providers returned.
 */
package app.metrix.network;

import app.metrix.AppManifest;
import app.metrix.AuthenticationHelper;
import app.metrix.UserIdHolder;
import app.metrix.config.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkCourierFactory implements Factory<NetworkCourier> {
  public final Provider<AppManifest> appManifestProvider;

  public final Provider<TimeProvider> timeProviderProvider;

  public final Provider<UserIdHolder> userIdHolderProvider;

  public final Provider<AuthenticationHelper> authenticationHelperProvider;

  public NetworkCourierFactory(Provider<AppManifest> appManifestProvider,
      Provider<TimeProvider> timeProviderProvider, Provider<UserIdHolder> userIdHolderProvider,
      Provider<AuthenticationHelper> authenticationHelperProvider) {
    this.appManifestProvider = appManifestProvider;
    this.timeProviderProvider = timeProviderProvider;
    this.userIdHolderProvider = userIdHolderProvider;
    this.authenticationHelperProvider = authenticationHelperProvider;
  }

  @Override
  public NetworkCourier get() {
    // The arguments follow NetworkCourier's constructor: manifest, time provider, user id holder,
    // authentication helper.
    return new NetworkCourier(appManifestProvider.get(), timeProviderProvider.get(), userIdHolderProvider.get(), authenticationHelperProvider.get());
  }
}
