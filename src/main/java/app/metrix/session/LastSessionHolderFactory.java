/*
 * Builds a LastSessionHolder on each get() call, passing the CoreContext its provider returns; the
 * holder only keeps it in a public field.
 */
package app.metrix.session;

import app.device.CoreContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LastSessionHolderFactory implements Factory<LastSessionHolder> {
  public final Provider<CoreContext> coreContextProvider;

  public LastSessionHolderFactory(Provider<CoreContext> coreContextProvider) {
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public LastSessionHolder get() {
    return new LastSessionHolder(coreContextProvider.get());
  }
}
