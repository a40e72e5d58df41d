/*
 * Finds the device's IPv4 address as a dotted string, either from the Wi-Fi connection info or by
 * scanning every network interface. The Wi-Fi path falls back to the interface scan when Wi-Fi is
 * off, and converts the packed int address through int2ip.
 */
package com.obveren.bole.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetPhoneIP {
    public static String getLocalIpAddressGPRS() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address in enumeration order and skips
                    // IPv6 addresses; if nothing matches or any exception is thrown, the method
                    // returns an empty string.
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            // 获得的就是IPV4
                            return inetAddress.getHostAddress()
                                    .toString();
                        }
                    }

                }
            }
        } catch (Exception ex) {

        }
        return "";
    }


    // 获取WIFI下IP地址
    @SuppressWarnings("deprecation")
    public static String getLocalIpAddressWIFI(Context context) {

        WifiManager wifiManager = null;
        String ip = null;
        try {
            wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // With Wi-Fi off the address is taken from the other interfaces; the radio is left as it is.
            if (!wifiManager.isWifiEnabled()) {
                return getLocalIpAddressGPRS();
            }
            WifiInfo wifiinfo = wifiManager.getConnectionInfo(); // 获得连接信息
            int ipAddress = wifiinfo.getIpAddress();// 获取IPv4地址

            ip = int2ip(ipAddress);

        } catch (Exception e) {
            // On any exception the returned string is a readable message plus the exception text,
            // not an address, so callers get back text that is not always a dotted address.
            ip = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + e.getMessage();
        }

        return ip;
    }

    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
