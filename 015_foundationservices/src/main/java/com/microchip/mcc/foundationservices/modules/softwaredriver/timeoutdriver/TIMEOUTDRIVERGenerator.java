/*
 * Collects template properties from the controller and turns them into the list of driver, example
 * and documentation files to render. The controller fills the property map through addItems and
 * addItem before it calls getItems, and addModel then merges those properties into the template
 * model for every file.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.timeoutdriver;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.foundationservices.resources.GenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMEOUTDRIVERGenerator extends BaseGenerator {
    private GenHelper genHelper = new GenHelper(this);
    
    private final String doxConfigSrc = "com/microchip/mcc/foundationservices/resources/doxygen"; //$NON-NLS-1$
    private final String doxConfigDest = "docs/doxygen_generator"; //$NON-NLS-1$

    /**
     * Merged into every template model in addModel, so keys set here are visible to all generated
     * files.
     */
    private final Map<String, Object> properties = new HashMap<>();

    public TIMEOUTDRIVERGenerator() {
    }
    
    public void addItems(Map<String, ?> properties)
    {
        this.properties.putAll(properties);
    }
    
    public void addItem(String item, String property)
    {
        properties.put(item, property);
    }

    /**
     * Gets the list of templated files to generate.
     *
     * @return a list of BaseGenerationFile objects
     */
    public Collection<IGeneratable> getItems() {        
        // Copies the documentation generator config on every call, before any file is listed.
        genHelper.copyFiles(doxConfigSrc, doxConfigDest, ".*"); //$NON-NLS-1$
        
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
    
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "TIMEOUTDRIVER_app.h.ftl", "/drivers",       //$NON-NLS-1$ //$NON-NLS-2$
                "timeout.h")); //$NON-NLS-1$

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "TIMEOUTDRIVER_app.c.ftl", "/drivers",      //$NON-NLS-1$ //$NON-NLS-2$
                "timeout.c")); //$NON-NLS-1$

        CustomTokenManager tm = (CustomTokenManager) module.getController().getTokenManager();
        // Example sources are listed only when the use case is something other than None; the
        // driver files and the dox file are listed in every case.
        if(!tm.getValueForCustomKeyByName("usecaseComboSettings").equals("None"))
        {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "TIMEOUTDRIVER_example.h.ftl", "/examples",       //$NON-NLS-1$ //$NON-NLS-2$
                "timeout_example.h")); //$NON-NLS-1$

            listOfFilesToGenerate.add(new BaseGenerationFile(this, "TIMEOUTDRIVER_example.c.ftl", "/examples",      //$NON-NLS-1$ //$NON-NLS-2$
                "timeout_example.c")); //$NON-NLS-1$
        }                  
    
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "TIMEOUTDRIVER.dox", "/docs",
                "timeout.dox"));
         
        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel(Map<String, Object> root) {
        super.addModel(root);
        // Properties are merged after the base model, so a property overrides a base entry of the
        // same name; ExampleTokenName is put last and overrides any property with that name.
        root.putAll(properties);
        root.put("ExampleTokenName", "ExampleTokenValue");
    }

    
}
