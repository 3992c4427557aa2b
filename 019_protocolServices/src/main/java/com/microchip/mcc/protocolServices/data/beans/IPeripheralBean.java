package com.microchip.mcc.protocolServices.data.beans;

// <editor-fold defaultstate="collapsed" desc="Peripheral Bean">
public interface IPeripheralBean extends IProtocolBean {

    /**
     * Protocol type string for peripheral beans. equals(IPeripheralBean) overloads equals(Object)
     * and applies only when the argument's static type is IPeripheralBean.
     */
    static final String PROTOCOLTYPE = "peripheral";
    // <editor-fold defaultstate="collapsed" desc="Methods">
    public boolean equals(IPeripheralBean bean);

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Object Methods">
    public boolean equals(Object other);

    public String toString();

    public int hashCode();

// </editor-fold>
}
// </editor-fold>
