/*
 * Holds fixed string values for the I2C module: a version tag, master and slave role words,
 * enabled, disabled, true and false words, the four mode options pairing a role with polled or
 * interrupt handling, and interrupt-vector and base-address keys.
 */
package com.microchip.mcc.mcu8.modules.i2c.constants;

public class StringConstants {

    /**
     * This matches one of the two versions the module constructor lists for "i2c_8bit".
     */
    public static final String I2C_V3_VERSION = "v3";

    public static final String I2C_MASTER = "Master";
    public static final String I2C_SLAVE = "Slave";
    public static final String I2C_ENABLED = "enabled";
    public static final String I2C_DISABLED = "disabled";
    public static final String I2C_TRUE = "true";
    public static final String I2C_FALSE = "false";

    // I2C Mode selected options
    public static final String I2C_MASTER_POLLED_MODE = "MasterPolled";
    public static final String I2C_MASTER_INTERRUPT_MODE = "MasterInterrupt";
    public static final String I2C_SLAVE_POLLED_MODE = "SlavePolled";
    public static final String I2C_SLAVE_INTERRUPT_MODE = "SlaveInterrupt";

    // Interrupt Vector selected options
    public static final String MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";

    public static final String BASE_ADDRESS = "BASE_ADDRESS";
}
