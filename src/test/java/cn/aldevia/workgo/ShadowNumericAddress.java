package cn.aldevia.workgo;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android's numeric-address check (android.net.InetAddresses.isNumericAddress) as on a device: only an IP literal is
 * numeric. Robolectric's own shadow looks the name up, so every host of the hosts file counted as an IP, and the OSS SDK
 * then sent its requests without a Host header.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class ShadowNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Only four dot-separated groups of one to three digits, or any string with a colon, goes
        // on; a host name gets null before any lookup.
        if (!address.matches("\\d{1,3}(\\.\\d{1,3}){3}|\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*\\]?")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            // A string that matches the pattern but does not parse counts as not numeric.
            return null;
        }
    }
}
