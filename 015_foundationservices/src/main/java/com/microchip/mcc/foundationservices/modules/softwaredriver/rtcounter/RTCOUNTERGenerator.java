/*
 * Generates the real time counter sources from templates. The controller first fills properties
 * through addItems and addItem. getItems then copies the doxygen configuration and lists the files
 * to render, and addModel merges properties into each template model.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.rtcounter;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.foundationservices.resources.GenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to generate source code based on a template and the properties that are passed to it.
 */
public class RTCOUNTERGenerator extends BaseGenerator {

    private GenHelper genHelper = new GenHelper(this);

    private final String doxConfigSrc = "com/microchip/mcc/foundationservices/resources/doxygen";
    private final String doxConfigDest = "docs/doxygen_generator";

    private final Map<String, Object> properties = new HashMap<>();

    public void addItems(Map<String, ?> props) {
        properties.putAll(props);
    }

    public void addItem(String item, String value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        // Copies every file matching ".*" from the doxygen resource folder into the project docs
        // folder on each call.
        genHelper.copyFiles(doxConfigSrc, doxConfigDest, ".*");

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this, "RTCOUNTER_app.h.ftl", "", "rtcounter.h"));
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "RTCOUNTER_app.c.ftl", "", "rtcounter.c"));
        final CustomTokenManager tokenManager = (CustomTokenManager) module.getController().getTokenManager();
        // The example header and source are added under /examples only when a use case other than
        // "None" is stored.
        if (!tokenManager.getValueForCustomKeyByName("usecaseComboSettings").equals("None")) {
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "RTCOUNTER_example.h.ftl", "/examples", "rtcounter_example.h"));
            listOfFilesToGenerate.add(new BaseGenerationFile(this, "RTCOUNTER_example.c.ftl", "/examples", "rtcounter_example.c"));
        }
        // The documentation file is always listed, whatever the use case.
        listOfFilesToGenerate.add(new BaseGenerationFile(this, "RTCOUNTER.dox", "/docs", "rtcounter.dox"));
        return listOfFilesToGenerate;
    }

    /**
     * Add the module tokenMap and then add custom tokens after that.
     */
    @Override
    protected void addModel(Map<String, Object> model) {
        super.addModel(model);

        // Added after the base model, so any property key that is also in the base model replaces
        // the base value.
        model.putAll(properties);

        model.put("ExampleTokenName", "ExampleTokenValue"); // Adding another token to the model map
    }
}
