package com.microchip.mcc.mcu8.modules.tmr2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TMR2JobTest {

    @Test
    void aTimerPeriodSetsThePeriodRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr2 = host.add("TMR2");
        assertTrue(tmr2 instanceof TMR2);
        host.set(tmr2, "timerPeriod=0.00005");
        // HFINTOSC = 4 MHz: 50 us is 200 counts, so T2PR = 199.
        String c = host.generate(out).get("mcc_generated_files/tmr2.c");
        assertTrue(c.contains("T2PR = 0xC7;"), c);
    }

    @Test
    void aPeriodAboveTheRangeIsReported() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr2 = host.add("TMR2");
        host.set(tmr2, "timerPeriod=0.0001");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("exceeds maximum possible: 64 us")), host.alerts().toString());
    }
}
