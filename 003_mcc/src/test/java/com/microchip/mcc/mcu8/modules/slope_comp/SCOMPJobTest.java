/*
 * Checks the slope compensator on a PIC16F753. A slope of 1.5 V/us must give a current of 15.0 uA.
 * It must also raise an out-of-range alert, yet generation still writes SLPCCON1 in scomp.c.
 */
package com.microchip.mcc.mcu8.modules.slope_comp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SCOMPJobTest {

    @Test
    void theSlopeGivesTheCurrentAndMustSuitTheRange(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F753");
        IModule scomp = host.add("SCOMP");
        assertTrue(scomp instanceof SCOMP);
        host.set(scomp, "SCISET=1.5 V/us");
        // The current comes back as text with its unit and one decimal.
        assertEquals("15.0 uA", host.value(scomp, "urlCurrentValue"));
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Selected slope value is not in range")), host.alerts().toString());
        // The out-of-range alert does not block generation; the file is still produced and
        // checked.
        String c = host.generate(out).get("mcc_generated_files/scomp.c");
        assertTrue(c.contains("SLPCCON1 = 0x0B;"), c);
    }
}
