/*
 * Checks that AES is offered on an 8-bit device and that disabling AESDecode leaves AES.c with the
 * encrypt routine but without the decrypt routine or the inverse S-box table.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.aes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AESJobTest {

    @Test
    void turningDecryptOffLeavesOnlyTheEncryptRoutine(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        assertTrue(host.offered().stream().anyMatch(m -> m instanceof AES));
        IModule aes = host.add("AES");

        host.set(aes, "AESDecode=disabled");
        Map<String, String> files = host.generate(out);

        String c = files.get("mcc_generated_files/dataEncryptionRoutines/AES/AES.c");
        assertTrue(c.contains("void AES_Encrypt(uint8_t block[16], const uint8_t key[16])"));
        // Either name in the file fails the test, so the inverse table must leave together with
        // the decrypt routine.
        assertFalse(c.contains("AES_Decrypt") || c.contains("AES_invSbox"));
    }
}
