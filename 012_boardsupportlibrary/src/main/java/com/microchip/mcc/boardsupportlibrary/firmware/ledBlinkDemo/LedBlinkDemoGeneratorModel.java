/*
 * Gathers the template values for the LED blink demo and returns the files that its generator
 * produces from them. A new LedBlinkDemoGenerator is filled with device metadata, the template
 * name and LED module name in fixed letter cases, the instruction clock and the toggle delay.
 * Empty clock or delay settings fall back to defaults.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.ledBlinkDemo;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LedBlinkDemoGeneratorModel {
    private LedBlinkDemoController controller;

    /**
     * Class Constructor
     *
     * @param controller Controller for this module.
     */
    public LedBlinkDemoGeneratorModel(LedBlinkDemoController controller) {
        this.controller = controller;

    }

    protected LedBlinkDemoController getController() {
        return this.controller;
    }

    protected Collection<IGeneratable> getGeneratableItems() {

        List<IGeneratable> listOfItemsToGenerate = new ArrayList<>();
        LedBlinkDemoGenerator generator = new LedBlinkDemoGenerator(getController());
        generator.setModule(controller.getModule());
        generator.addDevicePropertiesMetaData();
        generator.addItem("moduleNameLowerCase", getController().getTemplateName().toLowerCase());
        generator.addItem("moduleNameUpperCase", getController().getTemplateName().toUpperCase());
        generator.addItem("ledModule", getController().getLEDModuleName().toUpperCase());
        generator.addItem("ledModuleFile", getController().getLEDModuleName().toLowerCase());

        String fcyClock = getController().getFCYClock();
        // A missing or empty clock becomes "4000000", which then gets the unsigned-long suffix to
        // give "4000000UL"; a set value such as "8000000" likewise becomes "8000000UL".
        if (fcyClock == null || fcyClock.isEmpty() == true) {
            fcyClock = "4000000";
        }
        generator.addItem("fcyClock", fcyClock + "UL");

        String delayValue = getController().kToggleDelay.getValue();
        // Unlike the clock, an empty delay is logged as an error before "500" is used, so
        // generation still goes ahead.
        if (delayValue == null || delayValue.isEmpty() == true) {
            //No Delay
            BaseLoggingService.Log.Error(this, "Delay Value is NULL");
            delayValue = "500";
        }
        generator.addItem("delayValue", delayValue);
        listOfItemsToGenerate.addAll(generator.getItems());
        return listOfItemsToGenerate;
    }
}
