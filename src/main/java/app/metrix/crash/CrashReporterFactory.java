/*
 * Each get builds a new CrashReporter from the context and config manager providers, calling each
 * once. report writes through Mlog's global log handlers, so every instance reports crashes the
 * same way.
 */
package app.metrix.crash;

import android.content.Context;

import app.metrix.config.ConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrashReporterFactory implements Factory<CrashReporter> {
  public final Provider<Context> contextProvider;

  public final Provider<ConfigManager> configManagerProvider;

  public CrashReporterFactory(Provider<Context> contextProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.contextProvider = contextProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public CrashReporter get() {
    return new CrashReporter(contextProvider.get(), configManagerProvider.get());
  }
}
