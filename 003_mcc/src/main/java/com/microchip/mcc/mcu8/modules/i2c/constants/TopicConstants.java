/*
 * Names the topic strings the I2C module uses: interface and function topics for master and slave,
 * the internal oscillator FOSC and HFINTOSC topics, and a mode-configuration topic.
 */
package com.microchip.mcc.mcu8.modules.i2c.constants;

public final class TopicConstants {

    public static final String I2C_MASTER_INTERFACE_TOPIC = "PIC/I2CMASTER/interface";
    public static final String I2C_MASTER_FUNCTIONS_TOPIC = "I2CMASTER/Functions";
    public static final String I2C_SLAVE_FUNCTIONS_TOPIC = "I2CSLAVE/interface";
    public static final String PIC_I2C_TOPIC = "PIC/I2C/interface";
    public static final String INTERNAL_OSC_FOSC = "INTERNAL_OSC/FOSC";
    public static final String INTERNAL_OSC_HFINTOSC = "INTERNAL_OSC/HFINTOSC";
    public static final String I2C_MODE_CONFIG = "I2C/mode/config";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private TopicConstants() {
    }
}
