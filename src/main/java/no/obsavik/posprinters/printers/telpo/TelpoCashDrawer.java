/*
 * Opens the Telpo cash drawer and reads its state through the static MoneyBox API. Each call is
 * wrapped in an RxJava Observable whose work runs again on every subscription. openDrawer emits
 * true and then completes, or passes any failure to onError. getCashDrawerStatus emits one mapped
 * integer.
 */
package no.obsavik.posprinters.printers.telpo;

import com.common.apiutil.moneybox.MoneyBox;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosCashdrawer;

import rx.Observable;
import rx.Subscriber;

public class TelpoCashDrawer extends PosCashdrawer {
    @Override
    public Observable<Boolean> openDrawer() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // A return of -3 from MoneyBox.open is the only result treated as failure. It
                    // is thrown as an exception so the outer catch sends it to onError.
                    if (MoneyBox.open() == -3) {
                        throw new Exception("Telpo cashdawer error: Low power");
                    }

                    try {
                        // The drawer is closed after a fixed 500 ms pause. If the sleep is
                        // interrupted, close is skipped, but success is still emitted.
                        Thread.sleep(500);
                        MoneyBox.close();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    @Override
    public Observable<Integer> getCashDrawerStatus() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    int state = MoneyBox.getState();
                    L.d("Telpo getCashDrawerStatus = " + state);
                    // A raw state of 1 maps to 2, and any other value maps to 1.
                    if (state == 1) {
                        subscriber.onNext(2);
                    } else {
                        subscriber.onNext(1);
                    }
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
