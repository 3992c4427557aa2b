/*
 * Collects properties for the code templates and lists the files that one generation run produces.
 * The list always holds the driver header and source and two documentation files, and it adds two
 * example files when the use-case token selects the polling block-exchange example. getItems first
 * copies the doxygen resources into the project, then builds the list. addModel merges the
 * properties gathered through addItems and addItem into the template model after the base class
 * has filled it.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIMaster;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.foundationservices.resources.GenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPIMASTERGenerator extends  BaseGenerator
{
    private GenHelper genHelper = new GenHelper(this); // provide file operation methods

    private final String doxConfigSrc = "com/microchip/mcc/foundationservices/resources/doxygen";
    private final String doxConfigDest = "docs/doxygen_generator";

    /**
     * Properties gathered before generation. A later call with the same key overwrites the earlier
     * value, and addModel passes all of them to the templates.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();
    public void addItems(Map<String, ?> properties)
    {
        this.properties.putAll(properties);
    }

    public void addItem(String item, Object value)
    {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems()
    {
        // copy the doxygen templates to the project
        genHelper.copyFiles(doxConfigSrc, doxConfigDest, ".*");
        // Files are generated in the order they are added here. That order is driver header,
        // driver source, the two .dox files, then the optional examples.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        // generate the tokenized files
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPIMASTER_app.h.ftl", "/drivers", "spi_master.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPIMASTER_app.c.ftl", "/drivers", "spi_master.c"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi.dox", "/docs", "spi.dox"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "spi_basic.dox", "/docs", "spi_basic.dox"));
 
        CustomTokenManager tokenManager = (CustomTokenManager) module.getController().getTokenManager();
        // This is an exact string match against the custom token written by the viewer's use-case
        // combo box. Any other selection yields only the four base files.
        if (tokenManager.getValueForCustomKeyByName("usecaseComboSettings").equals("Exchange block example in polling mode"))
        {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPI_Master_Example.c.ftl", "/examples", "spi_master_example.c"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "SPI_Master_Example.h.ftl", "/examples", "spi_master_example.h"));
        }

        return listOfFilesToGenerate;
    }

    /*
     * Like addItems or addItem, but put the item(s) in a well-known place
     * in the model so they can be accessed from the template.
     */
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        // The base model is filled first, so entries added after it win on a key clash with base
        // entries.
        super.addModel(properties);

        properties.putAll(this.properties);// add items to the model

        // Some test tokens for code generation
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }
}
