/*
 * Holders built here keep no state of their own. defaultTracker and store read and write the
 * "default_tracker" and "store" keys, so any two holders see the same values.
 */
package app.metrix;

import app.device.CoreContext;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get builds a new AttributesHolder from the core context.
 */
public final class AttributesHolderFactory implements Factory<AttributesHolder> {
  public final Provider<CoreContext> coreContextProvider;

  public AttributesHolderFactory(Provider<CoreContext> coreContextProvider) {
    this.coreContextProvider = coreContextProvider;
  }

  @Override
  public AttributesHolder get() {
    return new AttributesHolder(coreContextProvider.get());
  }
}
