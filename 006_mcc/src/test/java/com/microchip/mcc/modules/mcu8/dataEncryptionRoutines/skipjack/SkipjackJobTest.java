/*
 * Checks that enabling SkipjackDecode declares the decrypt routine in Skipjack.h and that the
 * encrypt declaration is then absent.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.skipjack;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkipjackJobTest {

    @Test
    void turningDecryptOnAddsOnlyTheDecryptRoutine(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule skipjack = host.add("Skipjack");

        host.set(skipjack, "SkipjackDecode=enabled");
        Map<String, String> files = host.generate(out);

        String h = files.get("mcc_generated_files/dataEncryptionRoutines/Skipjack/Skipjack.h");
        assertTrue(h.contains("void Skipjack_Decrypt(uint8_t block[8], const uint8_t key[10]);"));
        // Decryption does not sit beside encryption: it replaces it, so the header holds only the
        // routine chosen.
        assertFalse(h.contains("Skipjack_Encrypt"));
    }
}
