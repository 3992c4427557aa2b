/*
 * Collects named values from the controller and turns them into the SPI slave source files: driver
 * and app headers and sources from templates, plus two doxygen files under /docs. Values added
 * through addItem or addItems go into one map, which addModel merges into each template model
 * after the base model. Entries with the same key as a base entry replace it. Each call to
 * getItems also copies the doxygen resources into docs/doxygen_generator.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPISlave;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.foundationservices.resources.GenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPISLAVEGenerator extends BaseGenerator {

    private final SPISLAVEController controller;
    private final Map<String, Object> properties = new HashMap<>();
    private GenHelper genHelper = new GenHelper(this);
    private final String doxConfigSrc = "com/microchip/mcc/foundationservices/resources/doxygen";
    private final String doxConfigDest = "docs/doxygen_generator";

    public SPISLAVEGenerator(SPISLAVEController controller) {
        this.controller = controller;
    }

    public void addItems(Map<String, ?> properties) {
        // Later values replace earlier ones that share a key.
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        // The pattern .* matches every file name, so the whole resource folder is copied.
        genHelper.copyFiles(doxConfigSrc, doxConfigDest, ".*");
        List<IGeneratable> listOfFilesToGenerate = new ArrayList();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPISLAVE_driver.h.ftl", "", "spi_slave.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPISLAVE_driver.c.ftl", "", "spi_slave.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPISLAVE_app.h.ftl", "", "spi_slave_app.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPISLAVE_app.c.ftl", "", "spi_slave_app.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi.dox", "/docs", "spi.dox"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_basic.dox", "/docs", "spi_basic.dox"));

        return listOfFilesToGenerate;

    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);

        //Add properties specific to this item generation
        properties.putAll(this.properties);

        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
