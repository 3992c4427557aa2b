package com.microchip.mcc.fatfs.modules.fatfs.key_data;

/** MC support trait defines and references
 *
 */
public final class FF_FS_TIMEOUT
{
    /**
     * Only a key name is defined here. No range or options go with it.
     */
    public static final String KEY_NAME = "FF_FS_TIMEOUT";
}
