/*
 * Names the FF_FS_MINIMIZE option and its four string values. They run from 0 for the full API to
 * 3, each higher value named for the calls it leaves out.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_FS_MINIMIZE
{
    public static final String KEY_NAME = "FF_FS_MINIMIZE";

    public static final String FULL_API = "0";
    public static final String NO_STAT_GETFREE_UNLINK_MKDIR_TRUNCATE_RENAME = "1";
    public static final String NO_DIRECTORY_READ = "2";
    public static final String NO_SEEK = "3";

    /**
     * Returns the values in ascending order, from 0 to 3, in a new mutable list on each call.
     */
    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(FULL_API);
        returnList.add(NO_STAT_GETFREE_UNLINK_MKDIR_TRUNCATE_RENAME);
        returnList.add(NO_DIRECTORY_READ);
        returnList.add(NO_SEEK);

        return (returnList);
    }
}
