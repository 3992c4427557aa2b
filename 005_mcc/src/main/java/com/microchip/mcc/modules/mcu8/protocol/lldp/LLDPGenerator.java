/*
 * Lists the four LLDP C headers and sources that are rendered from .ftl templates into the
 * /TCPIPLibrary output folder, for LLDPController to hand on.
 */
package com.microchip.mcc.modules.mcu8.protocol.lldp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LLDPGenerator extends BaseGenerator {

    @Override
    public Collection<IGeneratable> getItems() {

        // A new list is built on each call, so callers can change it without affecting later
        // calls.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

        // Each entry pairs a template with an output folder and file name. Entries are returned in
        // the order they are added here: headers before lldp.c.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lldp.h.ftl", "/TCPIPLibrary", "lldp.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lldp_tlv_handler_table.h.ftl", "/TCPIPLibrary", "lldp_tlv_handler_table.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lldp_tlv_handler_table.c.ftl", "/TCPIPLibrary", "lldp_tlv_handler_table.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lldp.c.ftl", "/TCPIPLibrary", "lldp.c"));

        return listOfFilesToGenerate;
    }
}
