/*
 * Holds the text values used by the ADCC module: an icon file name, module group and type
 * identifiers with versions, help topic ids, a view file name, keys for computed timing and count
 * values, operating mode names, keys for configuration data, a pattern for analog pin names,
 * defaults and message levels. The class holds only static final values, all of them String except
 * one double. Several values repeat strings also held in KeyConstants under other names.
 */
package com.microchip.mcc.mcu8.modules.adcc;

public final class StringConstants {

    /**
     * The private constructor, with final on the class, means the class is never instantiated and
     * its members are used only statically.
     */
    private StringConstants() {
    }

    public static final String ADCC_ICON = "adcc.png";
    public static final String MODULE_GROUP = "ADCC";
    /**
     * The two module type identifiers; both are listed with the two version strings below.
     */
    public static final String MODULE_TYPE_10BIT = "adc_sarcore_10bit";
    public static final String MODULE_TYPE_12BIT = "adc_sarcore_12bit_pdiff";
    public static final String VERSION_V4 = "v4";
    public static final String VERSION_V1 = "v1";
    public static final String HELP_TOPIC_MAPID = "mcu8_adc_controls_clocksource";
    public static final String HELP_TOPIC_MAPI_SELECTED_CHANNELS = "mcu8_adc_controls_selectedchannels";
    public static final String FXML_FILE_PATH = "ADCView.fxml";
    public static final String ENABLE = "enable";
    public static final String SET_POINT_COUNT = "SetPointCount";
    public static final String SAMPLING_FREQUENCY = "samplingFrequency";

    public static final String TCNV_FORMULA = "tncvFormula";
    public static final String CONVERSION_TIME = "conversionTime";
    public static final String TAD_VALUE = "tadValue";

    /**
     * The count, time and max count keys form one triple for acquisition and one for precharge,
     * with the same suffixes in each.
     */
    public static final String AQUISITION_COUNT = "AquisitionCount";
    public static final String AQUISITION_TIME = "AquisitionTime";
    public static final String AQUISITION_MAX_COUNT = "AquisitionMaxCount";

    public static final String PRECHARGE_COUNT = "PrechargeCount";
    public static final String PRECHARGE_TIME = "PrechargeTime";
    public static final String PRECHARGE_MAX_COUNT = "PrechargeMaxCount";

    public static final String LOWER_THRESHOLD_COUNT = "LowerThresholdCount";
    public static final String UPPER_THRESHOLD_COUNT = "UpperThresholdCount";

    public static final String REPEAT_COUNT = "RepeatCount";
    public static final String ACC_CALCULATION_COUNT = "AccCalculationCount";

    public static final String ACC_MIN_COUNT = "AccMinCount";
    public static final String ACC_MAX_COUNT = "AccMaxCount";

    /**
     * Mode names use an initial capital and underscores, and Java string comparison is case
     * sensitive, so the exact spelling counts.
     */
    public static final String BASIC_MODE = "Basic_mode";
    public static final String ACCUMULATE_MODE = "Accumulate_mode";
    public static final String LOW_PASS_FILTER_MODE = "Low_pass_filter_mode";
    public static final String AVERAGE_MODE = "Average_mode";
    public static final String BURST_AVERAGE_MODE = "Burst_average_mode";

    public static final String URL_MIN_TAD = "minimumTad";
    public static final String PUBLISHTOPIC_ANALOGCHANNELS = "ADC Analog Key and Pin Data";
    public static final String VALIDATE_SIGNAL = "validateSignal";
    public static final String AN_ACTION = "ADD";
    public static final String URL_MODULE_INTERRUPT = "enableInterrupt";

    /**
     * Three alternatives: AN followed by digits, as in AN12; AN, one capital letter and digits, as
     * in ANB3; or AN, a letter, one digit, then _OPA, a digit, IN and a digit, as in ANA1_OPA2IN0.
     */
    public static final String ANALOG_NAME_PATTERN = "AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]";
    public static final String INTERNAL_CHANNEL = "Internal Channel";
    public static final String CHANNEL_PREFIX = "channel_";

    public static final String URL_SYSTEM_CLOCK = "sysClock";

    /**
     * Same string as KeyConstants.SET_ADMD.
     */
    public static final String OPERATING_MODE = "ADMD";
    /**
     * The only non-String constant in the class; it is a double, so it can hold the fraction .5.
     */
    public static final double DEFAULT_TAD_CONVERSION_VALUE = 11.5;
    public static final String URL_ADD_CHANNEL_LIST = "allchannels";

    /**
     * Kept as text rather than a number, so it must be parsed before any arithmetic.
     */
    public static final String URL_DEFAULT_SYSTEM_CLOCK = "8000000";
    /**
     * A default text that includes its unit, so it is a display string rather than a bare number.
     */
    public static final String URL_DEFAULT_TAD_VALUE = "0.0 us";

    /**
     * Same string as KeyConstants.SET_ADSOI.
     */
    public static final String STOPONINT = "ADSOI";

    public static final String ACTPIN_ENABLE = "actpinEnable";
    public static final String CLOCKFREQ = "clockFreq";
    /**
     * Same string as KeyConstants.INTRPT_FUNCTION_NAME.
     */
    public static final String ISR = "ISR";

    /**
     * The two pin names differ only by the letter C, so they are distinct keys.
     */
    public static final String PIN_ADCACT = "ADCACT";
    public static final String PIN_ADACT = "ADACT";

    public static final String IFOSC = "IFOSC";
    /**
     * Same string as KeyConstants.SET_ADFM.
     */
    public static final String ADFM = "ADFM";
    public static final String RIGHT = "right";
    public static final String VREF = "VREF";
    public static final String FVR = "FVR";
    public static final String WARNING = "WARNING";
    public static final String HINT = "HINT";
    public static final String INITIALIZE = "ADCC_Initialize";
    public static final String THRESHOLD_ISR = "ThresholdISR";
    public static final String FVR_BUFFER_GAIN = "fvrBufferGainInput";

}
