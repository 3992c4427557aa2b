/*
 * Collects template values from SPIControllerPPS and lists the per-instance C driver files that
 * are rendered from the templates with those values. addModel merges the collected values into the
 * template model.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPIGenerator extends BaseGenerator {
    public final SPIControllerPPS controller;
	public final Map<String, Object> properties = new HashMap<>();
	
	/**
	 * Adds entries to the shared property map; a later entry with the same key replaces an earlier
	 * one.
	 */
	public void addItems(Map<String, ?> properties) {
		this.properties.putAll(properties);
	}
    
    public void addItem(String item, Object value) {
		properties.put(item, value);
	}

    public SPIGenerator(SPIControllerPPS controller) {
        this.controller = controller;
        this.module = controller.getModule();
    }
    
    /**
     * Produces the driver source, header and types header named by instance, e.g. spi1_driver.c,
     * spi1_driver.h and spi1_types.h for instance "1".
     */
    public Collection<IGeneratable> getItems() {
        // Add Files
        String instance = controller.getInstance();
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_driver.c.ftl", "", "spi"+instance+"_driver.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_driver.h.ftl", "", "spi"+instance+"_driver.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_types.h.ftl", "", "spi"+instance+"_types.h"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String,Object> properties) {
        super.addModel(properties);
        // Runs after the base model is built, so collected properties override any base value with
        // the same key.
        properties.putAll(this.properties);
    }
}
