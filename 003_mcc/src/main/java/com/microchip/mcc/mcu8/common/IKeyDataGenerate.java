package com.microchip.mcc.mcu8.common;

import java.util.List;

/**
 * Generates a list of key data entries.
 */
public interface IKeyDataGenerate {

    /**
     * Return the generated key data.
     */
    public List<IKeyData> generate();
}
