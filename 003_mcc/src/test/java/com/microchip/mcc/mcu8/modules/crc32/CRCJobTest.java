/*
 * Checks the CRC module of the PIC18F57Q84, which takes polynomials up to 32 bits. The tests set a
 * custom polynomial and seed, switch the shift direction, and set the length field directly. Each
 * time they read a derived token through host.value or search the generated crc.c. Generating
 * twice into the same directory must reflect the settings current at each call.
 */
package com.microchip.mcc.mcu8.modules.crc32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRCJobTest {

    @Test
    void aPolynomialAndSeedGoToTheirRegistersAndTheResultIsComputed(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q84");
        IModule crc = host.add("CRC");
        assertTrue(crc instanceof CRC);
        // Turning off the predefined polynomial lets the custom width, polynomial and seed below
        // take effect.
        host.set(crc, "usePreDefPolynomial=false");
        host.set(crc, "polynomialWordWidth=16");
        host.set(crc, "polynomial=0x1021");
        host.set(crc, "seed=0xFFFF");
        assertEquals("15", host.value(crc, "CRCPLEN"));
        String c = host.generate(out).get("mcc_generated_files/crc.c");
        // The 16-bit seed 0xFFFF shows up as 0xFF in the high output byte.
        assertTrue(c.contains("CRCXORH = 0x10;") && c.contains("CRCXORL = 0x21;") && c.contains("CRCOUTH = 0xFF;"), c);
    }

    @Test
    void theShiftDirectionDecidesTheExpectedResult(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q84");
        IModule crc = host.add("CRC");
        host.set(crc, "preDefinedPolynomialSelection=CRC-32");
        // CRC-32 of {0x6C, 0x93}, seed 0xFFFFFFFF direct, no final XOR: MSb first (the default).
        assertTrue(host.generate(out).get("mcc_generated_files/crc.c").contains("{0x6C, 0x93}: 0x866041AB"));
        // Only the bit order changes, yet the printed result for the same two bytes must change,
        // so a result left over from the first generation fails this line.
        host.set(crc, "CRCLENDIAN=LSb");
        assertTrue(host.generate(out).get("mcc_generated_files/crc.c").contains("{0x6C, 0x93}: 0xAAD01678"));
    }

    @Test
    void theTopPolynomialLengthGivesTheFullWidth(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q84");
        IModule crc = host.add("CRC");
        host.set(crc, "usePreDefPolynomial=false");
        host.set(crc, "polynomialWordWidth=16");
        // The length is set after the width, and the width follows it, so the two tokens stay in
        // step whichever one is set last.
        host.set(crc, "CRCPLEN=31");
        // CRCPLEN is the width minus one, and 32 bits is the widest.
        assertEquals("32", host.value(crc, "polynomialWordWidth"));
        assertTrue(host.generate(out).get("mcc_generated_files/crc.c").contains("(32 bits)"));
    }
}
