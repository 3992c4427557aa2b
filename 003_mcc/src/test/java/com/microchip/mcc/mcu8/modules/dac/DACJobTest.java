/*
 * Checks how DAC1 on a PIC18F47K42 turns a required voltage into a code from its references. The
 * code is the required voltage divided by the step, which is the span from the negative to the
 * positive reference split into 32. The code is held within 0 to 31. The positive reference is VDD
 * unless the FVR buffer is chosen, and then its gain comes from the FVR module.
 */
package com.microchip.mcc.mcu8.modules.dac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DACJobTest {

    @Test
    void aRequiredVoltageSetsTheDacCode(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule dac = host.add("DAC1");
        assertTrue(dac instanceof DAC);
        host.set(dac, "refRequiredRef=2.5");
        // VDD 5 V in 32 steps of 0.15625 V: 2.5 V is code 16.
        String c = host.generate(out).get("mcc_generated_files/dac1.c");
        assertTrue(c.contains("DAC1CON1 = 0x10;"), c);
    }

    @Test
    void aVoltageAboveTheReferenceTakesTheTopCode() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule dac = host.add("DAC1");
        host.set(dac, "refRequiredRef=9");
        // 9 V is above the 5 V reference, so the code stops at 31, which gives 31 × 0.15625 =
        // 4.84375 V, shown as 4.844.
        assertEquals("31", host.value(dac, "DACR"));
        assertEquals("4.844", host.value(dac, "refActualRef"));
    }

    @Test
    void theFvrBufferGainReachesTheDacThroughItsTopic() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule fvr = host.add("FVR");
        IModule dac = host.add("DAC1");
        host.set(fvr, "CDAFVR=2x");
        // The gain is set on the FVR module, not on the DAC; the DAC only sees it through fvr_key,
        // read back below.
        host.set(dac, "DACPSS=FVR_buf2");
        host.set(dac, "refRequiredRef=1.024");
        // FVR 2.048 V in 32 steps of 0.064 V: 1.024 V is code 16.
        assertEquals("2x", host.value(dac, "fvr_key"));
        assertEquals("16", host.value(dac, "DACR"));
    }

    @Test
    void aNegativeReferenceAboveThePositiveOneGivesCodeZero() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule dac = host.add("DAC1");
        host.set(dac, "DACNSS=VREF-");
        // With VREF- chosen, refNegRef becomes the bottom of the span instead of ground.
        host.set(dac, "refNegRef=6");
        // VDD 5 V is not above Vref- 6 V: the code is 0, not the voltage.
        assertEquals("0", host.value(dac, "DACR"));
    }
}
