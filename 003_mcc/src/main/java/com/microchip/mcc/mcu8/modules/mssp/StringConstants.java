package com.microchip.mcc.mcu8.modules.mssp;

/**
 * String constant for sharing string values across classes
 *
 */
public class StringConstants
{
    /**
     * Template versions that MSSPGenerator.getItems recognizes. Any other value produces no files.
     */
    public static final String SPI_MASTER = "SPI_MASTER";
    public static final String SPI_SLAVE = "SPI_SLAVE";
    public static final String I2C_MASTER = "I2C_MASTER";
    public static final String I2C_SLAVE = "I2C_SLAVE";
    
    // avoid implicit public constructor
    private StringConstants()
    {
    }
    
}
