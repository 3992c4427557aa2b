/*
 * Immutable set of a topic plus the module name and library that SubscriberHelper matches
 * published JSON against.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

public class SubscriberHelperParams
{
    private final String moduleName;
    private final String moduleLibrary;
    private final String topic;

    /**
     * The topic comes first in the argument list, ahead of module name and library, unlike the
     * field order.
     */
    public SubscriberHelperParams( String topic, String moduleName, String moduleLibrary )
    {
        this.topic = topic;
        this.moduleName = moduleName;
        this.moduleLibrary = moduleLibrary;
    }

    public String getTopic()
    {
        return topic;
    }

    public String getModuleName()
    {
        return moduleName;
    }

    public String getModuleLibrary()
    {
        return moduleLibrary;
    }
}
