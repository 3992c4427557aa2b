// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.tokenManager;

/** Turns a tracked property's value into the text kept in its key, and back. */
public interface IPropertyStringConverter<T> {

    String toString(T object);

    T fromString(String string);
}
