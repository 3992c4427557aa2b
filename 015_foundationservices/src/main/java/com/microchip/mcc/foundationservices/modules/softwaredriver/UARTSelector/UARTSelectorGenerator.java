/*
 * Lists the two source files generated for this module, a header and a C file rendered from
 * FreeMarker templates into UARTSelectorDrivers. It also adds one fixed entry to the template
 * model on top of the base model.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.UARTSelector;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class UARTSelectorGenerator extends BaseGenerator {

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "UARTSelector_app.h.ftl", "/UARTSelectorDrivers", "UARTSelector_app.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "UARTSelector_app.c.ftl", "/UARTSelectorDrivers", "UARTSelector_app.c"));

        return listOfFilesToGenerate;
    }

    @Override
    protected void addModel( Map<String, Object> properties ) {
        // Base entries go in first, so a put below replaces any base entry with the same key.
        super.addModel(properties);

        // example of how to add to the model
        properties.put("ExamplePropertyName", "ExamplePropertyValue");
    }
}
