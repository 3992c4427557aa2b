/*
 * Checks that enabling PRBSAsm puts the assembly-backed generator into PRBSGEN.c in place of the C
 * one.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.prbsgen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PRBSJobTest {

    @Test
    void theAssemblyRoutineGoesIntoPrbsgenC(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule prbs = host.add("PRBS");

        host.set(prbs, "PRBSAsm=enabled");
        Map<String, String> files = host.generate(out);

        String c = files.get("mcc_generated_files/dataEncryptionRoutines/PRBS/PRBSGEN.c");
        assertTrue(c.contains("uint8_t PRBS_NextByteAsm(void)"));
        // The two routines are exclusive: with the option on, PRBS_NextByteAsm must be present and
        // PRBS_NextByte absent.
        assertFalse(c.contains("uint8_t PRBS_NextByte(void)"));
    }
}
