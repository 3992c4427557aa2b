/*
 * Lists the three TFTP header and source templates rendered into /TCPIPLibrary. It also adds a
 * DBkey model entry for those templates.
 */
package com.microchip.mcc.modules.mcu8.protocol.tftp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TFTPGenerator extends BaseGenerator {

    @Override
    public Collection<IGeneratable> getItems() {

        // Entries are returned in insertion order: tftp.h, then tftp_handler_table.h, then tftp.c.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "tftp.h.ftl", "/TCPIPLibrary", "tftp.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "tftp_handler_table.h.ftl",  "/TCPIPLibrary", "tftp_handler_table.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "tftp.c.ftl", "/TCPIPLibrary", "tftp.c"));

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model entries go in first, so the DBkey put below replaces any entry of the
        // same name.
        super.addModel(properties);

        // Set to "disabled" on every generation, whatever the module's tokens hold.
        properties.put("DBkey", "disabled");
    }
}
