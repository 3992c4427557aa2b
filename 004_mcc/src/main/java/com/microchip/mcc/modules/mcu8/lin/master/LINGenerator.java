/*
 * Collects template properties and lists the four LIN driver files to generate. Callers fill
 * properties through addProperty and addProperties before generation. addModel then copies them
 * over the base model, so a key set here replaces a base entry with the same name, and a later
 * addition replaces an earlier one.
 */
package com.microchip.mcc.modules.mcu8.lin.master;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LINGenerator extends BaseGenerator {
    
    protected LINModel model;
    protected Map<String, Object> properties = new HashMap<>();
    
    public void addProperty(String key, Object value) {
        this.properties.put(key, value);
    }
    
    public void addProperties(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }
    
    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        // Each entry pairs a template with the /LINDrivers output folder and a file name: app and
        // master files, each as header and source.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_app.h.ftl", "/LINDrivers", "lin_app.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_app.c.ftl", "/LINDrivers", "lin_app.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_master.c.ftl", "/LINDrivers", "lin_master.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_master.h.ftl", "/LINDrivers", "lin_master.h"));
        return listOfFilesToGenerate;
        
    }
    
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(this.properties);
    }
}
