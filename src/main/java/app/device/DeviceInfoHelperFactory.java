/*
 * Each get builds a new DeviceInfoHelper from the context and telephony providers. The
 * TelephonyManager may be null on a device without telephony, and the helper takes it as nullable.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoHelperFactory implements Factory<DeviceInfoHelper> {
  public final Provider<Context> contextProvider;

  public final Provider<TelephonyManager> telephonyManagerProvider;

  public DeviceInfoHelperFactory(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public DeviceInfoHelper get() {
    return new DeviceInfoHelper(contextProvider.get(), telephonyManagerProvider.get());
  }
}
