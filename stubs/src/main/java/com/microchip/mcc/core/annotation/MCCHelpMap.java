// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Help topic of a class or widget. */
@Retention(RetentionPolicy.RUNTIME)
public @interface MCCHelpMap {
    String helpFilePath() default "";
    String helpTopicMapId();
}
