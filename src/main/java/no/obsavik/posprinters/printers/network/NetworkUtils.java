/*
 * Static helpers for local IPv4 networking. They collect address prefixes for this device's
 * non-loopback IPv4 interfaces, look up a hardware address for an IP in the kernel ARP table or on
 * a local interface, and validate dotted IPv4 strings. Prefix strings from getAddressSubnet end in
 * a dot, which is how isFullIp tells a prefix from a complete address. Apart from the compiled
 * IPv4 pattern, the methods share no state.
 */
package no.obsavik.posprinters.printers.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.obsavik.posprinters.domain.L;

public class NetworkUtils {

    /**
     * Checks shape only: four dot-separated groups of one to three digits. Numeric range and
     * leading zeros are checked afterwards in isValidInet4Address.
     */
    private static final String IPV4_REGEX = "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$";
    private static final Pattern IPv4_PATTERN = Pattern.compile(IPV4_REGEX);

    public static List<String> getNetworkSubnets() {
        List<String> subnets = new ArrayList<>();
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        L.d(address.getHostAddress());
                        subnets.add(getAddressSubnet(address.getHostAddress()));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating is logged, and the prefixes gathered so far are still
            // returned.
            L.e(e);
        }
        // Reversing puts the prefix of the last enumerated address first.
        Collections.reverse(subnets);
        return subnets;
    }

    /**
     * Keeps the text up to and including the last dot. A string with no dot yields the empty
     * string, because lastIndexOf returns -1 and substring(0, 0) is taken.
     */
    public static String getAddressSubnet(String address) {
        return address.substring(0, address.lastIndexOf(".") + 1);
    }

    /**
     * Reads the kernel ARP table line by line and splits columns on runs of spaces. The first
     * column is compared with the IP, and the fourth is taken as the hardware address.
     */
    public static String getMacFromArpCache(String ip) {

        if (ip == null)
            return null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if (splitted.length >= 4) {
                    String device = splitted[0];
                    if (device.equals(ip)) {
                        String mac = splitted[3];
                        // The first row whose first column equals the IP decides the result. A
                        // value shaped like six colon-separated pairs is returned; anything else
                        // gives null without scanning further rows.
                        if (mac.matches("..:..:..:..:..:..")) {
                            return mac;
                        } else {
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, including the early returns inside the loop.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Resolves the IP and asks for the local interface bound to it, so a MAC is found only when
     * the address belongs to this device. It is formatted as uppercase hex pairs joined by dashes,
     * e.g. AA-BB-CC-DD-EE-FF.
     */
    public static String findMACForIP(String privateIp) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(privateIp));
            Log.d("PS", "IP = " + privateIp);
            Log.d("PS", "network = " + networkInterface);
            if (networkInterface != null) {
                byte[] MAC_address = networkInterface.getHardwareAddress();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < MAC_address.length; i++) {
                    sb.append(String.format("%02X%s", MAC_address[i], (i < MAC_address.length - 1) ? "-" : ""));
                }
                Log.d("PS", "MAC:" + sb.toString());
                return sb.toString();
            }
        } catch (Exception ex) {
            // Resolution or lookup failures are printed and fall through to the null return.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True for a complete address, and false for a prefix such as "192.168.1." from
     * getAddressSubnet. A null argument throws.
     */
    public static boolean isFullIp(String ip) {
        return !ip.endsWith(".");
    }

    public static boolean isValidInet4Address(String ip) {
        if (ip == null) {
            return false;
        }

        Matcher matcher = IPv4_PATTERN.matcher(ip);
        if (!matcher.matches()) {
            return false;
        }

        String[] octets = ip.split("\\.");
        try {
            for (String octet : octets) {
                // Rejects values above 255 and any multi-digit group with a leading zero, so "0"
                // passes but "01" and "256" fail.
                if (Integer.parseInt(octet) > 255 ||
                        octet.length() > 1 && octet.startsWith("0")) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }
}
