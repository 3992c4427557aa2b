/*
 * Builds the list of USB host CDC files to produce from templates, and decides whether to produce
 * any by reading the controller's CDCEnabled key.
 */
package com.microchip.mcc.modules.mcu16.hostclass.CDCHost;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CDCHostGenerator extends BaseGenerator {

    private final CDCHostController controller;

    public CDCHostGenerator(CDCHostController controller) {
        this.controller = controller;
    }

    public Collection<IGeneratable> getItems() {
        // Collection to hold all the files to be generated
        List<IGeneratable> listOfFilesToGenerate = new ArrayList< >();//List of files

        // Any value other than exactly "enabled", including the default "disabled", returns an
        // empty list. Each entry pairs a template with the /usb output folder and the name of the
        // file it becomes.
        if (controller.cdcEnabled.getValue().equals("enabled")) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_cdc.h.ftl", "/usb", "usb_host_cdc.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_cdc_interface.h.ftl", "/usb", "usb_host_cdc_interface.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_cdc_config.h.ftl", "/usb", "usb_host_cdc_config.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_cdc.c.ftl", "/usb", "usb_host_cdc.c"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_cdc_interface.c.ftl", "/usb", "usb_host_cdc_interface.c"));
        }
        return listOfFilesToGenerate;
    }

}
