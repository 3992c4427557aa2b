/*
 * Names the setting key FF_TRUST_FREE_CLUSTER_COUNT and its two option values. TRUST is "0" and
 * DO_NOT_TRUST is "1", so "1" means distrust. getOptions returns a new list with TRUST first.
 */
package com.microchip.mcc.fatfs.modules.fatfs.key_data;

import java.util.ArrayList;
import java.util.List;

/** MC support trait defines and references
 *
 */
public final class FF_TRUST_FREE_CLUSTER_COUNT
{
    public static final String KEY_NAME = "FF_TRUST_FREE_CLUSTER_COUNT";

    public static final String TRUST = "0";
    public static final String DO_NOT_TRUST = "1";

    public static final List<String> getOptions()
    {
        List<String> returnList = new ArrayList<>();

        returnList.add(TRUST);
        returnList.add(DO_NOT_TRUST);

        return (returnList);
    }
}
