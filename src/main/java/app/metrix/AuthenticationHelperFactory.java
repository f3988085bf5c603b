/*
 * Dagger factory that builds a new AuthenticationHelper around the CoreContext from its provider
 * on each get(); MetrixComponentImpl wraps it in DoubleCheck to keep one instance.
 */
package app.metrix;

import app.device.CoreContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationHelperFactory implements Factory<AuthenticationHelper> {
  public final Provider<CoreContext> coreContextProvider;

  public AuthenticationHelperFactory(Provider<CoreContext> coreContextProvider) {
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public AuthenticationHelper get() {
    return new AuthenticationHelper(coreContextProvider.get());
  }
}
