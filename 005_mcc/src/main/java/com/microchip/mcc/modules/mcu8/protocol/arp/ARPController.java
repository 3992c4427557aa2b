/*
 * Builds the ARP module's output and sets its table-size default. Each getGeneratableItems call
 * makes a new generator for the current module and returns that generator's file list.
 * createCustomKeys adds "TableSize" with the value "8" only when the key is missing, so a value
 * already stored is kept.
 */
package com.microchip.mcc.modules.mcu8.protocol.arp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class ARPController extends BaseSoftwareController {

    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        ARPGenerator arpGenerator = new ARPGenerator();
        arpGenerator.setModule(getModule());
        return arpGenerator.getItems();

    }
    
    @Override
    protected void createCustomKeys() {
        // Set UI default value for ARP table size
        if (getTokenManager().getCustomKeyForName("TableSize") == null)
            getTokenManager().addCustomKey("TableSize", "8");
    }

    @Override
    protected void reloaded() {
    	
    }
}
