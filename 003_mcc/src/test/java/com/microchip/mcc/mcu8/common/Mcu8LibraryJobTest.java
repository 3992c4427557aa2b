/*
 * Checks the eight-bit peripheral library on devices opened through Host. For a PIC18F47K42 it
 * must list devices and supply the pin, system, K42 interrupt and DMA managers, plus at least one
 * module from a softwareabstraction package. A PIC24 device must get an empty module list.
 */
package com.microchip.mcc.mcu8.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.mcu8.Mcu8PeripheralLibrary;
import com.microchip.mcc.mcu8.dmaManager.DMA;
import com.microchip.mcc.mcu8.pinManager.PinManager;
import com.microchip.mcc.mcu8.systemManager.SystemManager;

import java.util.Collection;

import org.junit.jupiter.api.Test;

class Mcu8LibraryJobTest {

    @Test
    void theLibraryListsItsDevicesAndTheManagersOfAnEightBitDevice() throws Exception {
        Host host = Host.open("PIC18F47K42");
        Mcu8PeripheralLibrary library = new Mcu8PeripheralLibrary();
        // Checks for a device other than the one opened, so the whole device catalogue is covered
        // and not just the host's device.
        assertTrue(library.getDevices().contains("PIC16F1825"));

        Collection<IModule> modules = library.getModules(host.getDevice());
        assertTrue(modules.stream().anyMatch(m -> m instanceof PinManager));
        assertTrue(modules.stream().anyMatch(m -> m instanceof SystemManager));
        // The fully qualified name picks the K42 interrupt manager expected for this device.
        assertTrue(modules.stream().anyMatch(m -> m instanceof com.microchip.mcc.mcu8.interruptManager_K42.InterruptManager));
        assertTrue(modules.stream().anyMatch(m -> m instanceof DMA));
        // Matched on the package part of the class name, since no such type is imported here.
        assertTrue(modules.stream().anyMatch(m -> m.getClass().getName().contains("softwareabstraction")));
    }

    @Test
    void aDeviceOfAnotherFamilyGetsNoModules() throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        assertTrue(new Mcu8PeripheralLibrary().getModules(host.getDevice()).isEmpty());
    }
}
