/*
 * Wraps ApplicationModule.provideAppUpdater as a Dagger Factory, taking the Context it needs from
 * a second Provider.
 */
package no.obsavik.posprinters.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import no.obsavik.appupdater.AppUpdater;

public final class ApplicationModule_ProvideAppUpdaterFactory implements Factory<AppUpdater> {
  private final ApplicationModule module;

  private final Provider<Context> applicationContextProvider;

  public ApplicationModule_ProvideAppUpdaterFactory(ApplicationModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public AppUpdater get() {
    // The Context is fetched on each call just before the module method runs, and this class
    // stores neither it nor the AppUpdater.
    return provideAppUpdater(module, applicationContextProvider.get());
  }

  public static ApplicationModule_ProvideAppUpdaterFactory create(ApplicationModule module,
      Provider<Context> applicationContextProvider) {
    return new ApplicationModule_ProvideAppUpdaterFactory(module, applicationContextProvider);
  }

  public static AppUpdater provideAppUpdater(ApplicationModule instance, Context appContext) {
    // If the module returns null, checkNotNullFromProvides throws NullPointerException rather than
    // passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideAppUpdater(appContext));
  }
}
