package no.obsavik.posprinters.mvp.presenter.base;

import com.arellomobile.mvp.MvpView;

import dagger.MembersInjector;

import no.obsavik.posprinters.domain.eventbus.EventBus;
import no.obsavik.posprinters.util.ConnectivityTracker;

/**
 * Sets fields declared on the base presenter, so they must stay non-private; the type parameter
 * only carries the view type through.
 */
public final class BaseMvpPresenter_MembersInjector<View extends MvpView> implements MembersInjector<BaseMvpPresenter<View>> {
    public static <View extends MvpView> void injectConnectivityTracker(BaseMvpPresenter<View> instance, ConnectivityTracker connectivityTracker) {
        instance.connectivityTracker = connectivityTracker;
    }

    public static <View extends MvpView> void injectEventBus(BaseMvpPresenter<View> instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
