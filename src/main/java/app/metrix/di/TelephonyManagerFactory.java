/*
 * Each get asks the module for the TELEPHONY_SERVICE system service. Unlike StoreDbHelperFactory,
 * it adds no null check, so consumers must accept a null TelephonyManager.
 */
package app.metrix.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/** A device without telephony gives null. */
public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  public final MetrixModule module;

  public final Provider<Context> contextProvider;

  public TelephonyManagerFactory(MetrixModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    return module.provideTelephonyManager(contextProvider.get());
  }
}
