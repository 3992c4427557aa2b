// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

import com.microchip.mcc.core.moduleController.IModuleController;

import java.util.LinkedHashSet;
import java.util.Set;

/** A key that a module makes for itself, with an optional list of options (each a key of the option's name). */
public class CustomKey extends ATokenKey<String> {

    private final Set<ITokenKey> options = new LinkedHashSet<>();
    private String defaultValue;
    private boolean ignoreDefault;

    /** A key that belongs to no controller (it is in no token store). */
    public CustomKey() {
        this(null, null);
    }

    public CustomKey(String name, IModuleController controller) {
        super(name, controller);
    }

    /** MODULE%c%NAME, e.g. "ADC1%c%AN3". */
    @Override
    public String toString() {
        return getModuleName() + "%c%" + getName();
    }

    public Set<ITokenKey> getOptions() {
        return options;
    }

    public void addOption(ITokenKey option) {
        options.add(option);
    }

    public String getDefaultValue() {
        return ignoreDefault ? null : defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    void setIgnoreDefault(boolean ignoreDefault) {
        this.ignoreDefault = ignoreDefault;
    }
}
