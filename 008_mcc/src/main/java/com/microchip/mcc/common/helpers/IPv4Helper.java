package com.microchip.mcc.common.helpers;

/**
 * IPv4 dotted-quad addresses: "192.168.1.1" is valid and its hex form is "0xc0a80101".
 */
public class IPv4Helper implements IIPHelper {

    private static final String IPV4_PATTERN =
            "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

    @Override
    public boolean isValidIp(String ip) {
        return ip != null && ip.matches(IPV4_PATTERN);
    }

    /**
     * Gives "" for anything that is not a valid IPv4 address.
     */
    @Override
    public String getHexValue(String ip) {
        if (!isValidIp(ip)) {
            return "";
        }
        long value = 0;
        for (String octet : ip.split("\\.")) {
            value = (value << 8) | Integer.parseInt(octet);
        }
        return String.format("0x%08x", value);
    }
}
