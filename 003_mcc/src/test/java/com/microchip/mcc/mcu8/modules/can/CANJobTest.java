package com.microchip.mcc.mcu8.modules.can;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CANJobTest {

    @Test
    void theBaudRateAndTimeQuantaGiveTheBaudRatePrescaler(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F26K80");
        IModule can = host.add("ECAN");
        assertTrue(can instanceof CAN);
        host.set(can, "clockFreqKey=16000000");
        host.set(can, "canBaudComboBox=125kbps");
        host.set(can, "canTqComboBox=16");
        // 16 MHz / (16 TQ * 2 * 125 kbps) - 1 = 3.
        assertEquals("TQ = (2 x 4)/FOSC", host.value(can, "BRP"));
        String c = host.generate(out).get("mcc_generated_files/ecan.c");
        assertTrue(c.contains("BRGCON1 = 0x03;"), c);
    }

    @Test
    void aBaudRateTheClockCannotReachIsAWarning() throws Exception {
        Host host = Host.open("PIC18F26K80");
        IModule can = host.add("ECAN");
        host.set(can, "canBaudComboBox=125kbps");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("cannot calculate a valid baud rate")), host.alerts().toString());
    }
}
