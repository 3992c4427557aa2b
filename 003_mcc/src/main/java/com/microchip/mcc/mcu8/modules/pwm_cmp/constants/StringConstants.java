/*
 * Holds display text for four alignment modes and two compare-match output behaviours, plus two
 * upper-case key strings.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.constants;

public class StringConstants {

    // variable strings
    public static final String PWM_LEFT_ALIGNED_MODE                       = "Left aligned mode";
    public static final String PWM_RIGHT_ALIGNED_MODE                      = "Right aligned mode";
    public static final String PWM_CENTER_ALIGNED_MODE                     = "Center aligned mode";
    public static final String PWM_VARIABLE_ALIGNED_MODE                   = "Variable aligned mode";

    public static final String PWM_SET_ON_COMPARE_MODE                     = "Set PWMOUT1 and PWMOUT2 high on compare match";
    public static final String PWM_TOGGLE_ON_COMPARE_MODE                  = "Toggle PWMOUT1 and PWMOUT2 on compare match";
    
    /**
     * Unlike the text constants above, these values equal their own constant names.
     */
    public static final String MULTI_VECTOR_ENABLE                                     = "MULTI_VECTOR_ENABLE";
    public static final String BASE_ADDRESS                                 = "BASE_ADDRESS";
    
}
