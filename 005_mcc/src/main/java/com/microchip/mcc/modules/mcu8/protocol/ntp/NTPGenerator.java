/*
 * Lists the NTP header and source that are rendered from .ftl templates into the /TCPIPLibrary
 * folder.
 */
package com.microchip.mcc.modules.mcu8.protocol.ntp;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NTPGenerator extends BaseGenerator {

    @Override
    public Collection<IGeneratable> getItems() {

        // A fresh list is built on every call. It holds ntp.h first, then ntp.c.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ntp.h.ftl", "/TCPIPLibrary", "ntp.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "ntp.c.ftl", "/TCPIPLibrary", "ntp.c"));

        return listOfFilesToGenerate;
    }
}
