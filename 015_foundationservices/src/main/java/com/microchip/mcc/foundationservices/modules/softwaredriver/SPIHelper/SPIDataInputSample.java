/*
 * Names the SPI input sample points; getInputSamples returns a new mutable list, MIDDLE then END.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SPIDataInputSample {

    public static final String MIDDLE = "MIDDLE";
    public static final String END = "END";

    public static List<String> getInputSamples() {

     return new ArrayList<>(Arrays.asList(MIDDLE, END));

    }

}
