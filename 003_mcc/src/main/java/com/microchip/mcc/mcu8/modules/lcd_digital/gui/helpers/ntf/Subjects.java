/*
 * Groups a fixed set of named notification kinds in a nested enum; the class has no other members.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf;

public class Subjects {

    public enum SUBJECTS {
        PIXEL_CLICK, SYMBOL_CLICK, PANEL_CLICK, GRID_CLICK, REFRESH_PANEL, MACRO_UPDATED, SEG_UPDATED, COM_UPDATED, STORE_UPDATED, UPDATE_SEGCOMPANEL, UPDATE_SEGCOMGRID
    }
    ;

}
