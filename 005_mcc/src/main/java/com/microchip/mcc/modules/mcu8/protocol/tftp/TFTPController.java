/*
 * Supplies the TFTP output files through a fresh generator on each call. It also seeds a
 * SourcePort custom token, with default "65531", that TFTPViewer binds to a text field.
 */
package com.microchip.mcc.modules.mcu8.protocol.tftp;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;

import java.util.Collection;

public class TFTPController extends BaseSoftwareController {

    public TFTPController() {
    }

    @Override
    public Collection<IGeneratable> getGeneratableItems() {

        TFTPGenerator gen = new TFTPGenerator();
        gen.setModule(getModule());
        return gen.getItems();

    }

    @Override
    protected void createCustomKeys() {
        // The key is added only when none named SourcePort exists yet. Repeated calls therefore
        // keep the existing key instead of adding a duplicate.
        if (getTokenManager().getCustomKeyForName("SourcePort") == null)
            getTokenManager().addCustomKey("SourcePort", "65531");
    }

    @Override
    protected void reloaded() {
    }
}
