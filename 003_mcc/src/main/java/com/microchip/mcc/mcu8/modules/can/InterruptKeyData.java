/*
 * Mutable holder for one interrupt's naming data: a high-priority flag plus IVT, IRQ, ISR and flag
 * names. Each value is read and written through a plain getter and setter pair, with no checks.
 */
package com.microchip.mcc.mcu8.modules.can;

public class InterruptKeyData {

    /**
     * Until a setter runs, this is false and the four names are null.
     */
    private boolean HighPriority;
    private String IVTName;
    private String IRQname;
    private String ISRName;
    private String flagName;

    public boolean getHighPriority() { return HighPriority; }
    public void setHighPriority(boolean highPriority) { HighPriority = highPriority; }
    
    public String getIVTname() { return IVTName; }
    public void setIVTname(String IVTname) { IVTName = IVTname; }

    public String getIRQname() { return IRQname; }
    public void setIRQname(String IRQname) { this.IRQname = IRQname; }

    public String getISRName() { return ISRName; }
    public void setISRName(String ISRName) { this.ISRName = ISRName; }

    public String getFlagName() { return flagName; }
    public void setFlagName(String flagName) { this.flagName = flagName; }
}
