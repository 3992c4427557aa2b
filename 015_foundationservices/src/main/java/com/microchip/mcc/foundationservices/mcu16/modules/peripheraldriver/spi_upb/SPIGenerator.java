/*
 * Builds the list of three SPI driver files (source, header and types header) to render from
 * templates for one SPI instance, and feeds extra template properties into the generation model.
 * Callers fill the properties map through addItem or addItems before generation. addModel then
 * layers those entries over the base model.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates the required SPI source and header files.
 *
 */
public class SPIGenerator extends BaseGenerator {

    public final SPIController controller;
    /**
     * Extra template values collected before generation; a later put with the same key replaces
     * the earlier value.
     */
    public final Map<String, Object> properties = new HashMap<String, Object>();

    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        this.properties.put(item, value);
    }

    public SPIGenerator(SPIController controller) {
        super();
        this.controller = controller;
        this.module = controller.getModule();
    }

    /**
     * Builds a new list on each call. The controller's instance string is spliced into every
     * output name, so instance "1" yields spi1_driver.c, spi1_driver.h and spi1_types.h.
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

        String instance = controller.getInstance();
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_driver.c.ftl", "", "spi" + instance + "_driver.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_driver.h.ftl", "", "spi" + instance + "_driver.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_types.h.ftl", "", "spi" + instance + "_types.h"));

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Copied after the base model is added, so any key present in both ends up with this
        // generator's value.
        properties.putAll(this.properties);
    }
}
