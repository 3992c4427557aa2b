// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import com.microchip.mcc.core.moduleViewer.AValidator;

/** Accepts a C identifier (a letter or _ then letters, digits or _); empty input is no value. */
public class CIdentifierValidator extends AValidator {

    private boolean permitNull = true;

    public void setPermitNull(boolean permitNull) {
        this.permitNull = permitNull;
    }

    @Override
    public boolean permitsNull() {
        return permitNull;
    }

    @Override
    public String validate(String input) {
        if (input == null) {
            return null;
        }
        String text = input.trim();
        return text.matches("[A-Za-z_][A-Za-z0-9_]*") ? text : null;
    }
}
