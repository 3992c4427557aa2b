/*
 * Checks the comparator voltage reference of the PIC18F87J11 on a 3.3 V supply, where the level
 * CVR and the shown voltage are kept in step in both directions. A level gives a voltage from the
 * chosen range, and a typed voltage gives the level that covers it. Voltages outside the range are
 * held to level 0 or 15. The source is Vdd unless CVRSS selects Vref, and then it is the
 * difference of the two Vref values.
 */
package com.microchip.mcc.mcu8.modules.cvref;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CVREFJobTest {

    @Test
    void theLevelGivesTheReferenceVoltage(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F87J11");
        IModule cvref = host.add("CVREF");
        assertTrue(cvref instanceof CVREF);
        host.set(cvref, "CVRR=range_selection_low");
        host.set(cvref, "CVR=10");
        // Low range on 3.3 V: 10 steps of 3.3 V / 24; CVREN is on by default.
        assertEquals("1.38", host.value(cvref, "voltage_value"));
        String c = host.generate(out).get("mcc_generated_files/cvref.c");
        // In each expected CVRCON value in this class, the low four bits carry the level: 0xA for
        // 10, 0xC for 12, 0xF for 15 and 0x0 for 0.
        assertTrue(c.contains("CVRCON = 0xAA;"), c);
    }

    @Test
    void theFirstVoltageTypedGivesTheLevel(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F87J11");
        IModule cvref = host.add("CVREF");
        host.set(cvref, "voltage_value=2.0");
        // High range on 3.3 V: 2.0 V is above 3.3 / 4 by 11.4 steps of 3.3 / 32, rounded up to 12.
        assertEquals("12", host.value(cvref, "CVR"));
        assertTrue(host.generate(out).get("mcc_generated_files/cvref.c").contains("CVRCON = 0x8C;"));
    }

    @Test
    void aVoltageTypedForTheStoredLevelLeavesTheNextLevelChangeWorking() throws Exception {
        Host host = Host.open("PIC18F87J11");
        IModule cvref = host.add("CVREF");
        host.set(cvref, "CVR=12");
        // 2.0 V maps back to 12, the level already stored, so CVR stays put; the next change of
        // CVR must still recompute the voltage instead of keeping the typed one.
        host.set(cvref, "voltage_value=2.0");
        assertEquals("12", host.value(cvref, "CVR"));
        host.set(cvref, "CVR=13");
        // High range on 3.3 V: 8 + 13 steps of 3.3 / 32.
        assertEquals("2.17", host.value(cvref, "voltage_value"));
    }

    @Test
    void aVoltageTypedOutsideTheRangeGivesTheNearestLevel(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F87J11");
        IModule cvref = host.add("CVREF");
        // Through the token store, as the start applies a setting without a display: the screen
        // would refuse these values.
        ITokenKey voltage = host.key(cvref, "voltage_value");
        // 0.1 V is below the bottom of the high range, 0.825 V, so the level is held at 0.
        host.getProject().getTokenStore().setValue(voltage, "0.1");
        assertEquals("0", host.value(cvref, "CVR"));
        assertTrue(host.generate(out).get("mcc_generated_files/cvref.c").contains("CVRCON = 0x80;"));
        // 3.0 V is above 2.372 V, the voltage at level 15, so the level is held at 15.
        host.getProject().getTokenStore().setValue(voltage, "3.0");
        assertEquals("15", host.value(cvref, "CVR"));
        assertTrue(host.generate(out).get("mcc_generated_files/cvref.c").contains("CVRCON = 0x8F;"));
    }

    @Test
    void theVrefValuesCountOnlyWithTheVrefSource() throws Exception {
        Host host = Host.open("PIC18F87J11");
        IModule cvref = host.add("CVREF");
        host.set(cvref, "VrefPos_value=2.0");
        host.set(cvref, "VrefNeg_value=0.5");
        // Vdd source: 3.3 V stays the source.
        assertEquals("3.3", host.value(cvref, "voltage_source_value"));
        // 0.10313 is 3.3 / 32 rounded to five places: the Vref values set above do not enter the
        // step while Vdd is the source.
        assertEquals("0.10313", host.value(cvref, "voltage_step_value"));
        host.set(cvref, "CVRSS=Vref");
        // With Vref as the source, the value is VrefPos minus VrefNeg: 2.0 - 0.5 = 1.5.
        assertEquals("1.5", host.value(cvref, "voltage_source_value"));
    }
}
