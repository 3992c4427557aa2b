/*
 * Names the FF_FS_READONLY option and its string values, 0 for read-write and 1 for read-only.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_FS_READONLY
{
    public static final String KEY_NAME = "FF_FS_READONLY";

    public static final String READ_WRITE = "0";
    public static final String READ_ONLY = "1";

    /**
     * Builds a new mutable list on each call, read-write first.
     */
    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(READ_WRITE);
        returnList.add(READ_ONLY);

        return (returnList);
    }
}
