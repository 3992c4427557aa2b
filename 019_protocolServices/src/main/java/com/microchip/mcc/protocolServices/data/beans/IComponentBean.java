/*
 * Protocol bean describing a hardware component by name and by kind, with comparisons by name and
 * by parent and a board test.
 */
package com.microchip.mcc.protocolServices.data.beans;

public interface IComponentBean extends IProtocolBean {

    /**
     * Protocol type string for component beans.
     */
    static final String PROTOCOLTYPE = "component";// <editor-fold defaultstate="collapsed" desc="EType">
    /**
     * Component kinds go through this interface so types other than the enum below can supply a
     * kind.
     */
    public static interface IComponentType {

        public String name();

        public String toString();

        public int hashCode();

    }

    /**
     * Enum constants satisfy name, toString and hashCode through java.lang.Enum, so no bodies are
     * needed.
     */
    public static enum EComponentType implements IComponentType {
        BOARD, COMPONENT, SUBCOMPONENT;
    }

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Bean Data">
    public String getComponentName();

    public IComponentBean.IComponentType getComponentType();

// </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Methods">
    public boolean equals(IComponentBean bean);

    public boolean equalsComponentName(IComponentBean bean);

    public boolean isParent(IComponentBean parent);

    public boolean isBoard();

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Object Methods">
    public boolean equals(Object other);

    public String toString();

    public int hashCode();

// </editor-fold>
}
