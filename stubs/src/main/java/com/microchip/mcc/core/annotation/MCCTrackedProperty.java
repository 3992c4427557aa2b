// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javafx.util.StringConverter;

/** A JavaFX property field of a model that PropertyTokenManager keeps in a custom key of the field's name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MCCTrackedProperty {
    @SuppressWarnings("rawtypes")
    Class<? extends StringConverter> stringConverter() default StringConverter.class;
}
