/*
 * Holds shared text values: option strings for booleans, enable states and result modes, labels
 * for register settings, key names, and the pattern and prefix used to name analog channels.
 */
package com.microchip.mcc.mcu8.modules.adc3.constants;

public class StringConstants {

    public static final String ADC3_TRUE = "true";

    public static final String ADC3_FALSE = "false";
    
    public static final String ADC3_ENABLED = "enabled";
    
    public static final String ADC3_DISABLED = "disabled";
    
    public static final String ADC3_ADCRC = "frc";
    
    public static final String ADC3_POSITIVE_REF_FVR = "FVR";
    
    public static final String ADC3_DEFAULT_TAD_FOR_12_BIT_CONVERSION = "14"; 
    
    public static final String ADC3_ADCRC_TAD_FOR_12_BIT_CONVERSION = "16"; 
    
    public static final String ADC3_BASIC_MODE = "basic_mode";
    
    public static final String ADC3_ACCUMULATE_MODE = "accumulate_mode";
    
    public static final String ADC3_AVERAGE_MODE = "average_mode";
    
    public static final String ADC3_BURST_AVERAGE_MODE = "burst_average_mode";
    
    public static final String ADC3_LOW_PASS_FILTER_MODE = "low_pass_filter_mode";
    
    public static final String ADC3_CHARGE_PUMP_ON ="charge pump on";
    
    public static final String ADC3_CHARGE_PUMP_OFF ="charge pump off";
    
    public static final String ADC3_STOP_SCAN_ON ="scan sequence stops";
    
    public static final String ADC3_STOP_SCAN_OFF ="scan sequence continues";
    
    public static final String ADC3_ENABLE_STOP_ON_INTERRUPT ="ADGO is cleared";
    
    public static final String ADC3_DISABLE_STOP_ON_INTERRUPT ="ADGO not cleared";
    
    public static final String ADC3_ENABLE_CHANNEL_SCAN ="channel content is included";
    
    public static final String ADC3_DISABLE_CHANNEL_SCAN ="channel content is not included";
    
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    
    public static final String BASE_ADDRESS ="BASE_ADDRESS";

    /**
     * matches() needs the whole name to fit one alternative: AN5, ANB3 and ANA2_OPA1IN0 match,
     * while AN alone and ANA12_OPA1IN0 do not, because the last form allows only single digits.
     */
    public static final String ADC3_ANALOG_NAME_PATTERN = "AN\\d+|AN[A-Z]\\d+|AN[A-Z][0-9]_OPA[0-9]IN[0-9]";
    
    /**
     * ADC3CustomPinNames prepends this to each matching analog function name.
     */
    public static final String ADC3_CHANNEL_PREFIX = "channel_";

    /**
     * Same text as TopicConstants.ADC_ANALOG_CHANNELS_KEYS, so either constant names the same
     * topic.
     */
    public static final String ADC3_PUBLISH_TOPIC_ANALOG_CHANNELS_KEYS = "ADC Analog Key and Pin Data";

    /**
     * ADC3ChannelKeyMap stores this as the pin name of internal channels; any other pin name marks
     * a channel as external.
     */
    public static final String ADC3_INTERNAL_CHANNEL = "Internal Channel";

    public static final String ADC3_EXTERNAL_CHANNEL = "External Channel";

    public static final String ADC3_VREF = "VREF";
}
