/*
 * Injects a PrintActivity's dependencies. injectMembers first sets the inherited
 * ActivityStateTracker through the base class's injector, then sets ecomPrintService, calling each
 * provider's get() on every injection.
 */
package no.obsavik.posprinters.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.service.EcomPrintService;
import no.obsavik.posprinters.ui.activity.base.BaseActivity_MembersInjector;
import no.obsavik.posprinters.util.ActivityStateTracker;

public final class PrintActivity_MembersInjector implements MembersInjector<PrintActivity> {
  private final Provider<ActivityStateTracker> activityStateTrackerProvider;

  private final Provider<EcomPrintService> ecomPrintServiceProvider;

  public PrintActivity_MembersInjector(
      Provider<ActivityStateTracker> activityStateTrackerProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider) {
    this.activityStateTrackerProvider = activityStateTrackerProvider;
    this.ecomPrintServiceProvider = ecomPrintServiceProvider;
  }

  public static MembersInjector<PrintActivity> create(
      Provider<ActivityStateTracker> activityStateTrackerProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider) {
    return new PrintActivity_MembersInjector(activityStateTrackerProvider, ecomPrintServiceProvider);
  }

  @Override
  public void injectMembers(PrintActivity instance) {
    BaseActivity_MembersInjector.injectActivityStateTracker(instance, activityStateTrackerProvider.get());
    injectEcomPrintService(instance, ecomPrintServiceProvider.get());
  }

  /**
   * The protected field can be written directly because this class is in the same package as
   * PrintActivity.
   */
  public static void injectEcomPrintService(PrintActivity instance,
      EcomPrintService ecomPrintService) {
    instance.ecomPrintService = ecomPrintService;
  }
}
