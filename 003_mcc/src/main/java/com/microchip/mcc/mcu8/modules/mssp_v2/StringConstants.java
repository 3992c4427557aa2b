/*
 * Holds the four MSSP mode identifiers as string constants; the private constructor prevents
 * instances.
 */
package com.microchip.mcc.mcu8.modules.mssp_v2;

public class StringConstants {

    public static final String SPI_MASTER = "SPI_MASTER";
    public static final String SPI_SLAVE = "SPI_SLAVE";
    public static final String I2C_MASTER = "I2C_MASTER";
    public static final String I2C_SLAVE = "I2C_SLAVE";

    private StringConstants() {
    }
    

}
