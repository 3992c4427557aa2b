/*
 * Controller for the PRBS module. It registers the PRBSC and PRBSAsm tokens, both starting as
 * "disabled". It returns the generation items of a new PRBSGenerator bound to this controller's
 * module.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.prbsgen;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

/**
 * PRBS MODULE CONTROLLER
 */
public class PRBSController extends BaseSoftwareController{

    protected void reloaded() {
    }

    @Override
    protected void createCustomKeys() {
        getTokenManager().addCustomKey("PRBSC", "disabled");
        getTokenManager().addCustomKey("PRBSAsm", "disabled");
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        PRBSGenerator generator = new PRBSGenerator();
        generator.setModule(getModule());
        return generator.getItems();
    }
}
