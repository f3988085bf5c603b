/*
 * Each get builds a new NetworkInfoHelper, calling both providers once. The TelephonyManager
 * passed on may be null; the helper then reports null network type, generation, operator codes and
 * cell ids.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkInfoHelperProvider implements Factory<NetworkInfoHelper> {
  public final Provider<Context> contextProvider;

  public final Provider<TelephonyManager> telephonyManagerProvider;

  public NetworkInfoHelperProvider(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public NetworkInfoHelper get() {
    return new NetworkInfoHelper(contextProvider.get(), telephonyManagerProvider.get());
  }
}
