/*
 * Checks the single-routine interrupt manager on PIC16 devices. An interrupt enabled in another
 * module, such as interrupt-on-change in the Pin Manager, must be polled in interrupt_manager.c
 * and initialised from mcc.c. With no interrupt enabled, no interrupt file is generated. The
 * manager's table must also reflect an interrupt enabled later in its own module.
 */
package com.microchip.mcc.mcu8.interruptManager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InterruptManagerJobTest {

    @Test
    void anEnabledInterruptIsServedByTheSingleInterruptRoutine(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        IModule interrupts = host.add("Interrupt Module");
        assertTrue(interrupts instanceof InterruptManager);
        // The interrupt is enabled on the Pin Manager, not the interrupt module, so the manager
        // must pick it up from there.
        host.set(host.find("Pin Manager"), "IOCI.enable=enabled");
        Map<String, String> files = host.generate(out);

        String c = files.get("mcc_generated_files/interrupt_manager.c");
        // The routine must test both the enable bit and the flag bit before calling the handler.
        assertTrue(c.contains("if(INTCONbits.IOCIE == 1 && INTCONbits.IOCIF == 1)"));
        assertTrue(c.contains("PIN_MANAGER_IOC();"));
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("INTERRUPT_Initialize();"));
    }

    @Test
    void withoutAnEnabledInterruptNothingIsGenerated(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        assertTrue(!host.generate(out).containsKey("mcc_generated_files/interrupt_manager.c"));
    }

    @Test
    void theTableShowsAnInterruptEnabledInItsModule() throws Exception {
        Host host = Host.open("PIC16F1619");
        host.add("ADC");
        // The viewer is taken before the ADC interrupt is enabled, so its table must follow the
        // later change.
        InterruptViewer table = (InterruptViewer) host.add("Interrupt Module").getViewer();
        host.set(host.find("ADC"), "ADI.enable=enabled");
        InterruptRow adi = table.highTable.getTableRows().stream()
                .filter(row -> "ADI".equals(row.propertyName().get())).findFirst().orElseThrow();
        assertTrue(adi.componentEnabled().isSelected());
    }
}
