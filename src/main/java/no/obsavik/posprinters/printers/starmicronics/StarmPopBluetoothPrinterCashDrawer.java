/*
 * Takes the first printer that discovery emits for "star", opens a socket to its hardware address
 * and writes the drawer-open command. The Observable emits the result of that write.
 */
package no.obsavik.posprinters.printers.starmicronics;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.printers.bluetooth.RxBluetoothSocket;
import no.obsavik.posprinters.printers.discovery.BluetoothDiscoveryService;
import no.obsavik.posprinters.printers.escformat.EscCommand;

import rx.Observable;

/**
 * The drawer of the paired Star mPOP, found by name or manufacturer.
 */
public class StarmPopBluetoothPrinterCashDrawer extends PosCashdrawer {

    public StarmPopBluetoothPrinterCashDrawer(Context context) {
    }

    @Override
    public Observable<Boolean> openDrawer() {
        // If discovery completes without a match, first() signals NoSuchElementException.
        return new BluetoothDiscoveryService().findPrinter("star")
                .first()
                .flatMap(printerInfo -> {
                    RxBluetoothSocket socket = new RxBluetoothSocket(printerInfo.getHwAddress());
                    // doOnTerminate closes the socket after the chain either completes or fails.
                    return socket.openSocket()
                            .flatMap(s -> socket.write(EscCommand.StarMicronics.OPEN_DRAWER))
                            .doOnTerminate(socket::close);
                });
    }
}
