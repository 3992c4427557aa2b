package com.microchip.mcc.softwareabstraction.softwareabstractionframework.moduleinterface;

import java.util.Map;

public interface IModuleInterface {
    public static final String INTERFACE_VERSION_V1 = "v1";
    /**
     * Key under which a rule map states its interface version.
     */
    public static final String VERSION = "version";
    
    /**
     * Type names used as rule map values, one per described key.
     */
    public static final String TYPE_STRING = "String";
    public static final String TYPE_LIST   = "List";
    public static final String TYPE_MAP    = "Map";
    public static final String TYPE_SET    = "Set";

    /**
     * Get the interface for a specified topic.
     * @param topic The topic 
     * @param version current supported version.
     * @return The topic interface.
     */
     public Map<String, String> getInterface(String topic, String version);
}
