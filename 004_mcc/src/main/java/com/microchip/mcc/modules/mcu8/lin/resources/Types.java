/*
 * The two directions a LIN signal can take.
 */
package com.microchip.mcc.modules.mcu8.lin.resources;

public enum Types {
    TRANSMIT,
    RECEIVE;
}
