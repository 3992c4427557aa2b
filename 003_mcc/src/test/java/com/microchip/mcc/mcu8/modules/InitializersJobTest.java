/*
 * Adds modules to several devices and checks, module by module, that each driver defines its
 * initializer. mcc.c must call each initializer on its own indented line, and mcc.h must include
 * each module header. Each device gets a fresh Host and its own output folder.
 */
package com.microchip.mcc.mcu8.modules;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitializersJobTest {

    @Test
    void systemInitializeCallsEveryAddedModulesInitializerAndMccHIncludesItsHeader(@TempDir Path out) throws Exception {
        // Five devices with the modules to add to each. Map.of has no fixed order, but each job
        // stands alone.
        Map<String, String[]> jobs = Map.of("PIC18F47K42", new String[] {"ZCD", "CLKREF", "SPI1", "MEMORY"},
                "PIC18F57Q84", new String[] {"CAN1", "CRC"}, "PIC16F1769", new String[] {"FVR"},
                "PIC16F1939", new String[] {"LCD"}, "PIC18F26K80", new String[] {"ECAN"});
        for (Map.Entry<String, String[]> job : jobs.entrySet()) {
            Host host = Host.open(job.getKey());
            for (String module : job.getValue()) {
                host.add(module);
            }
            // A subfolder per device keeps one device's files from overwriting another's.
            Map<String, String> files = host.generate(out.resolve(job.getKey()));
            String c = files.get("mcc_generated_files/mcc.c");
            String h = files.get("mcc_generated_files/mcc.h");
            for (String module : job.getValue()) {
                // File names are lower case while function names keep the module's case, so
                // "CLKREF" gives clkref.c with CLKREF_Initialize.
                String name = module.toLowerCase();
                assertTrue(files.get("mcc_generated_files/" + name + ".c").contains("void " + module + "_Initialize(void)"), module);
                // Four spaces and a newline require the call to stand on its own line inside the
                // system initializer.
                assertTrue(c.contains("    " + module + "_Initialize();\n"), c);
                assertTrue(h.contains("#include \"" + name + ".h\""), h);
            }
        }
    }
}
