package com.welterix.tv.shop.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device address texts and the HTML page of the goods description.
 */
public class StringUtils {

    /** What Android reports when the real MAC address is hidden. */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The device's MAC address as "aa:bb:cc:dd:ee:ff": from the network interfaces (eth0 or wlan0
     * first), else from the WifiManager, else DEFAULT_MAC.
     */
    public static String getMac(Context context) {
        String mac = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] addr = ni.getHardwareAddress();
                // Loopback interfaces and those without a hardware address are passed over.
                if (ni.isLoopback() || addr == null || addr.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Locale.US keeps the digits ASCII. & 0xff makes byte -86 print as aa.
                    sb.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                boolean preferred = "eth0".equals(ni.getName()) || "wlan0".equals(ni.getName());
                // The first usable interface is kept until eth0 or wlan0 replaces it.
                if (mac == null || preferred) {
                    mac = sb.toString();
                }
                if (preferred) {
                    // Once eth0 or wlan0 is found, no later interface can override it.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mac == null) {
            WifiInfo info = getWifiInfo(context);
            if (info != null) {
                // On newer Android this returns DEFAULT_MAC rather than the real address.
                mac = info.getMacAddress();
            }
        }
        return mac != null ? mac : DEFAULT_MAC;
    }

    /**
     * The device's IPv4 address: the Wi-Fi one when connected, else the first non-loopback one of
     * the network interfaces, else "0.0.0.0".
     */
    public static String getIPAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        // 0 means Wi-Fi has no address, so the interfaces are tried instead.
        if (info != null && info.getIpAddress() != 0) {
            int ip = info.getIpAddress();
            // The int holds the address lowest byte first: 0x0101A8C0 gives 192.168.1.1.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Length 4 keeps IPv4 only, since IPv6 addresses have 16 bytes.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            // The application context keeps the service from holding on to an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi != null ? wifi.getConnectionInfo() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Wraps the goods HTML body in a page whose images are never wider than the screen. */
    public static String getHtmlData(String body) {
        // body is inserted as HTML, unescaped.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>img{max-width:100%; height:auto;}</style>"
                + "</head><body>" + body + "</body></html>";
    }
}
