/*
 * Holds the key name and two immutable LocalDate bounds, EARLIEST and LATEST, each created once
 * when the class loads.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.time.LocalDate;

/** MC support trait defines and references
 *
 */
public final class FF_NORTC_FIXED_DATE
{
    public static final String KEY_NAME = "FF_NORTC_FIXED_DATE";

    public static final LocalDate EARLIEST = LocalDate.of(1980, 1, 1);
    public static final LocalDate LATEST = LocalDate.of(2099, 12, 31);
}
