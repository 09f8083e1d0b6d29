package no.obsavik.posprinters.utils.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import no.obsavik.posprinters.domain.L;

/**
 * Observer whose onError only logs and whose onComplete does nothing; callers override onNext.
 */
public class DefaultSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        L.e(e);
    }

    @Override
    public void onComplete() {
    }
}
