/*
 * Dependency graph for the app.metrix objects, built from a single MetrixModule. The constructor
 * calls initialize, which wires one provider per type, each taking providers created before it.
 * Most are wrapped in DoubleCheck, so the first get() creates the object and later calls return
 * that same instance. The store helper, time provider, event courier and telephony manager
 * providers instead build a new object on every call. Scoped objects therefore appear lazily, when
 * an accessor or inject method first asks for them. Accessors mostly delegate to these providers,
 * and the two inject methods fill fields on task objects.
 */
package app.metrix.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.device.AppInfoReader;
import app.device.AppInfoReaderFactory;
import app.device.CoreContext;
import app.device.CoreContextFactory;
import app.device.DeviceInfoHelper;
import app.device.DeviceInfoHelperFactory;
import app.device.GeoUtils;
import app.device.GeoUtilsProvider;
import app.device.NetworkInfoHelper;
import app.device.NetworkInfoHelperProvider;
import app.device.SimInfoProvider;
import app.device.StoreDbHelper;
import app.device.TelephonyHolder;
import app.metrix.AppManifest;
import app.metrix.AppManifestFactory;
import app.metrix.AttributesHolder;
import app.metrix.AttributesHolderFactory;
import app.metrix.AttributionManager;
import app.metrix.AttributionManagerFactory;
import app.metrix.AuthenticationHelper;
import app.metrix.AuthenticationHelperFactory;
import app.metrix.DeeplinkLauncher;
import app.metrix.DeeplinkLauncherFactory;
import app.metrix.ReferrerManager;
import app.metrix.UserIdHolder;
import app.metrix.UserIdHolderFactory;
import app.metrix.config.ConfigManager;
import app.metrix.config.ConfigManagerFactory;
import app.metrix.config.LegacySupport;
import app.metrix.config.LegacySupportFactory;
import app.metrix.config.MetrixLifecycle;
import app.metrix.config.MetrixLifecycleFactory;
import app.metrix.config.TimeProvider;
import app.metrix.config.TimeProviderFactory;
import app.metrix.crash.CrashReporter;
import app.metrix.crash.CrashReporterFactory;
import app.metrix.event.EventCourier;
import app.metrix.event.EventCourierFactory;
import app.metrix.event.EventStore;
import app.metrix.event.EventStoreFactory;
import app.metrix.event.EventStoreQueue;
import app.metrix.event.EventStoreQueueFactory;
import app.metrix.event.ParcelStamper;
import app.metrix.event.ParcelStamperFactory;
import app.metrix.network.NetworkCourier;
import app.metrix.network.NetworkCourierFactory;
import app.metrix.session.AppLifecycleListener;
import app.metrix.session.AppLifecycleListenerFactory;
import app.metrix.session.AppLifecycleNotifier;
import app.metrix.session.AppLifecycleNotifierFactory;
import app.metrix.session.LastSessionHolder;
import app.metrix.session.LastSessionHolderFactory;
import app.metrix.session.SessionFlow;
import app.metrix.session.SessionFlowFactory;
import app.metrix.session.SessionIdProvider;
import app.metrix.session.SessionIdProviderFactory;

import dagger.internal.DoubleCheck;

import ir.dorravo.dagger.MetrixComponent;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.messaging.EventsPosterTask;
import ir.dorravo.session.SessionEndDetectorTask;

import javax.inject.Provider;

public final class MetrixComponentImpl implements MetrixComponent {
  /**
   * Each provider field is set once by initialize. Factories receive the provider objects
   * themselves as arguments, so reassigning a field later would not change what already-wired
   * factories use.
   */
  public Provider<Context> contextProvider;

  public Provider<MetrixLifecycle> metrixLifecycleProvider;

  public Provider<AppInfoReader> applicationInfoHelperProvider;

  public Provider<AppManifest> appManifestProvider;

  public Provider<MetrixMoshi> metrixMoshiProvider;

  public Provider<StoreDbHelper> storeDbHelperProvider;

  public Provider<LegacySupport> legacySupportProvider;

  public Provider<CoreContext> coreContextProvider;

