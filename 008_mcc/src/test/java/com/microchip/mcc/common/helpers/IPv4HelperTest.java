/*
 * Checks IPv4Helper's pattern check and its eight-digit hex form, including null and malformed
 * input.
 */
package com.microchip.mcc.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IPv4HelperTest {

    private final IPv4Helper ip = new IPv4Helper();

    @Test
    void dottedQuadsOfOctetsAreValid() {
        assertTrue(ip.isValidIp("0.0.0.0"));
        assertTrue(ip.isValidIp("255.255.255.255"));
        assertFalse(ip.isValidIp("256.1.1.1"));
        assertFalse(ip.isValidIp("1.2.3"));
        // The pattern allows no leading zero in an octet, so 01 is rejected though its value is in
        // range.
        assertFalse(ip.isValidIp("01.2.3.4"));
        assertFalse(ip.isValidIp("broker.example.com"));
        assertFalse(ip.isValidIp(null));
    }

    @Test
    void theHexFormHasEightDigitsInNetworkOrder() {
        // Each octet is shifted in from the right: 192, 168, 1, 1 give 0xc0, 0xa8, 0x01, 0x01, so
        // 0xc0a80101; %08x keeps the leading zero of 0x0a000005.
        assertEquals("0xc0a80101", ip.getHexValue("192.168.1.1"));
        assertEquals("0x0a000005", ip.getHexValue("10.0.0.5"));
        assertEquals("0xffffffff", ip.getHexValue("255.255.255.255"));
        // Three octets fail the pattern, so the empty string comes back.
        assertEquals("", ip.getHexValue("10.0.0"));
    }
}
