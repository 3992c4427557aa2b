/*
 * Shortens a module name that contains a known board template name. The result keeps the part of
 * the name from its first backslash onward, with the template's prefix string in front.
 * addTemplatePrefix must be called first, or every non-empty name yields null.
 */
package com.microchip.mcc.boardsupportlibrary.utils;

import java.util.HashMap;
import java.util.Map;

public class TemplatePreFixName {

    private Map<String, String> templateNamePrefix = new HashMap<>();

    public void addTemplatePrefix() {
        // Every prefix is currently the empty string, so a match returns just the instance part of
        // the name.
        templateNamePrefix.putIfAbsent("Explorer16_32_v6.3", "");
        templateNamePrefix.putIfAbsent("MCLV2_v1.0", "");
        templateNamePrefix.putIfAbsent("MCHV2_v3.0", "");
        templateNamePrefix.putIfAbsent("curiosityPIC24FJ256GA7", "");

    }

    /**
     * For "MCLV2_v1.0\LED", the key MCLV2_v1.0 matches and the prefix is "", so the result is
     * "\LED". A name that contains no template key is returned unchanged. If several keys match,
     * the one visited last in HashMap order wins.
     */
    public String getTemplatePrefixName(String moduleName) {

        if (moduleName == null || moduleName.isEmpty()) {
            return null;
        }
        String prefixName = null;

        if (templateNamePrefix.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, String> entry : templateNamePrefix.entrySet()) {
            if (moduleName.contains(entry.getKey())) {
                prefixName = entry.getValue() + getModuleInstanceName(moduleName);

            }
        }

        if (null == prefixName) {
            return moduleName;
        }
        return prefixName;

    }

    private String getModuleInstanceName(String moduleName) {
        if (moduleName == null || moduleName.isEmpty()) {
            return null;
        }
        // The literal is one backslash character. The returned suffix keeps that backslash, and a
        // name with no backslash is returned whole.
        int separatorIndex = moduleName.indexOf("\\");
        if (separatorIndex < 0) {
            return moduleName;
        }
        return moduleName.substring(separatorIndex);
    }

}
