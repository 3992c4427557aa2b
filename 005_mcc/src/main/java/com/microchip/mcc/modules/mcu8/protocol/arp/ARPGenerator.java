/*
 * Lists the two ARP files to generate, a header and a source file. Each is rendered from the FTL
 * template of the same base name into the /TCPIPLibrary folder. The list is built new on each
 * call.
 */
package com.microchip.mcc.modules.mcu8.protocol.arp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ARPGenerator extends BaseGenerator {

	public ARPGenerator() {
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "arpv4.h.ftl", "/TCPIPLibrary", "arpv4.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "arpv4.c.ftl", "/TCPIPLibrary", "arpv4.c"));

        return listOfFilesToGenerate;
    }
}
