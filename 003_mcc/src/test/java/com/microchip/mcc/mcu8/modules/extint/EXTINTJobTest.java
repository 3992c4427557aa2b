/*
 * Checks EXT_INT on a PIC18F47K42: each enabled interrupt pin gets its own edge bit in INTCON0,
 * and generating again after a pin is disabled drops that pin's line.
 */
package com.microchip.mcc.mcu8.modules.extint;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EXTINTJobTest {

    @Test
    void eachInterruptPinGetsItsEdge(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule extint = host.add("EXT_INT");
        assertTrue(extint instanceof EXTINT);
        host.set(extint, "INT1EDG=falling_edge");
        String c = host.generate(out).get("mcc_generated_files/ext_int.c");
        // INT1, set to falling, gives 0, while INT0, left alone, stays rising as 1.
        assertTrue(c.contains("INTCON0bits.INT1EDG = 0;") && c.contains("INTCON0bits.INT0EDG = 1;"), c);
    }

    @Test
    void aDisabledInterruptLeavesTheNextGeneration(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule extint = host.add("EXT_INT");
        // A first generation runs with INT1 still on, so the second one shows that the disabled
        // pin's line is removed, not merely never written.
        host.generate(out);
        host.set(extint, "INT1I.enable=disabled");
        String c = host.generate(out).get("mcc_generated_files/ext_int.c");
        assertTrue(c.contains("INTCON0bits.INT0EDG") && !c.contains("INTCON0bits.INT1EDG"), c);
    }
}
