/*
 * Dagger factory for ActivityStateTracker. Each get() call builds a new tracker, and the
 * @Singleton scope is left to the component that uses this factory.
 */
package no.obsavik.posprinters.util;

import dagger.internal.Factory;

public final class ActivityStateTracker_Factory implements Factory<ActivityStateTracker> {
  @Override
  public ActivityStateTracker get() {
    return newInstance();
  }

  public static ActivityStateTracker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActivityStateTracker newInstance() {
    return new ActivityStateTracker();
  }

  /**
   * Holder idiom: the shared factory instance is created lazily on the first create() call, and
   * class loading makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final ActivityStateTracker_Factory INSTANCE = new ActivityStateTracker_Factory();
  }
}
