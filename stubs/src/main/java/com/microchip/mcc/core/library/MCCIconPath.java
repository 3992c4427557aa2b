// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Icon of a module, relative to the module's class. */
@Retention(RetentionPolicy.RUNTIME)
public @interface MCCIconPath {
    String resourcePath();
}
