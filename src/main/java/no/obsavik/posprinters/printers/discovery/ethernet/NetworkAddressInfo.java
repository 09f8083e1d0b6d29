package no.obsavik.posprinters.printers.discovery.ethernet;

/**
 * A host found by the network scan: its address, the printer port that answered and its MAC
 * address from the ARP cache.
 */
public class NetworkAddressInfo {

    private final String ip;
    private final int port;
    private final String mac;

    public NetworkAddressInfo(String ip, int port, String mac) {
        this.ip = ip;
        this.port = port;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getMac() {
        return mac;
    }
}
