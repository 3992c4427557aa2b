/*
 * Checks the 10-bit DAC1 on the PIC16F1769. The code from a required voltage is split into high
 * and low registers by justification, and the load line appears only when DACLD is enabled. A
 * value delivered through the OPA link is kept in opa_key.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DAC10BITJobTest {

    @Test
    void aLeftJustifiedCodeShiftsIntoTheHighRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule dac = host.add("DAC1");
        assertTrue(dac instanceof DAC10BIT);
        host.set(dac, "refRequiredRef=1.25");
        host.set(dac, "DACFM=left justified");
        // 1.25 V of 5 V is code 256; left justified it is 256 * 64 = 0x4000.
        String c = host.generate(out).get("mcc_generated_files/dac1.c");
        assertTrue(c.contains("DAC1REFH = 0x40;") && c.contains("DAC1REFL = 0x00;"), c);
        // With DACLD at its default the load line is absent; enabling it adds the line in its
        // bit-field form.
        assertFalse(c.contains("DAC1LD = 1;"), c);
        host.set(dac, "DACLD=enabled");
        assertTrue(host.generate(out).get("mcc_generated_files/dac1.c").contains("DACLDbits.DAC1LD = 1;"));
    }

    @Test
    void aRightJustifiedCodeSplitsAtEightBits() throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule dac = host.add("DAC1");
        host.set(dac, "refRequiredRef=1.25");
        // Right justified, code 256 is 0x100: the high register takes the top two bits, 1, and the
        // low register the bottom eight, 0.
        assertEquals("1", host.value(dac, "DACREFH.DACR"));
        assertEquals("0", host.value(dac, "DACREFL.DACR"));
    }

    @Test
    void theValueTheOpaLinkDeliversIsKept() throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule dac = host.add("DAC1");
        IModule opa = host.add("OPA1");
        DAC10BITController controller = (DAC10BITController) dac.getController();
        // The controller's handler is called directly, as the link would call it, with the OPA
        // module field and OPA1's enable key; opa_key must then hold enabled.
        controller.clockSourceOnSetValue(controller.OPAModule, host.key(opa, "OPAEN"));
        assertEquals("enabled", host.value(dac, "opa_key"));
    }
}
