/*
 * Defines the literal option values for the MSSP module: version tags, protocol names, combined
 * component labels, master and slave roles, enabled and true flags, SPI mode and sample-point
 * names, polled or interrupt mode identifiers, and timer clock source names. Several constants
 * share the same text across protocols, so a string comparison against one also matches the
 * others.
 */
package com.microchip.mcc.mcu8.modules.mssp.constants;

public class StringConstants {

    // General MSSP constants 
    public final static String MSSP_V2_VERSION = "v2";
    public final static String MSSP_V3_VERSION = "v3";

    // MSSP components constants
    public final static String I2C_PROTOCOL = "I2C";
    public final static String SPI_PROTOCOL = "SPI";

    /**
     * Component labels join protocol and role with a space, for example I2C and Master give I2C
     * Master. The SPI slave has a plain label plus two forms that state whether slave select is
     * used.
     */
    public final static String MSSP_I2C_MASTER = "I2C Master";
    public final static String MSSP_I2C_SLAVE = "I2C Slave";
    public final static String MSSP_SPI_MASTER = "SPI Master";
    public final static String MSSP_SPI_SLAVE = "SPI Slave";
    public final static String MSSP_SPI_SLAVE_WITH_SS = "SPI Slave with SS";
    public final static String MSSP_SPI_SLAVE_WITHOUT_SS = "SPI Slave without SS";

    // MSSP I2C constants
    public final static String I2C_MASTER = "Master";
    /**
     * These hold the same text as SPI_MASTER and SPI_SLAVE, so comparing strings cannot tell an
     * I2C role from an SPI one.
     */
    public final static String I2C_SLAVE = "Slave";

    public final static String I2C_ENABLED = "enabled";
    public final static String I2C_DISABLED = "disabled";
    public final static String I2C_TRUE = "true";
    /**
     * Boolean flags are kept as lowercase text. Compared as strings, they match only true and
     * false, not True or TRUE.
     */
    public final static String I2C_FALSE = "false";

    /**
     * Each mode identifier combines protocol, role and polled-or-interrupt operation into one
     * camel-case word.
     */
    public final static String I2C_MASTER_POLLED_MODE = "i2cMasterPolled";
    public final static String I2C_MASTER_INTERRUPT_MODE = "i2cMasterInterrupt";
    public final static String I2C_SLAVE_POLLED_MODE = "i2cSlavePolled";
    public final static String I2C_SLAVE_INTERRUPT_MODE = "i2cSlaveInterrupt";


    // MSSP SPI constants
    public final static String SPI_MASTER = "Master";
    public final static String SPI_SLAVE = "Slave";

    public final static String SPI_ENABLED = "enabled";
    public final static String SPI_DISABLED = "disabled";
    public final static String SPI_TRUE = "true";
    public final static String SPI_FALSE = "false";

    public final static String SPI_MODE_0 = "SPI Mode 0";
    public final static String SPI_MODE_1 = "SPI Mode 1";
    public final static String SPI_MODE_2 = "SPI Mode 2";
    public final static String SPI_MODE_3 = "SPI Mode 3";

    public final static String SPI_SAMP_MIDDLE = "Middle";
    public final static String SPI_SAMP_END = "End";

    public final static String SPI_MASTER_POLLED_MODE = "spiMasterPolled";
    public final static String SPI_MASTER_INTERRUPT_MODE = "spiMasterInterrupt";
    public final static String SPI_SLAVE_POLLED_MODE = "spiSlavePolled";
    public final static String SPI_SLAVE_INTERRUPT_MODE = "spiSlaveInterrupt";
    
    public final static String SPI_CONFIG_MASTER = "MASTER";
    public final static String SPI_CONFIG_SLAVE = "SLAVE";
    
    
    /**
     * The same four modes as SPI_MODE_0 to SPI_MODE_3, written in uppercase without the SPI prefix
     * or spaces, for example MODE2 beside SPI Mode 2.
     */
    public final static String SPI_CONFIG_MODE_0 = "MODE0";
    public final static String SPI_CONFIG_MODE_1 = "MODE1";
    public final static String SPI_CONFIG_MODE_2 = "MODE2";
    public final static String SPI_CONFIG_MODE_3 = "MODE3";
    
    public final static String SPI_CONFIG_SAMP_MIDDLE = "MIDDLE";
    public final static String SPI_CONFIG_SAMP_END = "END";
    
    // constants for service
    public final static String MSSP_ENABLED = "enabled";
    /**
     * Same text as I2C_ENABLED and SPI_ENABLED, so any of these three matches the others.
     */
    public final static String MSSP_DISABLED = "disabled";
    
    public final static String MSSP_SPI_TMR2_CLOCK_SOURCE = "TMR2";
    /**
     * The divided source contains a slash, so its value is TMR2/2 rather than a plain identifier.
     */
    public final static String MSSP_SPI_TMR2BY2_CLOCK_SOURCE = "TMR2/2";
    
}
