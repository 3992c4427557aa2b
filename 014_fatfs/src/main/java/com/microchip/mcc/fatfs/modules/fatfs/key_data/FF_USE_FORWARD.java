/*
 * Holds the key name FF_USE_FORWARD with DISABLE as "0" and ENABLE as "1". getOptions answers a
 * new list holding both, disable first, so changing it affects no other caller.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_USE_FORWARD
{
    public static final String KEY_NAME = "FF_USE_FORWARD";

    public static final String DISABLE = "0";
    public static final String ENABLE = "1";

    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(DISABLE);
        returnList.add(ENABLE);

        return (returnList);
    }
}
