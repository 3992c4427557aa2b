/*
 * Supplies the NTP module's output files by building a fresh generator on each call, binding it to
 * this controller's module, and returning the generator's list.
 */
package com.microchip.mcc.modules.mcu8.protocol.ntp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class NTPController extends BaseSoftwareController {

    public NTPController() {
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {

        NTPGenerator gen = new NTPGenerator();
        gen.setModule(getModule());
        return gen.getItems();

    }

    @Override
    protected void reloaded() {
    }
}
