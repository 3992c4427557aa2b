/*
 * Builds the file list and template model shared by all the device-specific delay generators.
 * getItems copies the doxygen configuration, then lists delay.h and delay.dox. It adds the two
 * example files only when the use-case combo holds the example option. Each subclass then appends
 * its own delay.c. addModel puts the delay interface map into the template model for every
 * subclass.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.foundationservices.resources.GenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DELAYGenerator
extends BaseGenerator
{
    private GenHelper genHelper = new GenHelper(this);
    private final String doxConfigSrc = "com/microchip/mcc/foundationservices/resources/doxygen";
    private final String doxConfigDest = "docs/doxygen_generator";
    
    private final Map<String, Object> properties = new HashMap<>();

    public Collection<IGeneratable> getItems()
    {
        // Copy doxygen generator configuration files to the project /docs directory
        genHelper.copyFiles(this.doxConfigSrc, this.doxConfigDest, ".*");

        // An ArrayList is returned, so the subclasses can append delay.c to it.
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "DELAY_app.h.ftl", "", "delay.h"));
        // add Doxygen file
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "delay.dox", "/docs", "delay.dox"));
        
        CustomTokenManager tokenManager = (CustomTokenManager) module.getController().getTokenManager();
        // Reads the combo under the key name set in DELAYController; with the default "None", no
        // example files are added.
        String selectedItemComboSettings = (String) tokenManager.getValueForCustomKeyByName("usecaseComboSettings");
        if (selectedItemComboSettings.equals("Delay between two instructions")) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "DELAY_example.h.ftl", "/examples", "DELAY_example.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "DELAY_example.c.ftl", "/examples", "DELAY_example.c"));
        }

        return listOfFilesToGenerate;
    }

    /**
     * Adds the delay interface and this generator's properties to the model
     * available to the Freemarker templates.
     */
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        super.addModel(properties);
        // Exposes the same function names that DELAYPublisher publishes, under delayInterface, so
        // templates and other modules use one set of names.
        properties.put("delayInterface", DELAYInterface.getInterface());
        properties.putAll(this.properties);
    }
}
