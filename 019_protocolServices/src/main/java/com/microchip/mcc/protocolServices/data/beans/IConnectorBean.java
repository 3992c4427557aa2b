package com.microchip.mcc.protocolServices.data.beans;

/**
 * A connector that belongs to a parent component. Its pin number is held as a string, not as a
 * number.
 */
public interface IConnectorBean {

    // <editor-fold defaultstate="collapsed" desc="Serialize">
    public String serialize();
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data">
    public String getPinNumber();

    public String getQualifiedName();

    public IComponentBean getParent();

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Methods">
    public boolean isParent(IComponentBean parent);
// </editor-fold>

}
