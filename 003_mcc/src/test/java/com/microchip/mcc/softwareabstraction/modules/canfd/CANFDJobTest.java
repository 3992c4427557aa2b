/*
 * Checks the CAN FD1 module on two devices. On one the name yields a CANFD module and on the other
 * a classic CAN module. Each turns clock, bit rate and sample point into time quanta, segment
 * lengths and the CNBTCFG registers in can1.c. The tests also cover a clock frequency stored with
 * a fractional part and a filter ID with an upper-case extended marker.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.softwareabstraction.modules.can.CAN;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CANFDJobTest {

    /**
     * These oscillator settings, each prefixed by a module name, give a 16 MHz clock, and both
     * tests pass them through the CAN module's own set.
     */
    private static final String[] CLOCK_16MHZ = {"INTERNAL OSCILLATOR:HFFRQ=16_MHz", "INTERNAL OSCILLATOR:NDIV=1"};

    @Test
    void canFdFindsTheBrpOfAClockGivenWithAZeroFraction(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q84");
        IModule canfd = host.add("CAN FD1");
        host.set(canfd, "Can Clock source=EXTCLK");
        // The frequency is written straight into the token store under the module's key, so the
        // stored text is exactly 20000000.00.
        host.getProject().getTokenStore().setValue(host.key(canfd, "Can Clock source frequency"), "20000000.00");
        host.set(canfd, "Nominal Bit Rate=500Kbps");
        host.set(canfd, "Nominal Time Quanta=20");

        String c = host.generate(out).get("mcc_generated_files/can1.c");
        // 20000000 / (500000 * 20) = 2, and the register is expected to hold one less, 0x01.
        assertTrue(c.contains("CNBTCFGT = 0x01;"), c);
    }

    @Test
    void canFdConfiguresTheCanFdModulesBitTiming(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q84");
        assertFalse(host.offered().stream().anyMatch(m -> m instanceof CAN));
        IModule canfd = host.add("CAN FD1");
        assertTrue(canfd instanceof CANFD);
        host.set(canfd, CLOCK_16MHZ[0]);
        host.set(canfd, CLOCK_16MHZ[1]);
        host.set(canfd, "Nominal Bit Rate=500Kbps");
        host.set(canfd, "Nominal Sample Point=81.250%");
        // 16 MHz at 500 kbps is 32 TQ; 81.25% of 32 is 26, so TSEG1 = 25 and TSEG2 = 32 - 26 = 6.
        assertEquals("32", host.value(canfd, "Nominal Time Quanta"));
        assertEquals("25 TQ", host.value(canfd, "Nominal Time Segment1"));
        assertEquals("6 TQ", host.value(canfd, "Nominal Time Segment2"));

        String c = host.generate(out).get("mcc_generated_files/can1.c");
        // Both segments are written as length minus one: 25 - 1 = 0x18 and 6 - 1 = 0x05.
        assertTrue(c.contains("CNBTCFGU = 0x18;") && c.contains("CNBTCFGH = 0x05;"), c);
        assertTrue(c.contains("CAN1_OperationModeSet(CAN_NORMAL_FD_MODE);"));
    }

    @Test
    void canFindsTheBrpOfAClockGivenWithAZeroFraction(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q83");
        IModule can = host.add("CAN FD1");
        host.set(can, "Can Clock source=EXTCLK");
        host.getProject().getTokenStore().setValue(host.key(can, "Can Clock source frequency"), "20000000.00");
        host.set(can, "Nominal Bit Rate=500Kbps");
        host.set(can, "Nominal Time Quanta=20");

        String c = host.generate(out).get("mcc_generated_files/can1.c");
        assertTrue(c.contains("CNBTCFGT = 0x01;"), c);
    }

    @Test
    void canRunsTheCanFdModuleAsCan20(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q83");
        assertFalse(host.offered().stream().anyMatch(m -> m instanceof CANFD));
        IModule can = host.add("CAN FD1");
        assertTrue(can instanceof CAN);
        host.set(can, CLOCK_16MHZ[0]);
        host.set(can, CLOCK_16MHZ[1]);
        host.set(can, "Nominal Bit Rate=250Kbps");
        host.set(can, "Enable CRC=disabled");
        // A TSEG1 of 47 is written as 47 - 1 = 0x2E, the same encoding that turns 25 into 0x18 in
        // the CAN FD test.
        assertEquals("47 TQ", host.value(can, "Nominal Time Segment1"));

        String c = host.generate(out).get("mcc_generated_files/can1.c");
        assertTrue(c.contains("CNBTCFGU = 0x2E;") && c.contains("CCONL = 0x00;"), c);
        assertTrue(c.contains("CAN1_OperationModeSet(CAN_NORMAL_2_0_MODE);"));
    }

    @Test
    void canTakesAnExtendedFilterIdWithAnUpperCaseMarker() throws Exception {
        Host host = Host.open("PIC18F57Q83");
        IModule can = host.add("CAN FD1");
        host.set(can, "Filter0 Message ID=0x100X");
        // 0x100 appears as a 29-bit binary value with only bit 8 set.
        assertEquals("0b 0 0000 0000 0000 0000 0001 0000 0000", host.value(can, "Filter0 Permissible ID"));
    }
}
