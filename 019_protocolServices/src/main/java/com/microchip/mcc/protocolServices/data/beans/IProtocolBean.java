/*
 * Common contract for beans that identify a module by protocol type, group, name, class and
 * prototype. Beans are readable as a map and offer per-field equality checks and a copy method.
 * The static serialize helper turns a set of beans into their serialized strings.
 */
package com.microchip.mcc.protocolServices.data.beans;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.protocolServices.utils.IMapReader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// <editor-fold defaultstate="collapsed" desc="Protocol Bean">
public interface IProtocolBean extends IMapReader {

    // <editor-fold defaultstate="collapsed" desc="CONSTANTS">
    static final long serialVersionUID = 6292639195905712728L;
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Serialize">

    static Set<String> serialize(Set<IProtocolBean> beans) {
        // A null set gives the shared empty set from Collections, which cannot be modified.
        if (null == beans) {
            return Collections.emptySet();
        }
        // Results go into a HashSet, so beans with equal serialized strings collapse: two beans
        // serializing to the same text give a one-element result, and no order is kept.
        Set<String> serbeans = new HashSet<>();
        for (IProtocolBean bean : beans) {
            serbeans.add(bean.serialize());
        }
        return serbeans;
    }

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Bean Data">
    public String getProtocolType();

    public String getGroup();

    public String getModuleName();

    public String getModuleClazz();

    public String getModulePrototypeName();

    public boolean isPrototype();

    public IModule getModule();

    public IModule getModulePrototype();

// </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Methods">
    public boolean equals(IProtocolBean bean);

    public boolean equalsProtocolType(IProtocolBean bean);

    public boolean equalsGroup(IProtocolBean bean);

    public boolean equalsModule(IProtocolBean bean);

    public boolean equalsPrototype(IProtocolBean bean);

    public IProtocolBean copy();

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Object Methods">
    public boolean equals(Object other);

    public String toString();

    public int hashCode();

// </editor-fold>
}
// </editor-fold>
