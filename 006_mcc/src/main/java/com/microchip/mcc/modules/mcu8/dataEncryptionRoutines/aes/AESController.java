/*
 * Controller for the AES module. It registers the AESEncode and AESDecode tokens, both starting as
 * "enabled". It produces generation items by binding a fresh AESGenerator to this controller's
 * module and returning that generator's items.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.aes;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

/**
 * AES MODULE CONTROLLER
 */
public class AESController extends BaseSoftwareController{

    protected void reloaded() {
    }

    @Override
    protected void createCustomKeys() {
        getTokenManager().addCustomKey("AESEncode", "enabled");
        getTokenManager().addCustomKey("AESDecode", "enabled");
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        AESGenerator generator = new AESGenerator();
        generator.setModule(getModule());
        return generator.getItems();
    }
}
