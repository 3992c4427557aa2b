package com.microchip.mcc.mcu8.modules.canfd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CANFDJobTest {

    @Test
    void theHiddenCanFdModuleWritesItsDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F57Q84");
        IModule can = host.add("CAN1");
        assertTrue(can instanceof CANFD);
        host.set(can, "BRSDIS=disabled");
        Map<String, String> files = host.generate(out);
        String c = files.get("mcc_generated_files/can1.c");
        // ON stays set, BRSDIS cleared: bit rate switching on.
        assertTrue(c.contains("CCONH = 0x80;") && c.contains("CAN1_OperationModeSet(CAN_NORMAL_FD_MODE);"), c);
        String h = files.get("mcc_generated_files/can1.h");
        assertTrue(h.contains("bit rate switch enabled"));
        // No FIFO configured: no FIFO enum, as an empty enum is no C.
        assertFalse(h.matches("(?s).*\\{\\s*\\};.*"), h);
    }
}
