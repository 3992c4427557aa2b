/*
 * Holds topic names for publishing as static constants: a generic MSSP mode topic, two numbered
 * MSSP mode topics, and the topics "INTERNAL_OSC/FOSC" and "TIMER2/TIMER_FEQ".
 */
package com.microchip.mcc.mcu8.modules.mssp;

/**
 * String constants for publisher class
 *
 */

public final class TopicConstants {
	
	public static final String MSSP_MODE= "MSSP/mode";
    public static final String MSSP1_MODE= "MSSP1/mode";
    public static final String MSSP2_MODE= "MSSP2/mode";
	
    public static final String FOSC= "INTERNAL_OSC/FOSC";
    
    public static final String TIMER2FREQ = "TIMER2/TIMER_FEQ";
	
    private void TopicConstants() {
    	
    }

}
