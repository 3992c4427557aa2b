// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a controller method (boolean m(ITokenKey)) that runs when the named key is set; false vetoes the change. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MCCOnSetFunction {
    String registerAlias() default "";
    String settingAlias() default "";
    String[] custom() default {};
}
