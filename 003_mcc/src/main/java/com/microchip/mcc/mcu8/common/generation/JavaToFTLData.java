/*
 * Mutable bean of a name, value, hex value and comment, plus a modified flag. The strings start
 * empty and the flag false, so a getter returns null only after a setter has passed null.
 */
package com.microchip.mcc.mcu8.common.generation;

/**
 * The data of one register, setting or interrupt that GenHelper hands to the templates.
 */
public class JavaToFTLData {

    private String name = "";
    private String value = "";
    private String hexValue = "";
    private String csvComment = "";
    private boolean isModified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHexValue() {
        return hexValue;
    }

    public void setHexValue(String hexValue) {
        this.hexValue = hexValue;
    }

    public String getCsvComment() {
        return csvComment;
    }

    public void setCsvComment(String csvComment) {
        this.csvComment = csvComment;
    }

    public boolean getIsModified() {
        return isModified;
    }

    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

}
