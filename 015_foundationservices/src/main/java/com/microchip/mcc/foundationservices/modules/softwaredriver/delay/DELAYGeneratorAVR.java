/*
 * Supplies the AVR-family includes and delay call names to the template model, and adds delay.c
 * after the shared files.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DELAYGeneratorAVR extends DELAYGenerator
{
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        // Runs before the puts, so these includes and delay names take precedence over same-named
        // keys from the base model.
        super.addModel(properties);

        List<String> headers = new ArrayList<>();

        headers.add("#include \"config/clock_config.h\"");
        headers.add("#include <util/delay.h>");

        properties.put("includes", headers);
        properties.put("delay_ms", "_delay_ms");
        properties.put("delay_us", "_delay_us");
    }

    @Override
    public Collection<IGeneratable> getItems()
    {
        Collection<IGeneratable> listOfFilesToGenerate = super.getItems();

        // Uses the same DELAY_app.c.ftl template as the PIC1X and 16-bit generators; only the
        // model differs.
        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "DELAY_app.c.ftl", "", "delay.c"));

        return listOfFilesToGenerate;
    }
}
