// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The FXML file of a viewer, relative to the viewer's class. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewerSource {
    String value();
}
