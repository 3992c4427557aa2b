/*
 * Checks memory.c and memory.h for two kinds of device. On a PIC18F47K42, the data EEPROM routines
 * appear by default and disappear when useDATAEE is disabled. The NVM register setup and the
 * END_FLASH define stay in either case. On a PIC16F1939, flash and EEPROM access are told apart
 * through EECON1 bits. Each generate call regenerates the whole project into the same temporary
 * folder.
 */
package com.microchip.mcc.mcu8.modules.memory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MEMORYJobTest {

    @Test
    void theDataEepromRoutinesFollowTheirSetting(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule memory = host.add("MEMORY");
        assertTrue(memory instanceof MEMORY);
        // The default output is checked before any setting changes, which establishes that the
        // routine is present at the start.
        assertTrue(host.generate(out).get("mcc_generated_files/memory.c").contains("void DATAEE_WriteByte(uint16_t bAdd, uint8_t bData)"));
        host.set(memory, "useDATAEE=disabled");
        String c = host.generate(out).get("mcc_generated_files/memory.c");
        // The negative check uses the bare name, so no declaration, definition or call of the
        // routine may remain.
        assertTrue(!c.contains("DATAEE_WriteByte") && c.contains("NVMCON1bits.REG = 2;"), c);
        // The header is generated again after the change, and 0x20000 is 131072.
        assertTrue(host.generate(out).get("mcc_generated_files/memory.h").contains("#define END_FLASH                0x20000"));
    }

    @Test
    void aPic16WithDataEepromSelectsFlashOrEepromThroughEecon1(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        host.add("MEMORY");
        String c = host.generate(out).get("mcc_generated_files/memory.c");
        // The leading four spaces tie each match to an indented statement. Both EEPGD values must
        // appear, one for each access path.
        assertTrue(c.contains("    EECON1bits.EEPGD = 1;") && c.contains("    EECON1bits.EEPGD = 0;") && c.contains("    EECON1bits.LWLO = 0;"), c);
    }
}
