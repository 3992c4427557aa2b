/*
 * Shared constants: the JSON field names for a module's name and library, a "::" separator, and
 * two int indexes.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

public class Constants
{

    // Json Constants
    public static final String MODULE_NAME = "moduleName";
    public static final String MODULE_LIBRARY = "moduleLibrary";

    // Generic Global Constants
    public static final String SEPARATOR = "::";

    public static final int CATEGORY = 0;

    public static final int GROUP = 1;
}
