// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.generation;

/** A file could not be generated. */
public class MCCGenerationException extends Exception {

    private static final long serialVersionUID = 1L;

    public MCCGenerationException(String message, Throwable cause) {
        super(message, cause);
    }

    public MCCGenerationException(String message) {
        super(message);
    }
}
