// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.device;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/** A bit field of a register, with the options it can take. */
public class Setting {

    private final String name;
    private final String alias;
    private final String mask;
    private final String defaultOption;
    private boolean writable = true;
    private String description;
    private final List<Option> options = new ArrayList<>();

    public Setting(String name, String alias, String mask, String defaultOption) {
        this.name = name;
        this.alias = alias == null ? name : alias;
        this.mask = mask;
        this.defaultOption = defaultOption;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getDescription() {
        return description == null ? name : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMask() {
        return mask;
    }

    /** Mask as a number; 0 when the setting names none. */
    public BigInteger getMaskValue() {
        if (mask == null || mask.isEmpty()) {
            return BigInteger.ZERO;
        }
        String m = mask.trim().toLowerCase();
        return m.startsWith("0x") ? new BigInteger(m.substring(2), 16) : new BigInteger(m);
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void addOption(Option option) {
        options.add(option);
    }

    public Option getOptionByName(String optionName) {
        for (Option option : options) {
            if (option.getName().equals(optionName)) {
                return option;
            }
        }
        return null;
    }

    public Option getOptionByAlias(String optionAlias) {
        for (Option option : options) {
            if (option.getAlias().equals(optionAlias)) {
                return option;
            }
        }
        return null;
    }

    public Option getOptionByDescription(String description) {
        for (Option option : options) {
            if (option.getDescription().equals(description)) {
                return option;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
