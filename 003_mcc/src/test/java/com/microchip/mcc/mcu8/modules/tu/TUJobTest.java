/*
 * Exercises the TU16A timer through the host. A period given as a time becomes periodCount and is
 * written to TU16APRH and TU16APRL. The two interrupt switches lead to an enable bit and an ISR
 * that the interrupt manager calls. A clock value published for the secondary oscillator clocks
 * the timer once SOSC is selected.
 */
package com.microchip.mcc.mcu8.modules.tu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.mcu8.common.GenericPublisher;

import java.nio.file.Path;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TUJobTest {

    @Test
    void theTimerPeriodSetsThePeriodRegisters(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule tu = host.add("TU16A");
        assertTrue(tu instanceof TU);
        host.set(tu, "timerPeriod=2ms");
        // FOSC = 1 MHz: 2 ms is 2000 = 0x07D0 counts.
        assertEquals("2000", host.value(tu, "periodCount"));
        String c = host.generate(out).get("mcc_generated_files/tu16a.c");
        assertTrue(c.contains("TU16APRH = 0x07;") && c.contains("TU16APRL = 0xD0;"), c);
    }

    @Test
    void itsInterruptIsEnabledAndItsRoutineDefined(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule tu = host.add("TU16A");
        host.set(tu, "enableUTmrInterrupt=true");
        host.set(tu, "enablePrMatchInterrupt=true");
        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("TU16A_ISR();"));
        String c = files.get("mcc_generated_files/tu16a.c");
        assertTrue(c.contains("PIE5bits.TU16AIE = 1;") && c.contains("void TU16A_ISR(void)"), c);
    }

    @Test
    void theSecondaryOscillatorPublishedOnItsOscillatorTopicClocksTheTimer() throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule tu = host.add("TU16A");
        // The value is published on the system module's behalf before SOSC is chosen; it is stored
        // as soscClockValue, and 1 s at 40000 Hz gives a count of 40000.
        new GenericPublisher(host.find("System Module").getController()).publish("INTERNAL_OSC/SOSC", new SimpleStringProperty("40000"));
        host.set(tu, "CLK=SOSC");
        host.set(tu, "timerPeriod=1s");
        assertEquals("40000", host.value(tu, "soscClockValue"));
        assertEquals("40000", host.value(tu, "periodCount"));
    }
}
