// Stand-in for the 16-bit LCD peripheral driver (outside this project): written from the software LCD's callers in this project.
package com.microchip.mcc.standin.lcd;

import com.microchip.mcc.core.module.PeripheralModule;

import java.util.Arrays;

/**
 * The hardware module of a segment LCD (a description of type lcd_60x8): the host offers it for
 * such a description. It offers the software LCD (MODULE_INFO), publishes the options of its
 * description, and is configured by the software LCD's TOPIC_LCD_* data.
 */
public class LcdDriver extends PeripheralModule<Object> {

    public LcdDriver() {
        supportedMap.put("lcd_60x8", Arrays.asList("v1"));
        controllerClass = LcdDriverController.class;
    }
}
