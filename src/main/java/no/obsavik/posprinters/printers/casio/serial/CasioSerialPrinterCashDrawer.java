/*
 * Opens and queries two cash drawers together: one reached through a RegIODrawerPort, and one
 * attached to the serial printer through an Up400DrawerPort wrapped around the device that
 * CasioSerialPrinter.configurePrinterDevice builds. openDrawer fires the RegIO drawer first and
 * the serial one second, so an exception from the first means the second is never tried. The
 * status query reports 2 if either drawer has its flag set and 1 otherwise. A nonzero result from
 * either status query throws and reaches the subscriber as onError. The device is created once per
 * instance and reused by every call.
 */
package no.obsavik.posprinters.printers.casio.serial;

import jp.co.dradania.vx.framework.device.Drawer;
import jp.co.dradania.vx.framework.device.RegIODrawerPort;
import jp.co.dradania.vx.framework.device.Up400DrawerPort;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosCashdrawer;

import rx.Observable;
import rx.Subscriber;

public class CasioSerialPrinterCashDrawer extends PosCashdrawer {
    /**
     * Built once with the same serial settings as CasioSerialPrinter, and reused by openDrawer and
     * isDrawerOpenExternal.
     */
    private final LinePrinterDeviceBase device;

    public CasioSerialPrinterCashDrawer() {
        device = CasioSerialPrinter.configurePrinterDevice();
    }

    @Override
    public Observable<Boolean> openDrawer() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Runs first; if it throws, the catch reports the error and the serial drawer
                    // is not opened.
                    openBuiltInDrawer();

                    // The mode is set on the shared device each time, before the port is built
                    // around it.
                    device.setMulticharMode(0);

                    Up400DrawerPort up400DrawerPort = new Up400DrawerPort(device);
                    Drawer casioDrawer = new Drawer();
                    try {
                        // For this drawer the port is opened first and the number and host second,
                        // the reverse of the RegIO drawer's order.
                        casioDrawer.open(up400DrawerPort);
                        casioDrawer.open(1, "localhost");
                        casioDrawer.setOpen(1);
                    } finally {
                        casioDrawer.close();
                    }
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Uses the same open sequence as CasioBuiltInPrinterCashDrawer.openDrawer and closes in
     * finally; any exception goes up to openDrawer's catch.
     */
    private void openBuiltInDrawer() {
        RegIODrawerPort builtInDrawerPort = new RegIODrawerPort(1, "localhost");
        Drawer builtInDrawer = new Drawer();
        try {
            builtInDrawer.open(1, "localhost");
            builtInDrawer.open(builtInDrawerPort);
            builtInDrawer.setOpen(1);
        } finally {
            builtInDrawer.close();
        }
    }

    @Override
    public Observable<Integer> getCashDrawerStatus() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // The external drawer is only queried when the built-in one is closed
                    if (isDrawerOpenBuiltIn() || isDrawerOpenExternal()) {
                        // 2 when either drawer reports its flag set, 1 when both report it clear;
                        // these values match CasioBuiltInPrinterCashDrawer.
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

    /**
     * Reads drawer 1's flag into boolValue[0]. The Drawer is closed before the result is checked,
     * and a nonzero result throws an IllegalStateException with no message, which
     * getCashDrawerStatus passes to onError.
     */
    private boolean isDrawerOpenBuiltIn() {
        RegIODrawerPort builtInDrawerPort = new RegIODrawerPort(1, "localhost");
        Drawer builtInDrawer = new Drawer();
        builtInDrawer.open(1, "localhost");
        builtInDrawer.open(builtInDrawerPort);
        int drawerPort = 1;
        boolean[] boolValue = new boolean[1];
        int result = builtInDrawer.getStatus(drawerPort, boolValue);
        L.d("Builtin drawer status: " + boolValue[0] + " / " + result);
        builtInDrawer.close();
        if (result != 0) {
            throw new IllegalStateException();
        }
        return boolValue[0];
    }

    private boolean isDrawerOpenExternal() {
        // Same query as isDrawerOpenBuiltIn but through an Up400DrawerPort on the shared device,
        // with the port opened before the number and host as in openDrawer.
        device.setMulticharMode(0);

        Up400DrawerPort up400DrawerPort = new Up400DrawerPort(device);
        Drawer casioDrawer = new Drawer();
        casioDrawer.open(up400DrawerPort);
        casioDrawer.open(1, "localhost");
        int drawerPort = 1;
        boolean[] boolValue = new boolean[1];
        int result = casioDrawer.getStatus(drawerPort, boolValue);
        L.d("External drawer status: " + boolValue[0] + " / " + result);
        casioDrawer.close();

        if (result != 0) {
            throw new IllegalStateException();
        }
        return boolValue[0];
    }
}
