/*
 * Returns a new ParcelStamper on each get(), through the single shared instance field.
 */
package app.metrix.event;

import dagger.internal.Factory;

public final class ParcelStamperFactory implements Factory<ParcelStamper> {
  public static final ParcelStamperFactory instance = new ParcelStamperFactory();

  @Override
  public ParcelStamper get() {
    return new ParcelStamper();
  }
}
