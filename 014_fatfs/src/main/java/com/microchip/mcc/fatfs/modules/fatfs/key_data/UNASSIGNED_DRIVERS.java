package com.microchip.mcc.fatfs.modules.fatfs.key_data;

/**
 * MC support trait defines and references
 *
 */
public final class UNASSIGNED_DRIVERS
{
    public static final String KEY_NAME = "UNASSIGNED_DRIVERS";
    /**
     * Besides KEY_NAME, this class also holds the field name "id".
     */
    public static final String ID = "id";
}
