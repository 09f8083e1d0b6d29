/*
 * Supplies ConnectivityTracker instances built from a provider of Context and a provider of
 * EventBus. Each get call pulls fresh values from both providers and builds a new tracker, so
 * holding one instance depends on how the caller keeps this provider.
 */
package no.obsavik.posprinters.util;

import android.content.Context;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.eventbus.EventBus;

public final class ConnectivityTracker_Factory implements Provider<ConnectivityTracker> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  public ConnectivityTracker_Factory(Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ConnectivityTracker get() {
    // The providers are read in constructor order, context first and then the event bus.
    return newInstance(contextProvider.get(), eventBusProvider.get());
  }

  public static ConnectivityTracker_Factory create(Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider) {
    return new ConnectivityTracker_Factory(contextProvider, eventBusProvider);
  }

  public static ConnectivityTracker newInstance(Context context, EventBus eventBus) {
    return new ConnectivityTracker(context, eventBus);
  }
}
