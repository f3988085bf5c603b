/*
 * Each get builds a new AppInfoReader, calling the context provider once per build; this factory
 * keeps no instance of its own between calls.
 */
package app.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppInfoReaderFactory implements Factory<AppInfoReader> {
  public final Provider<Context> contextProvider;

  public AppInfoReaderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppInfoReader get() {
    return new AppInfoReader(contextProvider.get());
  }
}
