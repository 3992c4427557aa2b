/*
 * Holds the token key names for the RN487x library settings. These are an example selector, a
 * command-control flag, one boolean per optional driver API, and the status of the UART and delay
 * foundation services. The private constructor blocks instances, so the fields are used only as
 * static constants.
 */
package com.microchip.mcc.modules.RN487xDriverLibrary.constants;

public final class KeyConstants {
    private KeyConstants() {
    }

    public static final String C_SELECTEXAMPLE = "comboSelectExample";

    public static final String C_BOOLCOMMANDCONTROL = "boolCommandControl";

    public static final String C_BOOLSUPPORTDISCONNECT = "boolSupportDisconnect";
    public static final String C_BOOLSUPPORTRESET = "boolSupportReset";
    public static final String C_BOOLSUPPORTREBOOT = "boolSupportReboot";
    public static final String C_BOOLSUPPORTFACTORYRESET = "boolSupportFactoryReset";

    /**
     * Some constant names differ from their values: C_BOOLREADMESSAGE holds
     * "boolSupportReadMessage". Keys are matched by the string value, so renaming a constant is
     * harmless, but editing a value changes the key.
     */
    public static final String C_BOOLREADMESSAGE = "boolSupportReadMessage";
    public static final String C_BOOLWAITMESSAGE = "boolSupportWaitForMessage";
    public static final String C_BOOLMODECONTROL = "boolSupportModeControlApis";

    public static final String C_BOOLSUPPORTSETNAME = "boolSupportSetName";
    public static final String C_BOOLSETBAUDRATE = "boolSupportSetBaudRate";
    public static final String C_BOOLSUPPORTSETSERVICEBITMAP = "boolSupportSetServiceBitmap";
    public static final String C_BOOLSUPPORTSETFEATUREBITMAP = "boolSupportSetFeatureBitmap";

    public static final String C_BOOLSUPPORTSETIOCAPABILITY = "boolSupportSetIOCapability";
    public static final String C_BOOLSUPPORTSETPINCODE = "boolSupportSetPinCode";
    public static final String C_BOOLSUPPORTSETSTATUSMSGDELIMITER = "boolSupportSetStatusMsgDelimiter";

    public static final String C_BOOLSUPPORTSETOUTPUT = "boolSupportSetOutputs";
    public static final String C_BOOLSUPPORTGETINPUT = "boolSupportGetInputsValues";
    public static final String C_BOOLSUPPORTGETRSSI = "boolSupportGetRSSI";

    /**
     * Unlike the entries above, these two values do not start with "bool"; they name the status of
     * the UART and delay foundation services.
     */
    public static final String C_UARTFSSTATUS = "libraryUartFoundationServiceStatus";
    public static final String C_DELAYFSSTATUS = "libraryDelayFoundationServiceStatus";
}