  public Provider<SessionIdProvider> sessionIdProviderProvider;

  public Provider<TimeProvider> timeProviderProvider;

  public Provider<UserIdHolder> userIdHolderProvider;

  public Provider<AuthenticationHelper> authenticationHelperProvider;

  public Provider<NetworkCourier> networkCourierProvider;

  public Provider<DeeplinkLauncher> deeplinkLauncherProvider;

  public Provider<ConfigManager> metrixConfigManagerProvider;

  public Provider<EventStore> eventStoreProvider;

  public Provider<ParcelStamper> parcelStamperProvider;

  public Provider<EventStoreQueue> eventStoreQueueProvider;

  public Provider<AttributesHolder> attributesHolderProvider;

  public Provider<LastSessionHolder> lastSessionHolderProvider;

  public Provider<EventCourier> eventCourierProvider;

  public Provider<AppLifecycleListener> appLifecycleListenerProvider;

  public Provider<AttributionManager> attributionManagerProvider;

  public Provider<TelephonyManager> telephonyManagerProvider;

  public Provider<NetworkInfoHelper> networkInfoHelperProvider;

  public Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  public Provider<GeoUtils> geoUtilsProvider;

  public Provider<TelephonyHolder> simInfoProvider;

  public Provider<SessionFlow> sessionProviderProvider;

  public Provider<AppLifecycleNotifier> appLifecycleNotifierProvider;

  public Provider<CrashReporter> crashReporterProvider;

