/*
 * Assembles the generator for an RS232 controller. It binds the generator to the controller's
 * module and picks the template named after the module's fixed name. It then loads device metadata
 * and adds the name, UART instance and PPS values that the templates read, and returns the .c and
 * .h items.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.rs232;

import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RS232GeneratorModel {

    private final RS232Controller controller;

    RS232GeneratorModel(RS232Controller controller) {
        this.controller = controller;
    }

    protected Collection<IGeneratable> getGeneratableItems() {

        RS232Generator generatable = new RS232Generator(controller);
        generatable.setModule(controller.getModule());
        // The fixed name "Serial" gives the template base "serial", so the files read are
        // serial.c.ftl and serial.h.ftl.
        generatable.setTemplateName(controller.getModule().getModuleFixedName().toLowerCase());
        // This must precede the addItem calls below, because it replaces the property map they
        // write into.
        generatable.addDevicePropertiesMetaData();

        // The templates receive a one-entry list whose element returns "Initialize" from
        // getCustomName().
        List<init> initialize = new ArrayList<>();
        initialize.add(new init("Initialize"));
        generatable.addItem("initFunction", initialize);

        generatable.addItem("moduleNameLowerCase", controller.getCustomNameText().toLowerCase());
        generatable.addItem("moduleNameUpperCase", controller.getCustomNameText().toUpperCase());
        generatable.addItem("loadedUARTInstance", controller.getLoadedUARTInstance());
        generatable.addItem("ppsCode", controller.getPPSCodeData());

        return generatable.getItems();
    }

    public class init {

        private String customName;

        init(String customName) {
            this.customName = customName;
        }

        public String getCustomName() {
            return customName;
        }
    }

}
