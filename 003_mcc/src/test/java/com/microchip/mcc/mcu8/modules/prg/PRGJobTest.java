/*
 * Checks PRG1 on a PIC16F1769. Low range changes the reported slope to 0.05 V/us, writes PRG1CON2
 * and raises a low-range alert. A second test builds the module by hand from a device description
 * stripped of the PRGFTSS register. It checks that the falling and rising timing keys still get
 * values, so the module must not depend on that register existing.
 */
package com.microchip.mcc.mcu8.modules.prg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PRGJobTest {

    @Test
    void lowRangeSwitchesTheSlopeToALowRangeCurrent(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule prg = host.add("PRG1");
        assertTrue(prg instanceof PRG);
        host.set(prg, "PRGCON2.LR=enabled");
        // The slope string is read after the LR change, and its unit is part of the compared text.
        assertEquals("0.05 V/us", host.value(prg, "PRGISET"));
        String c = host.generate(out).get("mcc_generated_files/prg1.c");
        assertTrue(c.contains("PRG1CON2 = 0x90;"), c);
        // This alert is checked after generation, and the test expects it to still be in the
        // host's alert list.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Low Range is only available")), host.alerts().toString());
    }

    @Test
    void aDeviceWithoutAFallingEventSourceStillGetsItsKeys() throws Exception {
        Host host = Host.open("PIC16F1769");
        // The module as the host offers it for a PRG description that lacks the PRGFTSS register.
        PeripheralModuleDescription description = ((PRG) host.find("PRG1")).getModuleDescription();
        // The removal matches on alias, so every register with the alias PRGFTSS is dropped and
        // the other registers stay.
        description.getRegisters().removeIf(r -> r.getAlias().equals("PRGFTSS"));
        PRG prg = new PRG();
        // Init receives the trimmed description before the module is added and loaded. The module
        // service therefore works with a description that lacks PRGFTSS.
        prg.init(host.getDevice(), description);
        host.getProject().getModuleService().addModule(prg);
        host.getProject().getModuleService().loadModule(prg);
        // With no falling event source register, the falling timing key still resolves to
        // sync_C1OUT, and the rising key resolves to PRG1R.
        assertEquals("sync_C1OUT", host.value(prg, "urlFallingTiming"));
        assertEquals("PRG1R", host.value(prg, "urlRisingTiming"));
    }
}
