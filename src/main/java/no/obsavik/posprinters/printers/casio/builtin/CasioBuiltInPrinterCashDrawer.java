/*
 * Opens and queries the cash drawer reached through a RegIODrawerPort, each operation a one-shot
 * RxJava Observable that builds its own Drawer and port on subscription. In both methods the
 * Drawer is opened first with the unit number and host and then with the port object, before any
 * drawer command is sent.
 */
package no.obsavik.posprinters.printers.casio.builtin;

import jp.co.dradania.vx.framework.device.Drawer;
import jp.co.dradania.vx.framework.device.RegIODrawerPort;

import no.obsavik.posprinters.domain.model.PosCashdrawer;

import rx.Observable;
import rx.Subscriber;

public class CasioBuiltInPrinterCashDrawer extends PosCashdrawer {

    @Override
    public Observable<Boolean> openDrawer() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RegIODrawerPort drawerPort = new RegIODrawerPort(1, "localhost");

                    Drawer drawerCli = new Drawer();
                    try {
                        // Opened by number and host first, then by port; close sits in finally so
                        // the drawer is released even when setOpen throws, after which the outer
                        // catch reports the error.
                        drawerCli.open(1, "localhost");
                        drawerCli.open(drawerPort);
                        drawerCli.setOpen(1);
                    } finally {
                        drawerCli.close();
                    }

                    // True is emitted whenever no exception was thrown; the return values of open
                    // and setOpen are not consulted.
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
                    RegIODrawerPort drawerPort = new RegIODrawerPort(1, "localhost");
                    Drawer drawerCli = new Drawer();
                    drawerCli.open(1, "localhost");
                    drawerCli.open(drawerPort);
                    int nStatus = 1;
                    boolean[] boolValue = new boolean[1];
                    // The status of drawer 1 is written into boolValue[0]. Result 0 with the flag
                    // set emits 2, result 0 with the flag clear emits 1, and any nonzero result
                    // emits -1; the 2 and 1 match what CasioSerialPrinterCashDrawer emits.
                    int result = drawerCli.getStatus(nStatus, boolValue);
                    if (result == 0) {
                        if (boolValue[0]) {
                            subscriber.onNext(2);
                        } else {
                            subscriber.onNext(1);
                        }
                    } else {
                        subscriber.onNext(-1);
                    }
                    // Closed after the value is emitted and before completion.
                    drawerCli.close();
                    subscriber.onCompleted();
                }
                catch (Throwable e){
                    subscriber.onError(e);
                }
            }
        });
    }
}
