/*
 * Names the SPI roles; getOperations returns a new mutable list, MASTER then SLAVE, that callers
 * may change.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SPIOperations {

    public static final String MASTER = "MASTER";
    public static final String SLAVE = "SLAVE";

    public static List<String> getOperations() {
        return new ArrayList<>(Arrays.asList(MASTER, SLAVE));
    }
}
