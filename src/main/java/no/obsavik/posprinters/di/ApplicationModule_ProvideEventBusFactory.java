/*
 * Returns the EventBus from ApplicationModule.provideEventBus on each get(), throwing via
 * checkNotNullFromProvides if it is null; it keeps no instance itself, so reuse depends on the
 * module.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.eventbus.EventBus;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvideEventBusFactory implements Provider<EventBus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideEventBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static ApplicationModule_ProvideEventBusFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideEventBusFactory(module);
  }

  public static EventBus provideEventBus(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventBus());
  }
}
