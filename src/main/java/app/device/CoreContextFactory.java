/*
 * Each get builds a new CoreContext from the Moshi and Context providers. Every instance opens the
 * same "metrix_core" preferences file, so separate instances still read and write the same stored
 * keys.
 */
package app.device;

import android.content.Context;

import ir.dorravo.internal.MetrixMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoreContextFactory implements Factory<CoreContext> {
  public final Provider<MetrixMoshi> metrixMoshiProvider;

  public final Provider<Context> contextProvider;

  public CoreContextFactory(Provider<MetrixMoshi> metrixMoshiProvider,
      Provider<Context> contextProvider) {
    this.metrixMoshiProvider = metrixMoshiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CoreContext get() {
    return new CoreContext(metrixMoshiProvider.get(), contextProvider.get());
  }
}
