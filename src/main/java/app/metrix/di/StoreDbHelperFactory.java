/*
 * Each get asks the module for a StoreDbHelper on the "metrix.db" database. It passes the
 * provider's Context rather than the module's own context field.
 */
package app.metrix.di;

import android.content.Context;

import app.device.StoreDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoreDbHelperFactory implements Factory<StoreDbHelper> {
  public final MetrixModule module;

  public final Provider<Context> contextProvider;

  public StoreDbHelperFactory(MetrixModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StoreDbHelper get() {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideStoreDbHelper(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
