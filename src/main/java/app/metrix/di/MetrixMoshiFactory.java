/*
 * Dagger factory that creates a new MetrixMoshi on each get() without using its module;
 * MetrixComponentImpl wraps it in DoubleCheck so one instance is shared.
 */
package app.metrix.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.dorravo.internal.MetrixMoshi;

public final class MetrixMoshiFactory implements Factory<MetrixMoshi> {
  public final MetrixModule module;

  public MetrixMoshiFactory(MetrixModule module) {
    this.module = module;
  }

  @Override
  public MetrixMoshi get() {
    return Preconditions.checkNotNull(new MetrixMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
