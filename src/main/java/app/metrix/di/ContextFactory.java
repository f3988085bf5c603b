/*
 * Dagger factory that hands out the Context held by MetrixModule, throwing NullPointerException
 * with a fixed message when that field is null.
 */
package app.metrix.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  public final MetrixModule module;

  public ContextFactory(MetrixModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(module.context, "Cannot return null from a non-@Nullable @Provides method");
  }
}
