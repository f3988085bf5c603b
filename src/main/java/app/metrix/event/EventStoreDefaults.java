package app.metrix.event;

import dagger.internal.Factory;

public final class EventStoreDefaults implements Factory<ParcelStamper> {
  public static final EventStoreDefaults instance = new EventStoreDefaults();

  @Override
  public ParcelStamper get() {
    return new ParcelStamper();
  }
}
