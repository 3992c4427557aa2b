/*
 * Holds a name and a value that the Simple XML framework reads from optional attributes, so either
 * field can stay null. Equality and hashing both use this exact pair, with nulls compared safely,
 * so instances work as set members or map keys.
 */
package com.microchip.mcc.boardsupport.framework.base.descriptions;

import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One "property" or "state" element: a name and its value.
 */
@Root(strict = false)
public class NameValueDescription {

    @Attribute(name = "name", required = false)
    protected String name;

    @Attribute(name = "value", required = false)
    protected String value;

    protected NameValueDescription() {}

    protected NameValueDescription(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also rejects null. It accepts subclasses, so a subclass object with
        // the same name and value compares equal to a base object.
        if (!(obj instanceof NameValueDescription)) {
            return false;
        }
        NameValueDescription that = (NameValueDescription) obj;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
