/*
 * Holds topic names, each a peripheral name followed by "/mode", for MSSP and EUSART and their
 * numbered instances.
 */
package com.microchip.mcc.mcu8.modules.dsm_v1;

public class TopicConstants 
{
    public static final String MSSP_MODE = "MSSP/mode";
    public static final String MSSP1_MODE = "MSSP1/mode";
    public static final String MSSP2_MODE = "MSSP2/mode";
    public static final String EUSART_MODE = "EUSART/mode";
    public static final String EUSART1_MODE = "EUSART1/mode";
    public static final String EUSART2_MODE = "EUSART2/mode";


}
