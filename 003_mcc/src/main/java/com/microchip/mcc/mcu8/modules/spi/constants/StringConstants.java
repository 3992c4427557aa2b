package com.microchip.mcc.mcu8.modules.spi.constants;

/*
 * StringConstants class contains SPI String constants.
 * None other strings to be used in the SPI code except this
 * string files.
 * Naming Scheme:
 * static final StringName = stringVal
 * eg: static final POLL = "poll";
 */
public class StringConstants {
    /**
     * Role labels; the pin labels below are separate strings, so "Master" and "SPI Master" are not
     * interchangeable.
     */
    public static final String SPI_MASTER = "Master";
    public static final String SPI_SLAVE = "Slave";
    public static final String SPI_MASTER_PINS = "SPI Master";
    public static final String SPI_SLAVE_WITH_SS_PINS = "SPI Slave with SS";
    public static final String SPI_SLAVE_WITHOUT_SS_PINS = "SPI Slave without SS";
    public static final String SPI_ENABLED = "enabled";
    public static final String SPI_DISABLED = "disabled"; 
    public static final String SPI_TRUE = "true";
    public static final String SPI_FALSE = "false";
    public static final String SPI_MODE_0 = "SPI Mode 0";
    public static final String SPI_MODE_1 = "SPI Mode 1";
    public static final String SPI_MODE_2 = "SPI Mode 2";
    public static final String SPI_MODE_3 = "SPI Mode 3";
    public static final String SPI_SAMP_MIDDLE = "Middle";
    public static final String SPI_SAMP_END = "End";
    /**
     * Role and delivery combined into one name, for example "MasterInterrupt" for a master driven
     * by interrupts.
     */
    public static final String SPI_MASTER_POLLED_MODE = "MasterPolled";
    public static final String SPI_MASTER_INTERRUPT_MODE = "MasterInterrupt";
    public static final String SPI_SLAVE_POLLED_MODE = "SlavePolled";
    public static final String SPI_SLAVE_INTERRUPT_MODE = "SlaveInterrupt";
    
    //Configuration of my instance arg0
    public static final String SPI_CONFIG_MASTER = "MASTER";
    public static final String SPI_CONFIG_SLAVE = "SLAVE";
    
    //Configuration of my instance arg1
    public static final String SPI_CONFIG_MODE_0 = "MODE0";
    public static final String SPI_CONFIG_MODE_1 = "MODE1";
    public static final String SPI_CONFIG_MODE_2 = "MODE2";
    public static final String SPI_CONFIG_MODE_3 = "MODE3";
    
    //Configuration of my instance arg2
    public static final String SPI_CONFIG_SAMP_MIDDLE = "MIDDLE";
    public static final String SPI_CONFIG_SAMP_END = "END";
     
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
    public static final String BASE_ADDRESS = "BASE_ADDRESS";
}
