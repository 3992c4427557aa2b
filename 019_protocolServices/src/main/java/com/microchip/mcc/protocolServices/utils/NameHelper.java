/*
 * Builds and parses module and component names. A component module name is the component name
 * followed by "(component)". Nested components are paths whose segments are joined by a single
 * backslash.
 */
package com.microchip.mcc.protocolServices.utils;

public class NameHelper {

    public static String getComponentModuleName(String componentName) {
        return String.format("%s(%s)", componentName, "component");
    }

    /**
     * Identical names collapse to one, so "led" and "led" give "led", while "LED" and "led" give
     * "LED (led)".
     */
    public static String getComponentModuleDisplayName(String givenname, String componentname) {
        assert null != givenname;
        assert null != componentname;
        String dname;
        if (givenname.equals(componentname)) {
            dname = String.format("%s", givenname);
        } else {
            dname = String.format("%s (%s)", givenname, componentname);
        }
        return dname;
    }

    public static String getFirmwareModuleName(String componentName) {
        return String.format("%s", componentName);
    }

    public static String getComponentName(String moduleName) {
        // Splits on either parenthesis and keeps the text before the first one, so
        // "uart(component)" gives "uart". A name without parentheses is returned whole.
        String[] split = moduleName.split("\\(|\\)");
        return split[0];
    }

    public static String getSubComponentName(String boardComponentName, String childName) {
        return String.format("%s\\%s", boardComponentName, childName);
    }

    public static String getComponentSimpleName(String componentName) {
        // Keeps the last backslash segment, so "board\led" gives "led".
        String[] split = componentName.split("\\\\");
        return split[split.length - 1];
    }

    public static String getComponentParentName(String componentName) {
        // Drops the last segment, so "a\b\c" gives "a\b". A name without a backslash is returned
        // unchanged, because the loop does not run and split[0] is the whole name.
        String[] split = componentName.split("\\\\");
        StringBuilder sb = new StringBuilder(split[0]);
        for (int i = 1; i < split.length - 1; i++) {
            sb.append("\\").append(split[i]);
        }
        return sb.toString();
    }
}