  /**
   * All wiring happens in this call, so the component is usable as soon as the constructor
   * returns; metrixModule is passed on to the context, Moshi, store helper and telephony
   * factories.
   */
  public MetrixComponentImpl(MetrixModule metrixModule) {

    initialize(metrixModule);
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final MetrixModule metrixModule) {
    // Order matters: each factory is constructed with provider fields assigned above it. Moving a
    // line below a line that reads its provider would pass null into that factory, which would
    // fail on first get(). Context comes first because most other factories depend on it.
    this.contextProvider = DoubleCheck.provider(new ContextFactory(metrixModule));
    this.metrixLifecycleProvider = DoubleCheck.provider(new MetrixLifecycleFactory(contextProvider));
    this.applicationInfoHelperProvider = DoubleCheck.provider(new AppInfoReaderFactory(contextProvider));
    this.appManifestProvider = DoubleCheck.provider(new AppManifestFactory(applicationInfoHelperProvider));
    this.metrixMoshiProvider = DoubleCheck.provider(new MetrixMoshiFactory(metrixModule));
    // Not wrapped in DoubleCheck, so each get() creates a new StoreDbHelper; only the
    // LegacySupport factory receives this provider.
    this.storeDbHelperProvider = new StoreDbHelperFactory(metrixModule, contextProvider);
    this.legacySupportProvider = DoubleCheck.provider(new LegacySupportFactory(storeDbHelperProvider));
    this.coreContextProvider = DoubleCheck.provider(new CoreContextFactory(metrixMoshiProvider, contextProvider));
    this.sessionIdProviderProvider = DoubleCheck.provider(new SessionIdProviderFactory(legacySupportProvider, coreContextProvider));
    // Unscoped: every get() builds a fresh TimeProvider around the shared CoreContext, matching
    // the timeProvider() accessor. Singletons that take it, such as the network courier, receive
    // one instance when they are first built.
    this.timeProviderProvider = new TimeProviderFactory(coreContextProvider);
    this.userIdHolderProvider = DoubleCheck.provider(new UserIdHolderFactory(metrixLifecycleProvider, legacySupportProvider, coreContextProvider));
    this.authenticationHelperProvider = DoubleCheck.provider(new AuthenticationHelperFactory(coreContextProvider));
    // The network courier depends on the manifest, time provider, user id holder and
    // authentication helper, all wired above. The deeplink launcher, config manager, event store
    // queue and attribution manager below all need it.
    this.networkCourierProvider = DoubleCheck.provider(new NetworkCourierFactory(appManifestProvider, timeProviderProvider, userIdHolderProvider, authenticationHelperProvider));
    this.deeplinkLauncherProvider = DoubleCheck.provider(new DeeplinkLauncherFactory(sessionIdProviderProvider, networkCourierProvider, contextProvider, coreContextProvider));
    this.metrixConfigManagerProvider = DoubleCheck.provider(new ConfigManagerFactory(metrixLifecycleProvider, networkCourierProvider, coreContextProvider));
    this.eventStoreProvider = DoubleCheck.provider(new EventStoreFactory(metrixMoshiProvider, metrixConfigManagerProvider, contextProvider));
    // ParcelStamperFactory.instance is already a provider. DoubleCheck still caches its first
    // result for reuse.
    this.parcelStamperProvider = DoubleCheck.provider(ParcelStamperFactory.instance);
    // The event store queue gathers nine dependencies and is shared by the session flow, every
    // event courier and both inject methods, so DoubleCheck keeps a single queue per component.
    this.eventStoreQueueProvider = DoubleCheck.provider(new EventStoreQueueFactory(eventStoreProvider, parcelStamperProvider, metrixConfigManagerProvider, networkCourierProvider, userIdHolderProvider, timeProviderProvider, contextProvider, metrixLifecycleProvider, metrixMoshiProvider));
    this.attributesHolderProvider = DoubleCheck.provider(new AttributesHolderFactory(coreContextProvider));
    this.lastSessionHolderProvider = DoubleCheck.provider(new LastSessionHolderFactory(coreContextProvider));
    // Left unscoped, so every get() makes a new EventCourier. The attribution manager and session
    // flow each get a courier from this provider when first built.
    this.eventCourierProvider = new EventCourierFactory(eventStoreQueueProvider, sessionIdProviderProvider, metrixLifecycleProvider, timeProviderProvider, metrixConfigManagerProvider, attributesHolderProvider, lastSessionHolderProvider);
    // AppLifecycleListenerFactory.instance is a shared factory object. DoubleCheck makes the
    // listener itself a single instance, used by the attribution manager, session flow and
    // lifecycle notifier.
    this.appLifecycleListenerProvider = DoubleCheck.provider(AppLifecycleListenerFactory.instance);
    this.attributionManagerProvider = DoubleCheck.provider(new AttributionManagerFactory(metrixLifecycleProvider, networkCourierProvider, eventCourierProvider, applicationInfoHelperProvider, appLifecycleListenerProvider, coreContextProvider));
    // Not cached: TelephonyManagerFactory produces a TelephonyManager from the module and Context
    // on every get(). The network, device and SIM helpers each request one when first built.
    this.telephonyManagerProvider = new TelephonyManagerFactory(metrixModule, contextProvider);
    this.networkInfoHelperProvider = DoubleCheck.provider(new NetworkInfoHelperProvider(contextProvider, telephonyManagerProvider));
    this.deviceInfoHelperProvider = DoubleCheck.provider(new DeviceInfoHelperFactory(contextProvider, telephonyManagerProvider));
    this.geoUtilsProvider = DoubleCheck.provider(new GeoUtilsProvider(contextProvider));
    this.simInfoProvider = DoubleCheck.provider(new SimInfoProvider(contextProvider, telephonyManagerProvider));
    // Session flow takes ten providers and is wired near the end, after all of them exist; it is
    // the object handed to SessionEndDetectorTask.
    this.sessionProviderProvider = DoubleCheck.provider(new SessionFlowFactory(timeProviderProvider, eventCourierProvider, metrixConfigManagerProvider, metrixLifecycleProvider, appLifecycleListenerProvider, sessionIdProviderProvider, eventStoreQueueProvider, contextProvider, lastSessionHolderProvider, coreContextProvider));
    this.appLifecycleNotifierProvider = DoubleCheck.provider(new AppLifecycleNotifierFactory(appLifecycleListenerProvider));
    this.crashReporterProvider = DoubleCheck.provider(new CrashReporterFactory(contextProvider, metrixConfigManagerProvider));
  }

  @Override
  public Context context() {
    // Singleton accessors like this return the DoubleCheck-cached instance, creating it and any
    // not-yet-built dependencies on the first call.
    return contextProvider.get();
  }

