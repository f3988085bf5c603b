package app.metrix.session;

import dagger.internal.Factory;

public final class SessionDefaults implements Factory<AppLifecycleListener> {
  public static final SessionDefaults instance = new SessionDefaults();

  @Override
  public AppLifecycleListener get() {
    return new AppLifecycleListener();
  }
}
