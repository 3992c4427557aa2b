/*
 * Declares an empty class with no fields or methods.
 */
package com.microchip.mcc.mcu8.modules.i2c.helper;

public class I2CPinManager {
}
