// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.math.BigInteger;

/** One choice of a setting: its name (the value kept in the token store), its field value and its description. */
public class Option {

    private final String alias;
    private final String value;
    private final String description;
    private String mode;

    public Option(String alias, String value, String description) {
        this.alias = alias;
        this.value = value;
        this.description = description == null ? alias : description;
    }

    public Option(String alias, String value, String description, String mode) {
        this(alias, value, description);
        this.mode = mode;
    }

    public String getName() {
        return alias;
    }

    public String getAlias() {
        return alias;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getMode() {
        return mode;
    }

    public BigInteger getBigIntValue() {
        String v = value.trim().toLowerCase();
        if (v.startsWith("0x")) {
            return new BigInteger(v.substring(2), 16);
        }
        if (v.startsWith("0b")) {
            return new BigInteger(v.substring(2), 2);
        }
        return new BigInteger(v);
    }

    public Integer getIntValue() {
        return getBigIntValue().intValue();
    }

    @Override
    public String toString() {
        return alias;
    }
}
