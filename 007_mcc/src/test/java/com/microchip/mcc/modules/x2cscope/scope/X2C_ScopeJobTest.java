/*
 * Checks how X2Cscope picks its link, its library and its update point from the device and its
 * settings. Each test opens a Host and chooses a communication UART or an ADC sample point. It
 * then checks the generated scope files and the alerts asking for a module the scope needs but the
 * project lacks.
 */
package com.microchip.mcc.modules.x2cscope.scope;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class X2C_ScopeJobTest {

    @Test
    void uart2LinkAndTheMasterCoreLibraryOnADualCoreDevice(@TempDir Path out) throws Exception {
        Host host = Host.open("dsPIC33CH128MP508");
        IModule scope = host.add("X2Cscope");

        host.set(scope, "selectScopeCommMethod=UART2");
        Map<String, String> files = host.generate(out);

        assertTrue(files.get("mcc_generated_files/X2Cscope/X2CscopeComm.c").contains("UART2_Write(data);"));
        // On the dual-core device the library archive built for the master core is the one
        // expected in the output.
        assertTrue(files.containsKey("mcc_generated_files/X2Cscope/libx2cscope-33ch_master-elf.a"));
        // UART2 is only chosen, never added, so the scope is expected to ask for it.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Add the UART2 module to the project!")));
    }

    @Test
    void the8BitUart1DriverCarriesTheLinkAndTheCheckBoxSwitchesTheScopeOff(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        host.add("UART1");
        IModule scope = host.add("X2Cscope");

        // UART1 was added before the scope, so no alert asks for it.
        assertFalse(host.alerts().toString().contains("Add the UART1 module"));
        // Each generation goes into its own subfolder of out, keeping the enabled and disabled
        // outputs apart.
        String comm = host.generate(out.resolve("on")).get("mcc_generated_files/X2Cscope/X2CscopeComm.c");
        assertTrue(comm.contains("return UART1_is_rx_ready() ? 1u : 0u;"));

        host.set(scope, "enableX2C_Scope=disabled");
        Map<String, String> files = host.generate(out.resolve("off"));
        assertFalse(files.containsKey("mcc_generated_files/X2Cscope/X2CscopeComm.c"));
        // With the scope switched off, neither its comm file nor its init call in mcc.c is
        // expected.
        assertFalse(files.get("mcc_generated_files/mcc.c").contains("X2Cscope_Init();"));
    }

    @Test
    void anAdcChannelSamplePointAsksForTheAdcAndNamesItsHandler(@TempDir Path out) throws Exception {
        Host host = Host.open("dsPIC33CH128MP508");
        IModule scope = host.add("X2Cscope");

        host.set(scope, "selectScopeUpdateCallPos=ADC1_CH3_Int");

        // Choosing an ADC1 channel interrupt as the update point asks for ADC1 and names the
        // handler after that point.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Add the ADC1 module to the project!")));
        assertTrue(host.generate(out).get("mcc_generated_files/X2Cscope/X2Cscope.c")
                .contains("void X2Cscope_ADC1_CH3_IntHandler(void)"));
    }
}
