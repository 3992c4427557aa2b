/*
 * Gathers name/value pairs in one map and hands them to the templates through addModel. getItems
 * lists three template files that produce swuart_internal.h, swuart.h and swuart.c. Callers fill
 * in the items before asking for generation.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.swUART;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SWUARTGenerator extends BaseGenerator {

    private final Map<String, Object> properties = new HashMap<>();

    public SWUARTGenerator() {
        super();
    }

    /**
     * putAll overwrites any existing entry with the same key, so the most recent value for a key
     * is the one kept.
     */
    public void addItems(Map<String, ?> properties) {
        this.properties.putAll(properties);
    }

    public void addItem(String item, String value) {
        properties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

        listOfFilesToGenerate.add(new BaseGenerationFile(this,
                "SWUART_app_internal.h.ftl",
                "",
                "swuart_internal.h"));

        listOfFilesToGenerate.add(new BaseGenerationFile(this,
                "SWUART_app.h.ftl",
                "",
                "swuart.h"));

        listOfFilesToGenerate.add(new BaseGenerationFile(this,
                "SWUART_app.c.ftl",
                "",
                "swuart.c"));

        return listOfFilesToGenerate;

    }

    @Override
    protected void addModel(Map<String, Object> properties) {

        // The base model goes in first, so any base entry with the same name is replaced by this
        // generator's properties.
        super.addModel(properties);

        properties.putAll(this.properties);
        // A fixed example token is added to the model every time, alongside the collected
        // properties.
        properties.put("ExampleTokenName", "ExampleTokenValue");
    }

}
