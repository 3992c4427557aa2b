/*
 * Serves devices that match no known family. The template model gets comment text in place of
 * includes and delay calls, leaving them for the user to fill in, and delay.c is still generated
 * after the shared files.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.Collection;
import java.util.Map;

public class DELAYGeneratorNULL extends DELAYGenerator
{
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        super.addModel(properties);

        properties.put("includes", "// add required includes");
        properties.put("delay_ms", "// your_custom_delay_ms");
        properties.put("delay_us", "// your_custom_delay_us");
    }

    @Override
    public Collection<IGeneratable> getItems()
    {
        Collection<IGeneratable> listOfFilesToGenerate = super.getItems();

        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "DELAY_app.c.ftl", "", "delay.c"));

        return listOfFilesToGenerate;
    }
}
