/*
 * Describes a named string value with an attached comment, each readable and settable.
 */
package com.microchip.mcc.mcu8.common;

public interface IKeyData {

    public String getName();

    public void setName(String name);

    public String getValue();

    public void setValue(String strValue);

    public String getComment();

    public void setComment(String strComment);

}
