/*
 * Checks that XTEA is among the offered modules on an 8-bit device and that enabling XTEAEncode
 * leaves XTEA.c with the encipher routine only.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.xtea;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XTEAJobTest {

    @Test
    void theLibraryOffersXteaAndItsFilesHoldOnlyTheChosenRoutine(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        assertTrue(host.offered().stream().anyMatch(m -> m instanceof XTEA));
        IModule xtea = host.add("XTEA");

        host.set(xtea, "XTEAEncode=enabled");
        Map<String, String> files = host.generate(out);

        String c = files.get("mcc_generated_files/dataEncryptionRoutines/XTEA/XTEA.c");
        assertTrue(c.contains("void XTEA_Encipher(uint32_t v[2], const uint32_t k[4])"));
        // The decipher routine must be absent, so the chosen direction is the only one generated.
        assertFalse(c.contains("XTEA_Decipher"));
    }
}
