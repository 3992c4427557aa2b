/*
 * Holds topic names for the mode of each MSSP and EUSART instance. Each name is the peripheral
 * name followed by /mode.
 */
package com.microchip.mcc.mcu8.modules.dsm;

public class TopicConstants {
    public static final String MSSP_MODE       = "MSSP/mode";
    public static final String MSSP1_MODE      = "MSSP1/mode";    
    public static final String MSSP2_MODE      = "MSSP2/mode";
    public static final String EUSART_MODE     = "EUSART/mode";
    public static final String EUSART1_MODE    = "EUSART1/mode";    
    public static final String EUSART2_MODE    = "EUSART2/mode";
    public static final String EUSART3_MODE    = "EUSART3/mode";    
    public static final String EUSART4_MODE    = "EUSART4/mode";
    public static final String EUSART5_MODE    = "EUSART5/mode";      
}
