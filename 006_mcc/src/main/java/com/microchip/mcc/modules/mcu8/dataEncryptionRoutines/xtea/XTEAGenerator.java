/*
 * Lists the two files generated for XTEA, a C source and its header, each produced from a .ftl
 * template into the dataEncryptionRoutines/XTEA folder.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.xtea;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XTEAGenerator extends BaseGenerator {

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();        
        // Arguments are template name, output folder and generated file name; each call returns a
        // new list.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "XTEA.c.ftl", "/dataEncryptionRoutines/XTEA/","XTEA.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "XTEA.h.ftl", "/dataEncryptionRoutines/XTEA/","XTEA.h"));
        return listOfFilesToGenerate;
    }        
}
