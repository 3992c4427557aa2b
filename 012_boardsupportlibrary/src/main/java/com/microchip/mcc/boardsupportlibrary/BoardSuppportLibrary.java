/*
 * Supplies this plugin's modules to the host. It names no devices of its own, and it fills the
 * module list only after the current project has a device selected. When a device is selected, the
 * list is built in a fixed order: the parent library's modules, then twenty-one built-in firmware
 * components (LEDs, jumpers, a switch, oscillators, demos, an LCD and others), then the modules a
 * BoardLibraryService reports for the device, and last a LibraryModule bound to this library.
 * Modules named at run time are made separately through createModule, which hands the work to
 * DynamicModuleServices.
 */
package com.microchip.mcc.boardsupportlibrary;

import com.microchip.mcc.boardsupport.framework.base.library.BoardLibraryService;
import com.microchip.mcc.boardsupport.framework.interfaces.library.IPartLibraryService;
import com.microchip.mcc.boardsupportlibrary.firmware.chCuriosityDemo.CHCuriosityDemo;
import com.microchip.mcc.boardsupportlibrary.firmware.crystalOscillator.CrystalFourPinOscillator;
import com.microchip.mcc.boardsupportlibrary.firmware.crystalOscillator.CrystalOscillator;
import com.microchip.mcc.boardsupportlibrary.firmware.explorerDemo.ExplorerDemo;
import com.microchip.mcc.boardsupportlibrary.firmware.explorerMultiCoreDemo.ExplorerMultiCoreDemo;
import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper1x2.Jumper1x2;
import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper1x3.Jumper1x3;
import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper2x3.Jumper2x3;
import com.microchip.mcc.boardsupportlibrary.firmware.jumpers.jumper2x4.Jumper2x4;
import com.microchip.mcc.boardsupportlibrary.firmware.lcds.character.nt7603.NT7603;
import com.microchip.mcc.boardsupportlibrary.firmware.ledBlinkDemo.LedBlinkDemo;
import com.microchip.mcc.boardsupportlibrary.firmware.leds.onoffled.OnOffLed;
import com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds.RGBBlue;
import com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds.RGBGreen;
import com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds.RGBRed;
import com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbled.RGBLed;
import com.microchip.mcc.boardsupportlibrary.firmware.onOffswitch.Switch;
import com.microchip.mcc.boardsupportlibrary.firmware.potentioMeter.PotentioMeter;
import com.microchip.mcc.boardsupportlibrary.firmware.programmer.Programmer;
import com.microchip.mcc.boardsupportlibrary.firmware.rs232.RS232;
import com.microchip.mcc.boardsupportlibrary.firmware.rs232.RS232Serial;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.PeripheralLibrary;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.protocolServices.base.modules.librarymodule.LibraryModule;
import com.microchip.mcc.protocolServices.utils.DynamicModuleServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.embed.swing.JFXPanel;

public class BoardSuppportLibrary extends PeripheralLibrary {

    /**
     * Returns an empty collection, so device matching is left to the modules themselves, such as
     * the board modules' supports methods.
     */
    @Override
    public Collection<String> getDevices() {
        return Collections.emptyList();
    }

    @Override
    public Collection<IModule> getModules(DeviceDescription device) {
        // The list starts empty and stays empty when no device is selected, so callers get an
        // empty list rather than null.
        List<IModule> modules = new ArrayList<>();
        if (areMccServicesPresent()) {
            // initializes the JavaFX toolkit
            new JFXPanel();

            // The parent's modules come first, and every module below is appended after them in
            // the order written.
            modules.addAll(super.getModules(device));
            modules.add(new OnOffLed());
            modules.add(new RS232());
            modules.add(new RS232Serial());
            modules.add(new Switch());
            modules.add(new CrystalOscillator());
            modules.add(new CrystalFourPinOscillator());
            modules.add(new Programmer());
            modules.add(new PotentioMeter());
            modules.add(new RGBLed());
            modules.add(new Jumper1x2());
            modules.add(new Jumper1x3());
            modules.add(new Jumper2x3());
            modules.add(new Jumper2x4());
            modules.add(new LedBlinkDemo());
            modules.add(new ExplorerDemo());
            modules.add(new CHCuriosityDemo());
            modules.add(new ExplorerMultiCoreDemo());
            modules.add(new RGBBlue());
            modules.add(new RGBGreen());
            modules.add(new RGBRed());
            modules.add(new NT7603());

            // A new BoardLibraryService is made on every call and asked for the modules matching
            // this device and this library; its results follow the built-in components.
            IPartLibraryService pls = new BoardLibraryService();
            modules.addAll(pls.getModules(device, this));
            // Added last, tied to the same device and to this library.
            modules.add(new LibraryModule(device, this));
        }
        return modules;
    }
    
    /**
     * True when the current project reports a selected device. getDevice() yields an Optional, so
     * an unset device gives false rather than an exception.
     */
    private boolean areMccServicesPresent() {
      return ServiceFactory.getProjectService().getProject().getDevice().isPresent();
    }


    /**
     * Builds a module from a fully qualified class name and a component name by delegating to
     * DynamicModuleServices with this library passed along; the result is an empty Optional when
     * nothing is created.
     */
    @Override
    public Optional<IModule> createModule(String fqn, String componentName) {
        return DynamicModuleServices.createModule(this, fqn, componentName);
    }

}
