/*
 * Declares checks that validate an IP address string and convert it to hex text.
 */
package com.microchip.mcc.common.helpers;

public interface IIPHelper {
    public boolean isValidIp(String ip);
    public String getHexValue(String ip);

}
