/*
 * Probes IPv4 hosts for open TCP ports and turns each responding host into a PrinterInfo.
 * findPrinters merges the subnets from NetworkUtils with any caller addresses and orders full IPs
 * before prefixes. Each entry goes to scanNetwork, which resolves the addresses, zips a probe of
 * the generic printer port with one of the terminal port, and reads the MAC from the ARP cache.
 * The map step then fills defaults by port, using MacInfo and adjustPrinterInfoByManufacturer for
 * printers. getNetworkPrinterInfo describes one known IP without probing it.
 */
package no.obsavik.posprinters.printers.discovery.ethernet;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.UUID;

import no.obsavik.posprinters.domain.NetworkPrinterDiscoveryService;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;
import no.obsavik.posprinters.printers.network.GenericNetworkPrinter;
import no.obsavik.posprinters.printers.network.MacInfo;
import no.obsavik.posprinters.printers.network.NetworkUtils;
import no.obsavik.posprinters.printers.network.RxSocket;
import no.obsavik.posprinters.printers.terminal.SolralioTerminalNetworkPrinter;

import rx.Observable;

public class EthernetDiscoveryService implements NetworkPrinterDiscoveryService {

    private final MacInfo macInfo = new MacInfo();

    @Override
    public Observable<PrinterInfo> findPrinters(List<String> networkAddresses) {
        Log.d("PS", "findPrinters");

        // Get all available network address
        final List<String> networkAddr = NetworkUtils.getNetworkSubnets();
        // addAll writes into the list returned by getNetworkSubnets, so that list must be mutable;
        // a null argument scans only the local subnets.
        if (networkAddresses != null) {
            networkAddr.addAll(networkAddresses);
        }

        // Sort network addresses
        // - Full IP addresses first
        // - Subnet ranges sorted last
        return Observable.from(networkAddr)
                .sorted((o1, o2) -> {
                    boolean firstIsFullIp = NetworkUtils.isFullIp(o1);
                    boolean secondIsFullIp = NetworkUtils.isFullIp(o2);
                    if (firstIsFullIp && !secondIsFullIp) {
                        return -100;
                    } else if (!firstIsFullIp && secondIsFullIp) {
                        return 100;
                    } else {
                        return o1.compareTo(o2);
                    }
                })
                .flatMap(this::scanNetwork)
                .map(addressInfo -> {
                    PrinterInfo pi = new PrinterInfo();
                    // The id comes from a random UUID, so the same device gets a different id on
                    // each scan, unlike getNetworkPrinterInfo.
                    pi.setId(UUID.randomUUID().hashCode());
                    pi.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
                    pi.setIpAddress(addressInfo.getIp());
                    pi.setHwAddress(addressInfo.getMac());

                    // scanNetwork records the generic port whenever it answers, so a host open on
                    // both ports takes the printer branch.
                    if (addressInfo.getPort() == SolralioTerminalNetworkPrinter.DEFAULT_PORT) {
                        // Port 9500 is treated as a payment terminal
                        pi.setPort(SolralioTerminalNetworkPrinter.DEFAULT_PORT);
                        pi.setManufacturer("Solralio Terminal");
                        pi.setPrintWidth(42);
                        pi.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
                        pi.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
                        pi.setBarcodeType(POSReceiptFormatter.BARCODE_QR);
                    } else {
                        // This is a network printer for standard tcp/ip socket connection, typically port 9100
                        pi.setManufacturer(macInfo.getManufacturer(addressInfo.getMac()));
                        adjustPrinterInfoByManufacturer(pi);
                    }
                    return pi;
                });
    }

    private Observable<NetworkAddressInfo> scanNetwork(String networkAddress) {
        Log.d("PS", "scanNetwork: " + networkAddress);
        return (NetworkUtils.isFullIp(networkAddress) ? Observable.defer(() -> Observable.just(checkIpAddress(networkAddress)))
                : Observable.defer(() -> Observable.range(1, 255)).map(hostNumber -> checkIpAddress(networkAddress + String.valueOf(hostNumber))))
                .filter(address -> address != null)
                .flatMap(address -> Observable.zip(checkConnection(address.getHostAddress(), GenericNetworkPrinter.DEFAULT_PORT), checkConnection(address.getHostAddress(), SolralioTerminalNetworkPrinter.DEFAULT_PORT), (p9100, p9500) -> {
                    // zip pairs one result from each probe; null marks a host with neither port
                    // open and is filtered out below.
                    if (p9100 || p9500) {
                        String ip = address.getHostAddress();
                        String mac = NetworkUtils.getMacFromArpCache(ip);
                        Log.d("PS", "ip = " + ip);
                        Log.d("PS", "mac = " + mac);
                        return new NetworkAddressInfo(ip, p9100 ? GenericNetworkPrinter.DEFAULT_PORT : SolralioTerminalNetworkPrinter.DEFAULT_PORT, mac);
                    } else {
                        return null;
                    }
                }))
                .filter(addressInfo -> addressInfo != null);
    }

    private InetAddress checkIpAddress(String ip) {
        InetAddress address;
        try {
            // A failed lookup is logged and gives null, which the filter in scanNetwork drops.
            address = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            Log.e("PS", e.getMessage(), e);
            return null;
        }
        return address;
    }

    @Override
    public PrinterInfo getNetworkPrinterInfo(String ip) {
        PrinterInfo pi = new PrinterInfo();
        pi.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        pi.setIpAddress(ip);

        // With a MAC the id is its hash; without one the IP hash is used, the hardware address is
        // empty and the manufacturer is left unset. No port is set on either path.
        String mac = NetworkUtils.getMacFromArpCache(ip);
        if (mac != null) {
            pi.setId(mac.hashCode());
            pi.setHwAddress(mac);
            pi.setManufacturer(macInfo.getManufacturer(mac));
        } else {
            pi.setId(ip.hashCode());
            pi.setHwAddress("");
        }
        return pi;
    }

    private Observable<Boolean> checkConnection(String ip, int port) {
        return new RxSocket(ip, port).hasConnection();
    }

    public static void adjustPrinterInfoByManufacturer(PrinterInfo pi) {

        // Matching is a case-insensitive substring test and the first branch that matches wins, so
        // any name containing "ocom" anywhere gets the delay and earlier brands shadow later ones.
        if (pi.getManufacturer().toLowerCase().contains("bixolon")) {
            pi.setSupportsLogoPrint(true);
            pi.setLogoPrintEnabled(true);
        } else if (pi.getManufacturer().toLowerCase().contains("tysso")) {
            pi.setPrintWidth(48);
            pi.setSupportsLogoPrint(true);
            pi.setLogoPrintEnabled(true);
        } else if (pi.getManufacturer().toLowerCase().contains("ocom")) {
            pi.setOperationsDelay(1L);
        } else if (pi.getManufacturer().toLowerCase().contains("zebra")) {
            pi.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
            // This adds to the list from getPrinterType, so that list must exist and accept
            // additions.
            pi.getPrinterType().add(PrinterInfo.PRINTER_LABEL);
        } else if (pi.getManufacturer().toLowerCase().contains("seiko epson")) {
            pi.setPrintWidth(32);
        } else if (pi.getManufacturer().toLowerCase().contains("elanda")) {
            pi.setPrintWidth(46);
        }
    }
}
