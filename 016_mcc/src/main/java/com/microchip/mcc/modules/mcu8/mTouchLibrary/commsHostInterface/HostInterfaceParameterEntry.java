/*
 * Holds one host-interface parameter as a mutable record: its name, address text, access text,
 * count reference text and a loaded flag. Each value has a plain getter and setter.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.commsHostInterface;

/**
 *
 * Host interface parameter: name, address, access type, count reference and
 * whether it is loaded
 */
public class HostInterfaceParameterEntry {

    private String name;
    private String address;
    private String ReadWrite;
    private String CountReference;
    private boolean isLoaded;

    /**
     * Stores the arguments exactly as given, with no checks, so null or malformed values are kept.
     * Note that the order is name first and address second.
     */
    public HostInterfaceParameterEntry(String name, String address, String rwStat, String CountR, boolean isLoaded) {
        this.name = name;
        this.address = address;
        this.ReadWrite = rwStat;
        this.CountReference = CountR;
        this.isLoaded = isLoaded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReadWrite() {
        return ReadWrite;
    }

    public void setReadWrite(String ReadWrite) {
        this.ReadWrite = ReadWrite;
    }

    public String getCountReference() {
        return CountReference;
    }

    public void setCountReference(String CountReference) {
        this.CountReference = CountReference;
    }

    /**
     * The getter name repeats "Is" because it is built from the field name isLoaded.
     */
    public boolean isIsLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
