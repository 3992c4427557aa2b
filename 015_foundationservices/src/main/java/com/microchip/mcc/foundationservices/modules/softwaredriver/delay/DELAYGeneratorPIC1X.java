/*
 * Model and output for the pic10, pic12, pic16 and pic18 names that DELAYController matches: two
 * includes and the __delay_ms and __delay_us names, with delay.c added after the shared files.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DELAYGeneratorPIC1X extends DELAYGenerator
{
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        // The base model is filled first, so these keys win over any keys of the same name.
        super.addModel(properties);

        List<String> headers = new ArrayList<>();

        headers.add("#include <xc.h>");
        headers.add("#include \"device_config.h\"");

        properties.put("includes", headers);
        properties.put("delay_ms", "__delay_ms");
        properties.put("delay_us", "__delay_us");

    }

    @Override
    public Collection<IGeneratable> getItems()
    {
        Collection<IGeneratable> listOfFilesToGenerate = super.getItems();

        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "DELAY_app.c.ftl", "", "delay.c"));

        return listOfFilesToGenerate;
    }
}
