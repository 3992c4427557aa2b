/*
 * Gathers named values for the LIN slave templates and lists the four files generated into
 * /LINDrivers. Callers add properties first, then call getItems, and addModel puts the stored
 * properties on top of the base model, so a stored key replaces a base entry with the same name.
 */
package com.microchip.mcc.modules.mcu8.lin.slave;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * LIN generator class
 *
 */
public class LINGenerator extends BaseGenerator {

    protected LINModel model;
	/**
	 * Filled by the controller before generation; a later put with the same key replaces the
	 * earlier value.
	 */
	protected Map<String, Object> properties = new HashMap<>();

	public void addProperty( String key, Object value) {
		properties.put(key, value);
	}
	
	public void addProperties(Map<String,?> properties) {
		this.properties.putAll(properties);
	}

	/**
	 * Each entry pairs a template with its output folder and file name, for example
	 * lin_slave.c.ftl to /LINDrivers/lin_slave.c.
	 */
	public Collection<IGeneratable> getItems() {
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
		
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_slave.c.ftl", "/LINDrivers", "lin_slave.c"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_slave.h.ftl", "/LINDrivers", "lin_slave.h"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_app.c.ftl", "/LINDrivers", "lin_app.c"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "lin_app.h.ftl", "/LINDrivers", "lin_app.h"));
		
		return listOfFilesToGenerate;
	}
	
    @Override
    protected void addModel(Map<String, Object> properties) 
    { 
        // Runs the base model first so the properties added below win over base entries with the
        // same key.
        super.addModel(properties);
        // add the properties collected for this instance on top of the base model
        properties.putAll(this.properties);
    }
}
