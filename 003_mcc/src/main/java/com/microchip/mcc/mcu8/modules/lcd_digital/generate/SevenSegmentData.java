/*
 * Holds a name and one string per segment letter A through G with plain getters and setters;
 * nothing here validates or combines the values.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

/**
 * Helper class for 7-Segment Pixel macro creation
 */
public class SevenSegmentData {

    /**
     * Every field stays null until its setter is called, and each getter returns exactly what was
     * last set.
     */
    private String name;
    private String pixelsA;
    private String pixelsB;
    private String pixelsC;
    private String pixelsD;
    private String pixelsE;
    private String pixelsF;
    /**
     * Fields A through G are independent; setting one leaves the others untouched.
     */
    private String pixelsG;

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPixelsA() {
        return this.pixelsA;
    }

    public void setPixelsA(final String pixelsA) {
        this.pixelsA = pixelsA;
    }

    public String getPixelsB() {
        return this.pixelsB;
    }

    public void setPixelsB(final String pixelsB) {
        this.pixelsB = pixelsB;
    }

    public String getPixelsC() {
        return this.pixelsC;
    }

    public void setPixelsC(final String pixelsC) {
        this.pixelsC = pixelsC;
    }

    public String getPixelsD() {
        return this.pixelsD;
    }

    public void setPixelsD(final String pixelsD) {
        this.pixelsD = pixelsD;
    }

    public String getPixelsE() {
        return this.pixelsE;
    }

    public void setPixelsE(final String pixelsE) {
        this.pixelsE = pixelsE;
    }

    public String getPixelsF() {
        return this.pixelsF;
    }

    public void setPixelsF(final String pixelsF) {
        this.pixelsF = pixelsF;
    }

    public String getPixelsG() {
        return this.pixelsG;
    }

    public void setPixelsG(final String pixelsG) {
        this.pixelsG = pixelsG;
    }
}
