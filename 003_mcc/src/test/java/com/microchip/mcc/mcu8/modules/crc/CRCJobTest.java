/*
 * Checks that the CRC module on a PIC18F47K42 splits a 16-bit polynomial across its two XOR
 * registers and records the width as one less than the word width.
 */
package com.microchip.mcc.mcu8.modules.crc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRCJobTest {

    @Test
    void aPolynomialIsSplitIntoTheXorRegistersAndItsWidthIntoPlen(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule crc = host.add("CRC");
        assertTrue(crc instanceof CRC);
        host.set(crc, "PolynomialWordWidthUI=16");
        host.set(crc, "Polynomial Value=0x1021");
        // A width of 16 gives CRCPLEN 15, which is the 0x0F in CRCCON1; 0x1021 splits into high
        // byte 0x10 and low byte 0x21.
        assertEquals("15", host.value(crc, "CRCPLEN"));
        String c = host.generate(out).get("mcc_generated_files/crc.c");
        assertTrue(c.contains("CRCXORL = 0x21;") && c.contains("CRCXORH = 0x10;") && c.contains("CRCCON1 = 0x0F;"), c);
    }
}
