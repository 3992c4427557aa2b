/*
 * Builds the code-generation request for one SPI instance. It yields three template-driven files
 * (driver source, driver header and types header) whose names carry the controller's instance.
 * Values added through addItem or addItems are merged into the template model after the base
 * model, so an added key replaces a base-model entry of the same name. The module is taken from
 * the controller at construction.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPIGenerator extends BaseGenerator {
    public final SPIController controller;
    public final Map<String, Object> properties;

    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        properties.put(item, value);
    }

    public SPIGenerator(SPIController controller) {
        this.properties = new HashMap<>();
        this.controller = controller;
        this.module = controller.getModule();
    }
    
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        String instance = controller.getInstance();

        // Output names embed the instance string: instance "1" gives spi1_driver.c, spi1_driver.h
        // and spi1_types.h.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_driver.c.ftl", "", "spi" +instance+ "_driver.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_driver.h.ftl", "", "spi" +instance+ "_driver.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_types.h.ftl", "", "spi" + instance + "_types.h"));
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> hashModel) {
        super.addModel(hashModel);
        hashModel.putAll(properties);
    }
}
