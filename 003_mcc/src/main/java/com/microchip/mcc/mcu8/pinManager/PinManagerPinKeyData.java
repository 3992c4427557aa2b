package com.microchip.mcc.mcu8.pinManager;

import java.util.Objects;

/**
 * Per-pin data read by the templates. Hash uses the pin name only, equality uses the pin name
 * and the ANSEL name, and ordering uses the pin name.
 */
public class PinManagerPinKeyData implements Comparable<PinManagerPinKeyData> {

    private boolean isSystemPin;
    private boolean isSelected;
    private boolean isIOC;
    private String pinName;
    private String customName;
    private String trisName;
    private String latName;
    private String odName;
    private String portName;
    private String wpuName;
    private String anselName;
    private String iocFlagName;

    /**
     * @return the isSystemPin
     */
    public boolean isIsSystemPin() {
        return isSystemPin;
    }

    /**
     * @param isSystemPin the isSystemPin to set
     */
    public void setIsSystemPin(boolean isSystemPin) {
        this.isSystemPin = isSystemPin;
    }

    /**
     * @return the isSelected
     */
    public boolean isIsSelected() {
        return isSelected;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @return the isIOC
     */
    public boolean isIsIOC() {
        return isIOC;
    }

    /**
     * @param isIOC the isIOC to set
     */
    public void setIsIOC(boolean isIOC) {
        this.isIOC = isIOC;
    }

    /**
     * @return the pinName
     */
    public String getPinName() {
        return pinName;
    }

    /**
     * @param pinName the pinName to set
     */
    public void setPinName(String pinName) {
        this.pinName = pinName;
    }

    /**
     * @return the customName
     */
    public String getCustomName() {
        return customName;
    }

    /**
     * @param customName the customName to set
     */
    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * @return the trisName
     */
    public String getTrisName() {
        return trisName;
    }

    /**
     * @param trisName the trisName to set
     */
    public void setTrisName(String trisName) {
        this.trisName = trisName;
    }

    /**
     * @return the latName
     */
    public String getLatName() {
        return latName;
    }

    /**
     * @param latName the latName to set
     */
    public void setLatName(String latName) {
        this.latName = latName;
    }

    /**
     * @return the odName
     */
    public String getOdName() {
        return odName;
    }

    /**
     * @param odName the odName to set
     */
    public void setOdName(String odName) {
        this.odName = odName;
    }

    /**
     * @return the portName
     */
    public String getPortName() {
        return portName;
    }

    /**
     * @param portName the portName to set
     */
    public void setPortName(String portName) {
        this.portName = portName;
    }

    /**
     * @return the wpuName
     */
    public String getWpuName() {
        return wpuName;
    }

    /**
     * @param wpuName the wpuName to set
     */
    public void setWpuName(String wpuName) {
        this.wpuName = wpuName;
    }

    /**
     * @return the anselName
     */
    public String getAnselName() {
        return anselName;
    }

    /**
     * @param anselName the anselName to set
     */
    public void setAnselName(String anselName) {
        this.anselName = anselName;
    }

    /**
     * @return the iocFlagName
     */
    public String getIocFlagName() {
        return iocFlagName;
    }

    /**
     * @param iocFlagName the iocFlagName to set
     */
    public void setIocFlagName(String iocFlagName) {
        this.iocFlagName = iocFlagName;
    }

    @Override
    public String toString() {
        return "PinManagerPinKeyData{" + "isSystemPin=" + isSystemPin + ", isSelected=" + isSelected + ", isIOC=" + isIOC + ", pinName=" + pinName + ", customName=" + customName + ", trisName=" + trisName + ", latName=" + latName + ", odName=" + odName + ", portName=" + portName + ", wpuName=" + wpuName + ", anselName=" + anselName + ", iocFlagName=" + iocFlagName + '}';
    }

    @Override
    public int hashCode() {
        // Equal objects share a pin name, so hashing on it alone stays consistent with equals. The
        // pin name must be non-null.
        int hash = 51;
        hash = 53 * hash + this.getPinName().hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PinManagerPinKeyData other = (PinManagerPinKeyData) obj;
        // Pin name must be non-null on both sides. getANSELName returns null for pins without an
        // ANSEL key, and such entries are compared with a null ANSEL name.
        return this.getPinName().equals(other.getPinName()) && Objects.equals(this.getAnselName(), other.getAnselName());
    }

    @Override
    public int compareTo(PinManagerPinKeyData t) {
        // Entries with the same pin name but different ANSEL names compare as 0 yet are not equal.
        return this.getPinName().compareTo(t.getPinName());
    }

}
