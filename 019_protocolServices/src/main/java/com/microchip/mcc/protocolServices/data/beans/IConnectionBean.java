package com.microchip.mcc.protocolServices.data.beans;

/**
 * A connection on a numbered net that belongs to a parent component. serialize gives its string
 * form.
 */
public interface IConnectionBean {

    // <editor-fold defaultstate="collapsed" desc="Serialize">
    public String serialize();
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data">
    public int getNetNumber();

    public String getQualifiedName();

    public IComponentBean getParent();

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Methods">
    public boolean isParent(IComponentBean parent);
// </editor-fold>

}
