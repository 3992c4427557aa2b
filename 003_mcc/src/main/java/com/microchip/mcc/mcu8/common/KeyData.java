/*
 * Mutable holder for a name, value and comment. The no-argument constructor starts all three as
 * empty strings rather than null.
 */
package com.microchip.mcc.mcu8.common;

import java.util.Objects;

/**
 * A name, value and comment triple handed to the templates (one entry of an IKeyData list).
 */
public class KeyData implements IKeyData {

    private String name;
    private String value;
    private String comment;

    public KeyData() {
        this("", "", "");
    }

    public KeyData(String name, String value, String comment) {
        this.name = name;
        this.value = value;
        this.comment = comment;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String strValue) {
        this.value = strValue;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String strComment) {
        this.comment = strComment;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and a subclass instance equals a KeyData when its three
        // fields match.
        if (!(o instanceof KeyData)) {
            return false;
        }
        KeyData other = (KeyData) o;
        // equals and hashCode use the same three fields and Objects handles null fields. A setter
        // call changes the hash, so change no instance held in a hash set or used as a map key.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value) && Objects.equals(comment, other.comment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, comment);
    }
}
