/*
 * Each get builds a new MetrixLifecycle with both relays false, so readiness signals reach only
 * code that shares one returned instance.
 */
package app.metrix.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MetrixLifecycleFactory implements Factory<MetrixLifecycle> {
  public final Provider<Context> contextProvider;

  public MetrixLifecycleFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MetrixLifecycle get() {
    return new MetrixLifecycle(contextProvider.get());
  }
}
