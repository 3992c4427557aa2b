// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a viewer or controller method (void m(ITokenKey)) that runs after the named key changed. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MCCOnChangeFunction {
    String registerAlias() default "";
    String settingAlias() default "";
    String[] custom() default {};
}
