/*
 * Checks the vectored interrupt manager on newer PIC18 devices. Turning on multi-vector mode must
 * set the MVECEN configuration bit in the System Module. A base address must be split into the
 * IVTBASE registers and reach each handler's declaration. An odd base address must raise an alert.
 */
package com.microchip.mcc.mcu8.interruptManager_K42;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VectoredInterruptJobTest {

    @Test
    void theVectorTableSetsItsBaseAndTheMultiVectorConfigBit(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule interrupts = host.add("Interrupt Module");
        assertTrue(interrupts instanceof InterruptManager);
        IModule pins = host.find("Pin Manager");
        host.set(pins, "RB0=input");
        host.set(pins, "ioc RB0=negative");
        host.set(pins, "IOCI.enable=enabled");
        host.set(interrupts, "MULTI_VECTOR_ENABLE=enabled");
        // 264 is 0x108, so IVTBASEH gets the high byte 1 and IVTBASEL the low byte 8.
        host.set(interrupts, "BASE_ADDRESS=264");
        Map<String, String> files = host.generate(out);

        // The setting made on the interrupt module is checked in another module's configuration
        // value.
        assertEquals("ON", host.value(host.find("System Module"), "MVECEN"));
        String c = files.get("mcc_generated_files/interrupt_manager.c");
        assertTrue(c.contains("IVTBASEH = 1;"));
        assertTrue(c.contains("IVTBASEL = 8;"));
        // The handler declaration names the IOC vector and the same base, 264.
        assertTrue(files.get("mcc_generated_files/pin_manager.c").contains("void __interrupt(irq(IOC),base(264)) PIN_MANAGER_IOC(void)"));
    }

    @Test
    void anOddBaseAddressIsWarnedOf() throws Exception {
        Host host = Host.open("PIC18F57Q84");
        // Uses find, not add, expecting the interrupt module to be present once this device is
        // opened.
        IModule interrupts = host.find("Interrupt Module");
        host.set(interrupts, "MULTI_VECTOR_ENABLE=enabled");
        // 9 is odd. Only the alert is checked, and nothing is generated.
        host.set(interrupts, "BASE_ADDRESS=9");

        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("IVT base address must be an even address.")));
    }
}
