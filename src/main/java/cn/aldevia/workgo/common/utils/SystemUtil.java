/*
 * Reads device and app facts: the OS release, the model, the default locale's language code, the
 * build version name, and the first non-loopback IPv4 address across the network interfaces.
 */
package cn.aldevia.workgo.common.utils;

import android.os.Build;

import cn.aldevia.workgo.BuildConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public final class SystemUtil {

    private SystemUtil() {
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 本机第一个非回环IPv4地址, 没有时为127.0.0.1
     */
    public static String getIpAddressString() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped. The first match in enumeration order wins, so
                    // with several active interfaces this code does not fix which address is
                    // returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.e("getIpAddressString: " + e.getMessage());
        }
        // Reached both when no interface has such an address and when enumerating the interfaces
        // throws.
        return "127.0.0.1";
    }
}
