/*
 * Collects the fixed strings of the CVREF module, such as resource file names, help topic
 * identifiers, default values and display texts, plus one changeable flag that sets the range of
 * the level spinner.
 */
package com.microchip.mcc.mcu8.modules.cvref;

/**
 * String Constants for the CVREF Module
 */
public final class StringConstants {

    /**
     * Private so no instance is ever made.
     */
    private StringConstants() { 
    }

    public static final String CVREF_ICON = "cvref.png";
    public static final String MODULE_GROUP = "CVREF";
    public static final String CVREF_DAC_5BIT = "cvref_dac_5bit";
    public static final String DAC_4BIT = "dac_4bit";
    public static final String CMP_VREF = "cmp_vref";
    public static final String VERSION_V1 = "v1";
    public static final String VERSION_V2 = "v2";
    /**
     * Help topic attached to the level spinner in the viewer.
     */
    public static final String HELP_TOPIC_MAPID = "mcu8_cvref_controls_level";
    /**
     * Resolved by the viewer relative to its own package.
     */
    public static final String CVREF_FXML_FILE = "CVREFView.fxml";

    public static final String CVREF_LEVEL_DEFAULT = "0";
    public static final String CVREF_VREF_NEG_TEXT = "VrefNeg";
    public static final String CVREF_RANGE_HI = "range_selection_high";

    public static final String CVREF_SOURCE_VREF_TEXT_BOLD = "VREF";
    public static final String CVREF_VDD_DEFAULT = "3.3";
    public static final String CVREF_SOURCE_VDD_TEXT = "Vdd";
    public static final String CVREF_VREF_VDD_TEXT = "Vdd";
    public static final String CVREF_VREF_POS_DEFAULT = "3.3";
    public static final String CVREF_DEFAULT_VALUE = "0";
    public static final String CVREF_RANGE_LO = "range_selection_low";
    public static final String CVREF_SOURCE_VREF_TEXT = "Vref";
    public static final String CVREF_VREF_NEG_DEFAULT = "0";
    public static final String INITIALIZE = "_Initialize";

    /**
     * Package-visible and not final; the viewer reads it each time initialize runs, choosing
     * levels 0 to 15 when true and 0 to 31 when false.
     */
    static boolean IS_RANGE_SELECTED = false;
}
