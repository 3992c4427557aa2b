/*
 * Plain mutable holder pairing a common and a segment identifier, both kept as strings, with a
 * pixel name; nothing is validated and unset fields stay null.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.model;

public class PixelData {

    private String com;
    private String seg;
    private String pixelName;

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getSeg() {
        return seg;
    }

    public void setSeg(String seg) {
        this.seg = seg;
    }

    public String getPixelName() {
        return pixelName;
    }

    public void setPixelName(String pixelName) {
        this.pixelName = pixelName;
    }
}
