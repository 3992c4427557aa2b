// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Online help query of a module. */
@Retention(RetentionPolicy.RUNTIME)
public @interface MCCSdlHelp {
    String query();
}
