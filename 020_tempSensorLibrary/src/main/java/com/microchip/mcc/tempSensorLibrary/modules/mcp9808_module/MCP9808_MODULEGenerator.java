/*
 * Lists the two files generated for the module. The templates MCP9808_MODULE_app.h.ftl and
 * MCP9808_MODULE_app.c.ftl are each listed with the path /MCP9808Drivers and the names MCP9808.h
 * and MCP9808.c, and both are tied to this generator through a BaseGenerationFile.
 */
package com.microchip.mcc.tempSensorLibrary.modules.mcp9808_module;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MCP9808_MODULEGenerator extends BaseGenerator {

    public MCP9808_MODULEGenerator() {        
        super.setModule(module);
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "MCP9808_MODULE_app.h.ftl", "/MCP9808Drivers", "MCP9808.h"));
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "MCP9808_MODULE_app.c.ftl", "/MCP9808Drivers", "MCP9808.c"));
        return listOfFilesToGenerate;
    }
}
