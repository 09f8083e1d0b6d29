/*
 * Fills BaseActivity's package-private activityStateTracker field from a Provider. injectMembers
 * takes one tracker from the provider per call and hands it to the static setter, which can also
 * be called directly.
 */
package no.obsavik.posprinters.ui.activity.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.util.ActivityStateTracker;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<ActivityStateTracker> activityStateTrackerProvider;

  public BaseActivity_MembersInjector(Provider<ActivityStateTracker> activityStateTrackerProvider) {
    this.activityStateTrackerProvider = activityStateTrackerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<ActivityStateTracker> activityStateTrackerProvider) {
    return new BaseActivity_MembersInjector(activityStateTrackerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A fresh get() runs on every injection, so whether activities share one tracker depends on
    // the provider's scope.
    injectActivityStateTracker(instance, activityStateTrackerProvider.get());
  }

  public static void injectActivityStateTracker(BaseActivity instance,
      ActivityStateTracker activityStateTracker) {
    instance.activityStateTracker = activityStateTracker;
  }
}
