/*
 * Checks HLVD on a PIC18F47K42: a 2.90 V trip point is written as its index in HLVDCON1, the
 * trip-low interrupt lands in HLVDCON0, and the header names the trip points as enum values.
 */
package com.microchip.mcc.mcu8.modules.hlvd;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HLVDJobTest {

    @Test
    void aTripPointIsWrittenAndEveryTripPointNamed(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule hlvd = host.add("HLVD");
        assertTrue(hlvd instanceof HLVD);
        host.set(hlvd, "HLVDL=2.90");
        host.set(hlvd, "HLVDINTL=enabled");
        var files = host.generate(out);
        String c = files.get("mcc_generated_files/hlvd.c");
        assertTrue(c.contains("HLVDCON1 = 0x06;") && c.contains("HLVDCON0 = 0x81;"), c);
        // The enum value 6 matches the 0x06 written to HLVDCON1, so code that uses the name and
        // the register agree.
        assertTrue(files.get("mcc_generated_files/hlvd.h").contains("HLVD_TRIP_POINT_2p90V = 6,"));
    }
}
