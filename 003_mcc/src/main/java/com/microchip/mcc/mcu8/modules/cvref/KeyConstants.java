/*
 * Holds the string keys that tie the CVREF viewer's controls and change handlers to the token
 * store: the CVRCON register alias, its setting aliases, and the names of custom tokens such as
 * the voltage limits and the Vref and Vdd values.
 */
package com.microchip.mcc.mcu8.modules.cvref;

/**
 * Key Constants for the CVREF Module
 */
public final class KeyConstants {

    /**
     * Private so the class serves only as a holder of constants.
     */
    private KeyConstants() {
    }

    public static final String CUST_CVREF_VDD_MAX = "MAX_VDD";
    public static final String CUST_CVREF_NO_RANGE = "no_range_selection";
    public static final String CUST_CVREF_VREF_NEG_VALUE = "VrefNeg_value";
    public static final String CUST_CVREF_VREF_POS_VALUE = "VrefPos_value";
    public static final String CUST_CVREF_VREF_POS_TEXT = "VrefPos";
    public static final String CUST_VREF_POSITIVE_PIN = "VrefPositivePin";
    public static final String CUST_VREF_NEGATIVE_PIN = "VrefNegativePin";
    public static final String CUST_CVREF_VOLTAGE_SOURCE_VALUE = "voltage_source_value";
    public static final String CUST_CVREF_VOLTAGE_STEP_VALUE = "voltage_step_value";
    public static final String CUST_CVREF_VOLTAGE_VALUE = "voltage_value";

    /**
     * This register alias is paired with each SET_ alias in the viewer's setting-token and
     * on-change annotations.
     */
    public static final String REG_CVRCON = "CVRCON";
    public static final String SET_CVR = "CVR";
    public static final String SET_CVRSS = "CVRSS";
    public static final String SET_CVRR = "CVRR";
    public static final String SET_CVROE = "CVROE";
    public static final String SET_CVREN = "CVREN";

    /**
     * The viewer reads these tokens as text with a two-character unit suffix and uses them as the
     * bounds of the output voltage field.
     */
    public static final String CUST_CVREF_VOLTAGE_MIN_VALUE = "minimum_voltage_value";
    public static final String CUST_CVREF_VOLTAGE_MAX_VALUE = "maximum_voltage_value";
    public static final String CUST_CVREF_VDD_VALUE = "Vdd_value";
  

}
