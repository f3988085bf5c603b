/*
 * Each get builds a new TelephonyHolder from the context and telephony providers, calling each
 * once. Whatever the telephony provider returns, null included, goes straight to the constructor.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimInfoProvider implements Factory<TelephonyHolder> {
  public final Provider<Context> contextProvider;

  public final Provider<TelephonyManager> telephonyManagerProvider;

  public SimInfoProvider(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public TelephonyHolder get() {
    return new TelephonyHolder(contextProvider.get(), telephonyManagerProvider.get());
  }
}
