/*
 * Lists the fixed set of notification subjects: clicks, panel refreshes, and updates to macros,
 * segments, commons, store, symbols and segment/common views.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf;

public class Subjects {
    public enum SUBJECTS {
        PIXEL_CLICK,
        SYMBOL_CLICK,
        PANEL_CLICK,
        GRID_CLICK,
        REFRESH_PANEL,
        MACRO_UPDATED,
        SEG_UPDATED,
        COM_UPDATED,
        STORE_UPDATED,
        SYMBOL_ADDED,
        UPDATE_SEGCOMPANEL,
        UPDATE_SEGCOM_MAPPING,
        UPDATE_SEGCOMGRID
    }
}
