/*
 * Fixed strings for the ZCD module: its icon and help references, the group, type and versions it
 * registers, the IHardware topic name, the pin names handed to the enable-pin mappers, the FXML
 * file name and the "enable" setting alias for the interrupt checkbox.
 */
package com.microchip.mcc.mcu8.modules.zcd;

public final class StringConstants {
    public static final String ZCD_ICON = "zcd.png";
    public static final String MODULE_GROUP = "ZCD";
    public static final String MODULE_TYPE = "cmp_zxover";
    public static final String VERSION_V2 = "v2";
    public static final String VERSION_V3 = "v3";
    public static final String VERSION_V4 = "v4";
    public static final String HELP_FILE_PATH = "zcd.hs";
    public static final String HELP_TOPIC_MAPID = "mcu8_zcd_controls";
    public static final String I_HARDWARE = "IHardware";
    public static final String INITIALIZE = "Initialize";
    public static final String ZCD_OUT = "ZCDOUT";
    /**
     * Pin name string for the analog input mapper, which ZCDController ties to the ZCDEN setting.
     */
    public static final String ZCDIN_ZCD = "ZCDIN|ZCD|ZCD1";
    public static final String ZCD_FXML_FILE = "ZCDView.fxml";
    public static final String ENABLE = "enable";

    /**
     * The private constructor prevents instantiation of this constants holder.
     */
    private StringConstants() {
    }
}
