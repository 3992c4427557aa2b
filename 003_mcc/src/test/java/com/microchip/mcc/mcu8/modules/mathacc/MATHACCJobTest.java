package com.microchip.mcc.mcu8.modules.mathacc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MATHACCJobTest {

    @Test
    void pidGainsGiveTheCoefficients(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule mathacc = host.add("MATHACC");
        assertTrue(mathacc instanceof MATHACC);
        host.set(mathacc, "Mode=PID Controller");
        host.set(mathacc, "PidKp=2");
        host.set(mathacc, "PidKi=1");
        host.set(mathacc, "PidKd=1");
        String c = host.generate(out).get("mcc_generated_files/mathacc.c");
        assertTrue(c.contains("#define MATHACC_K1 4") && c.contains("#define MATHACC_K2 -4") && c.contains("#define MATHACC_K3 1"), c);
        assertTrue(c.contains("PIDCON = 0x85;"), c);
    }
}
