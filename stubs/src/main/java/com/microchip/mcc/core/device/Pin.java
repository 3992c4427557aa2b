// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A pin of the device: its port bits and the functions it carries. */
public class Pin {

    private final String name;
    private final Map<String, String> attributes;
    private final List<PinAlias> pinAlias = new ArrayList<>();

    public Pin(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    /** Adds attributes named where the pin is named again. */
    public void addAttributes(Map<String, String> more) {
        attributes.putAll(more);
    }

    public String getName() {
        return name;
    }

    public List<PinAlias> getPinAlias() {
        return pinAlias;
    }

    public String getPort() {
        return attributes.get("port");
    }

    public String getTris() {
        return attributes.get("tris");
    }

    public String getLat() {
        return attributes.get("lat");
    }

    public String getAnsel() {
        return attributes.get("ansel");
    }

    public String getWpu() {
        return attributes.get("wpu");
    }

    public String getOd() {
        return attributes.get("od");
    }

    public String getCn() {
        return attributes.get("cn");
    }

    public String getPps() {
        return attributes.get("pps");
    }

    public String getPpsValue() {
        return attributes.get("ppsvalue");
    }

    @Override
    public String toString() {
        return name;
    }
}
