/*
 * Names the driver table key and the number, label and driver fields of its entries, along with
 * the example driver's name and label and a limit of ten drives.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

public final class DRIVER_TABLE
{
    public static final String KEY_NAME = "DRIVER_TABLE";

    public static final String NUMBER_KEY = "number";
    public static final String LABEL_KEY = "label";
    public static final String DRIVER_KEY = "driver";

    public static final String EXAMPLE_DRIVER_NAME = "Example_Template_Driver";
    public static final String EXAMPLE_DRIVER_LABEL = "EX";
    public static final Integer MAX_DRIVES = 10;
}
