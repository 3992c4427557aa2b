// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

/** Checks what is typed into a widget: validate gives the value to store (null if invalid), display the text to show. */
public interface IValidator {

    String validate(String input);

    String display(String value);

    boolean permitsNull();

    /** Where the caret goes after a display update; -1 leaves it. */
    int positionCaret();
}
