/*
 * Dagger field injector for the generic BaseMvpPresenter, filling its connectivityTracker and
 * eventBus fields from two providers. One injector works for any View type argument because only
 * the base class fields are written, and the static methods let other code set those two fields
 * directly.
 */
package no.obsavik.posprinters.mvp.presenter.base;

import com.arellomobile.mvp.MvpView;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.eventbus.EventBus;
import no.obsavik.posprinters.util.ConnectivityTracker;

public final class BaseMvpPresenter_MembersInjector<View extends MvpView> implements MembersInjector<BaseMvpPresenter<View>> {
    private final Provider<ConnectivityTracker> connectivityTrackerProvider;

    private final Provider<EventBus> eventBusProvider;

    public BaseMvpPresenter_MembersInjector(Provider<ConnectivityTracker> connectivityTrackerProvider, Provider<EventBus> eventBusProvider) {
        this.connectivityTrackerProvider = connectivityTrackerProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public void injectMembers(BaseMvpPresenter<View> instance) {
        // The tracker is set before the event bus; each call asks both providers for a value
        // again.
        injectConnectivityTracker(instance, connectivityTrackerProvider.get());
        injectEventBus(instance, eventBusProvider.get());
    }
    public static <View extends MvpView> void injectConnectivityTracker(BaseMvpPresenter<View> instance, ConnectivityTracker connectivityTracker) {
        instance.connectivityTracker = connectivityTracker;
    }

    public static <View extends MvpView> void injectEventBus(BaseMvpPresenter<View> instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
