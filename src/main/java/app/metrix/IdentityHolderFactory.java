package app.metrix;

import app.device.CoreContext;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies AttributesHolder despite the class name. Each get builds a new instance from the core
 * context.
 */
public final class IdentityHolderFactory implements Factory<AttributesHolder> {
  public final Provider<CoreContext> coreContextProvider;

  public IdentityHolderFactory(Provider<CoreContext> coreContextProvider) {
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public AttributesHolder get() {
    return new AttributesHolder(coreContextProvider.get());
  }
}
