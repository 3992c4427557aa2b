/*
 * Supplies the XTEA module's custom token keys and its generation items, handing file output to an
 * XTEAGenerator bound to this controller's module.
 */
package com.microchip.mcc.modules.mcu8.dataEncryptionRoutines.xtea;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class XTEAController extends BaseSoftwareController {

    @Override
    protected void reloaded() {
    }

    protected void createCustomKeys()
    {
        getTokenManager().addCustomKey("XTEAEncode","disabled");
        getTokenManager().addCustomKey("XTEADecode","disabled");
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is built on every call and given the module before its items are read.
        XTEAGenerator generator = new XTEAGenerator();
        generator.setModule(getModule());
        return generator.getItems();
    }
    
}
