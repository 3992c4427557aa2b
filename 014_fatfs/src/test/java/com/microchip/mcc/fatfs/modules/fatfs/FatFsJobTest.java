/*
 * Checks the FatFs module end to end on a PIC18F47K42. Each test opens its own Host, adds the
 * module and applies "KEY=value" settings. It then either reads a key back or generates into a
 * JUnit temporary directory. generate answers a map from each output path to its text, which the
 * tests search for exact substrings, tab characters included.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FatFsJobTest {

    @Test
    void aTemplateDriverVolumeWithLongFileNames(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule fatfs = host.add("FatFs");

        // DRIVER_TABLE takes one row as a brace list. Its label SD is expected to show up in
        // FF_VOLUME_STRS, in the SD_SectorRead call of diskio.c, and as a separate sd.c file.
        host.set(fatfs, "DRIVER_TABLE={number=0, label=SD, driver=Example_Template_Driver}");
        host.set(fatfs, "FF_USE_LFN=2");
        Map<String, String> files = host.generate(out);

        assertTrue(files.get("mcc_generated_files/fatfs/ffconf.h").contains("#define FF_USE_LFN\t\t2"));
        assertTrue(files.get("mcc_generated_files/fatfs/ffconf.h").contains("#define FF_VOLUME_STRS\t\t\"SD\""));
        assertTrue(files.get("mcc_generated_files/fatfs/diskio.c").contains("return SD_SectorRead(sector, buff, count) ? RES_OK : RES_ERROR;"));
        assertTrue(files.containsKey("mcc_generated_files/fatfs/sd.c"));
    }

    @Test
    void readOnlyTurnsChmodOff() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule fatfs = host.add("FatFs");

        // The order matters: chmod is switched on first, so the later read-only setting must be
        // what turns it back to "0".
        host.set(fatfs, "FF_USE_CHMOD=1");
        host.set(fatfs, "FF_FS_READONLY=1");

        assertEquals("0", host.value(fatfs, "FF_USE_CHMOD"));
    }

    @Test
    void distrustingTheLastAllocatedClusterSetsBitOneOfNofsinfo(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule fatfs = host.add("FatFs");

        host.set(fatfs, "FF_TRUST_LAST_ALLOCATED=1");

        // Setting only the last-allocated key to "1" is expected to give FF_FS_NOFSINFO the value
        // 2, binary 10, which is the bit one of the test name, after a single tab.
        assertTrue(host.generate(out).get("mcc_generated_files/fatfs/ffconf.h").contains("#define FF_FS_NOFSINFO\t2"));
    }

    @Test
    void theFileSystemSourceCarriesTheFunctionsItsOptionsEnable(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule fatfs = host.add("FatFs");

        host.set(fatfs, "FF_FS_READONLY=1");
        // Both generations share one host and one temporary directory, so each writes to its own
        // subfolder, ro and full.
        String readOnly = host.generate(out.resolve("ro")).get("mcc_generated_files/fatfs/ff.c");
        assertTrue(readOnly.contains("FRESULT f_read(FIL* fp"));
        assertFalse(readOnly.contains("FRESULT f_write(") || readOnly.contains("FRESULT f_lseek(") || readOnly.contains("lfn_match("));

        // The same host still holds the read-only setting, so it is cleared explicitly before the
        // wider options are turned on.
        host.set(fatfs, "FF_FS_READONLY=0");
        host.set(fatfs, "FF_FS_MINIMIZE=0");
        host.set(fatfs, "FF_USE_LFN=2");
        host.set(fatfs, "FF_USE_MKFS=1");
        Map<String, String> full = host.generate(out.resolve("full"));
        String ffc = full.get("mcc_generated_files/fatfs/ff.c");
        for (String function : new String[] {"f_write(", "f_lseek(", "f_unlink(", "f_rename(", "f_mkfs(", "f_readdir("}) {
            // The function name is the assertion message, so a failure shows which declaration
            // ff.c or ff.h lacks.
            assertTrue(ffc.contains("FRESULT " + function), function);
            assertTrue(full.get("mcc_generated_files/fatfs/ff.h").contains("FRESULT " + function), function);
        }
        assertTrue(ffc.contains("lfn_match(") && ffc.contains("WCHAR lbuf[FF_MAX_LFN + 1];"));
    }
}
