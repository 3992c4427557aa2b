/*
 * Overrides only getItems, so its templates see just the base model with delayInterface, and
 * delay.c comes from a PIC32-specific template after the shared files.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.Collection;

public class DELAYGeneratorPIC32 extends DELAYGenerator
{
    @Override
    public Collection<IGeneratable> getItems()
    {
        Collection<IGeneratable> listOfFilesToGenerate = super.getItems();

        listOfFilesToGenerate.add(new BaseGenerator.BaseGenerationFile(this, "DELAY_app_pic32.c.ftl", "", "delay.c"));

        return listOfFilesToGenerate;
    }
}