  @Override
  public MetrixLifecycle metrixLifecycle() {
    return metrixLifecycleProvider.get();
  }

  @Override
  public AppManifest appManifest() {
    return appManifestProvider.get();
  }

  @Override
  public MetrixMoshi metrixMoshi() {
    return metrixMoshiProvider.get();
  }

  @Override
  public ReferrerManager referrerManager() {
    // Not cached: each call builds a new ReferrerManager with a fresh TimeProvider from
    // timeProvider(), while the other five arguments are shared singletons.
    return new ReferrerManager(contextProvider.get(), metrixLifecycleProvider.get(), timeProvider(), sessionIdProviderProvider.get(), deeplinkLauncherProvider.get(), coreContextProvider.get());
  }

  @Override
  public UserIdHolder userIdHolder() {
    return userIdHolderProvider.get();
  }

  @Override
  public ConfigManager metrixConfigManager() {
    return metrixConfigManagerProvider.get();
  }

  @Override
  public AttributionManager attributionManager() {
    return attributionManagerProvider.get();
  }

  @Override
  public AppInfoReader applicationInfoHelper() {
    return applicationInfoHelperProvider.get();
  }

  @Override
  public NetworkInfoHelper networkInfoHelper() {
    return networkInfoHelperProvider.get();
  }

  @Override
  public DeviceInfoHelper deviceInfoHelper() {
    return deviceInfoHelperProvider.get();
  }

  @Override
  public GeoUtils geoUtils() {
    return geoUtilsProvider.get();
  }

  @Override
  public TelephonyHolder simInfoHelper() {
    return simInfoProvider.get();
  }

  @Override
  public ParcelStamper parcelStamper() {
    return parcelStamperProvider.get();
  }

  @Override
  public NetworkCourier networkCourier() {
    return networkCourierProvider.get();
  }

  @Override
  public AuthenticationHelper authenticationHelper() {
    return authenticationHelperProvider.get();
  }

  @Override
  public EventCourier eventCourier() {
    // Builds a new EventCourier on each call from the same dependencies EventCourierFactory is
    // wired with, plus a fresh TimeProvider, so separate calls return distinct couriers.
    return new EventCourier(eventStoreQueueProvider.get(), sessionIdProviderProvider.get(), metrixLifecycleProvider.get(), timeProvider(), metrixConfigManagerProvider.get(), attributesHolderProvider.get(), lastSessionHolderProvider.get());
  }

  @Override
  public SessionFlow sessionProvider() {
    return sessionProviderProvider.get();
  }

  @Override
  public SessionIdProvider sessionIdProvider() {
    return sessionIdProviderProvider.get();
  }

  @Override
  public AppLifecycleNotifier appLifecycleNotifier() {
    return appLifecycleNotifierProvider.get();
  }

  @Override
  public AttributesHolder attributesHolder() {
    return attributesHolderProvider.get();
  }

  @Override
  public TimeProvider timeProvider() {
    // Each call returns a new TimeProvider over the single shared CoreContext.
    return new TimeProvider(coreContextProvider.get());
  }

  @Override
  public EventStore eventStore() {
    return eventStoreProvider.get();
  }

  @Override
  public CrashReporter crashReporter() {
    return crashReporterProvider.get();
  }

  @Override
  public DeeplinkLauncher deeplinkLauncher() {
    return deeplinkLauncherProvider.get();
  }

  @Override
  public LegacySupport legacySupport() {
    return legacySupportProvider.get();
  }

  @Override
  public void inject(SessionEndDetectorTask sessionEndDetectorTask) {
    // Both providers are DoubleCheck-wrapped, so the task receives the shared session flow. The
    // call below only creates the shared queue if no earlier request has done so.
    sessionEndDetectorTask.sessionProvider = sessionProviderProvider.get();
    // The event store queue is resolved here, but the instance is not kept.
    eventStoreQueueProvider.get();
  }

  @Override
  public void inject(EventsPosterTask eventsPosterTask) {
    // Hands the task the same cached queue that the session flow and event couriers use, creating
    // it on first injection if needed.
    eventsPosterTask.eventStoreQueue = eventStoreQueueProvider.get();
  }
}
