/*
 * Builds the list of USB HID host headers and sources to generate from templates, all placed in
 * the /usb folder. The controller creates one per generation request and sets its module first.
 * getItems reads the controller's hidEnabled key and returns the six files only when that value is
 * exactly "enabled".
 */
package com.microchip.mcc.modules.mcu16.hostclass.HIDHost;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HIDHostGenerator extends BaseGenerator {
    private final HIDHostController controller;

    public HIDHostGenerator(HIDHostController controller) {
        this.controller = controller;
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();
        // The match is exact and case-sensitive; "disabled" or any other value returns an empty
        // list, so nothing is generated.
        if(this.controller.hidEnabled.getValue().equals("enabled")) {
            //    arguments: template file, output folder, name of the file to create
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_hid.h.ftl", "/usb", "usb_hid.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_hid.h.ftl", "/usb", "usb_host_hid.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_hid_parser.h.ftl", "/usb", "usb_host_hid_parser.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_hid_config.h.ftl", "/usb", "usb_host_hid_config.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_hid.c.ftl", "/usb", "usb_host_hid.c"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "usb_host_hid_parser.c.ftl", "/usb", "usb_host_hid_parser.c"));
        }
        return listOfFilesToGenerate;
    }

}
