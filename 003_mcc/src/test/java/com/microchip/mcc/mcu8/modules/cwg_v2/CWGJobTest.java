/*
 * Checks CWG1 on a PIC18F47K42. A rising dead-band choice gives its minimum and maximum times from
 * the system clock and lands in CWG1DBR. Picking a comparator output as the input raises a request
 * to configure that comparator.
 */
package com.microchip.mcc.mcu8.modules.cwg_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CWGJobTest {

    @Test
    void theRisingDeadBandCountGivesItsTimeFromTheSystemClock(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule cwg = host.add("CWG1");
        assertTrue(cwg instanceof CWG);
        // One choice spans two counts, 4 and 5, so it yields both a minimum and a maximum time
        // below.
        host.set(cwg, "CWGDBR=4tcy_to_5tcy");
        // The system clock is 1 MHz: 4 counts last 4 us, 5 counts 5 us.
        assertEquals("4.0 us", host.value(cwg, "risingMinimumDB"));
        assertEquals("5.0 us", host.value(cwg, "risingMaximumDB"));
        String c = host.generate(out).get("mcc_generated_files/cwg1.c");
        assertTrue(c.contains("CWG1DBR = 0x04;") && c.contains("CWG1CON2bits.G1ASE = 1;"), c);
    }

    @Test
    void aComparatorInputAsksForTheComparator() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule cwg = host.add("CWG1");
        host.set(cwg, "GIS=async_C1OUT");
        // The setting alone raises this warning: no CMP1 module is added and nothing is generated.
        assertTrue(host.alerts().contains("CWG1: WARNING [CWG1]: Please configure the CMP1 module."), host.alerts().toString());
    }
}
