/*
 * Checks SMT1 on a PIC18F47K42 in both directions. A period value must be split into the three
 * period register bytes in smt1.c. Setting the three bytes must give the combined period value
 * back.
 */
package com.microchip.mcc.mcu8.modules.smt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SMTJobTest {

    @Test
    void thePeriodValueIsSplitIntoThePeriodRegisters(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule smt = host.add("SMT1");
        assertTrue(smt instanceof SMT);
        host.set(smt, "smtPeriodValue=66051");
        String c = host.generate(out).get("mcc_generated_files/smt1.c");
        // 66051 is 0x010203, so the upper, high and low bytes are 0x01, 0x02 and 0x03.
        assertTrue(c.contains("SMT1PRU = 0x01;") && c.contains("SMT1PRH = 0x02;") && c.contains("SMT1PRL = 0x03;"), c);
    }

    @Test
    void theRegistersGiveThePeriodValueBack() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule smt = host.add("SMT1");
        host.set(smt, "SMTPRU=0");
        host.set(smt, "SMTPRH=1");
        host.set(smt, "SMTPRL=2");
        // The bytes combine as 0 * 65536 + 1 * 256 + 2 = 258.
        assertEquals("258", host.value(smt, "smtPeriodValue"));
    }
}
