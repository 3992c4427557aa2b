/*
 * Controller for the Skipjack module. It registers the SkipjackEncode and SkipjackDecode tokens,
 * each starting as "disabled". Its generation items come from a new SkipjackGenerator bound to
 * this controller's module on each call.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.skipjack;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

/**
 * SKIPJACK MODULE CONTROLLER
 */
public class SkipjackController extends BaseSoftwareController{

    protected void reloaded() {
    }

    @Override
    protected void createCustomKeys() {
        getTokenManager().addCustomKey("SkipjackEncode", "disabled");
        getTokenManager().addCustomKey("SkipjackDecode", "disabled");
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        SkipjackGenerator generator = new SkipjackGenerator();
        generator.setModule(getModule());
        return generator.getItems();
    }

}
