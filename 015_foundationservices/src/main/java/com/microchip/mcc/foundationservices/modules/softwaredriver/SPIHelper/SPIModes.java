/*
 * Names the four SPI modes as string constants and hands out a list of them in order, MODE0 to
 * MODE3.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SPIModes {

    public static final String MODE0 = "MODE0";
    public static final String MODE1 = "MODE1";
    public static final String MODE2 = "MODE2";
    public static final String MODE3 = "MODE3";

    public static List<String> getModes() {
        // Each call builds a new ArrayList, so a caller may add to or remove from it without
        // changing another caller's list.
        return new ArrayList<>(Arrays.asList(MODE0, MODE1, MODE2, MODE3));
    }
}
