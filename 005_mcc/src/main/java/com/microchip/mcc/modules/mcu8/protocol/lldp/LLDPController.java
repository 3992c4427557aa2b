/*
 * Supplies the LLDP module's output files by building a fresh generator on each call, binding it
 * to this controller's module, and returning the generator's list.
 */
package com.microchip.mcc.modules.mcu8.protocol.lldp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class LLDPController extends BaseSoftwareController {

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        LLDPGenerator gen = new LLDPGenerator();
        gen.setModule(getModule());
        return gen.getItems();
    }

    @Override
    protected void reloaded() {
    }
}
