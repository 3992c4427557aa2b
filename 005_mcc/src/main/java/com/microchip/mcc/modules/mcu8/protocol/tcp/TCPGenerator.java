/*
 * Lists the TCPv4 header and source templates. It also adds an ICMPkey model entry that tells
 * those templates whether the ICMP module is loaded at generation time.
 */
package com.microchip.mcc.modules.mcu8.protocol.tcp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TCPGenerator extends BaseGenerator {

    @Override
    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "tcpv4.h.ftl", "/TCPIPLibrary", "tcpv4.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "tcpv4.c.ftl", "/TCPIPLibrary", "tcpv4.c"));

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model entries go in first. ICMPkey is put afterwards, so it replaces any entry
        // of the same name.
        super.addModel(properties);

        // Checked on each generation, not cached. A loaded ICMP module gives "enabled"; otherwise
        // the key is "disabled".
        boolean ICMPchk = ServiceFactory.getModuleService().isModuleLoaded("ICMP");
        if (ICMPchk)
            properties.put("ICMPkey", "enabled");
        else
            properties.put("ICMPkey", "disabled");
    }
}
