package com.microchip.mcc.protocolServices.data.beans;

/**
 * Bean for modules whose protocol type is "firmware". equals(IFirmwareBean) is an overload and is
 * chosen only when the static type matches.
 */
public interface IFirmwareBean extends IProtocolBean {

    static final String PROTOCOLTYPE = "firmware";
    // <editor-fold defaultstate="collapsed" desc="Methods">
    public boolean equals(IFirmwareBean bean);

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Object Methods">
    public boolean equals(Object other);

    public String toString();

    public int hashCode();

// </editor-fold>
}
