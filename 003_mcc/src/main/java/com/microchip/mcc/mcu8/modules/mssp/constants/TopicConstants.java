/*
 * Holds slash-separated topic path strings for the I2C master and slave, SPI, the internal
 * oscillator, Timer2 and mode selection. Some paths begin with a PIC segment and others do not.
 * Each topic is identified by its exact text, including case.
 */
package com.microchip.mcc.mcu8.modules.mssp.constants;

public final class TopicConstants {

    /**
     * Constructor.  Prevents instantiation.
     */
    private TopicConstants() {
    }
    
    /**
     * The two I2C master topics differ in their leading segment as well as their last one.
     */
    public final static String I2C_MASTER_INTERFACE_TOPIC = "PIC/I2CMASTER/interface";
    public final static String I2C_MASTER_FUNCTIONS_TOPIC = "I2CMASTER/Functions";
    
    public final static String I2C_SLAVE_FUNCTIONS_TOPIC = "I2CSLAVE/interface";
    public final static String PIC_I2C_TOPIC = "PIC/I2C/interface";
    
    public final static String SPI_INTERFACE_TOPIC = "SPI/Functions";
    
    public final static String SPI_ENABLE_CONFIG_TOPIC = "SPI/enable/config";
    public final static String SPI_CONFIGURATION_CONFIG_TOPIC = "SPI/configuration/config";
    
    public final static String SPI_CONFIG_TOPIC = "SPI/configurations";
    
    public final static String SPISLAVE_FUNCTIONS_TOPIC = "SPISLAVE/interface";
    
    
    
    // special
    public final static String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
    public final static String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
    
    public final static String TMR2_MODULE_PERIOD = "TIMER2/period";
    
    // For I2C operating mode selection in master and slave mode
    public final static String I2C_MODE_CONFIG = "I2C/mode/config";
    
    // For SPI Operating mode selection from Master and Slave mode respectively 
    public final static String SPI_MODE_CONFIG = "SPI/mode/config";
}
