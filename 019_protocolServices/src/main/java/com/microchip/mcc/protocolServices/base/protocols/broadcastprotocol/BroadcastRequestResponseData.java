/*
 * Typed wrapper over a MapData map that carries the three broadcast fields under fixed keys: the
 * requesting bean, the prototype bean and the module name. The no-argument constructor is used to
 * build outgoing requests. The Object constructor wraps the data of a received request, so both
 * sides must use the same key strings.
 */
package com.microchip.mcc.protocolServices.base.protocols.broadcastprotocol;

import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.Optional;

public class BroadcastRequestResponseData extends MapData {

    private static final long serialVersionUID = -6652836181840039640L;

    public BroadcastRequestResponseData() {
        super(serialVersionUID);
    }

    public BroadcastRequestResponseData(Object obj) {
        super(serialVersionUID, obj);
    }

    /**
     * The setters are protected and return this so that calls can be chained. The getters are
     * public and return null whenever getAsString yields an empty Optional.
     */
    protected BroadcastRequestResponseData setRequestingBean(String bean) {
        put("requestingbean", bean);
        return this;
    }

    public String getRequestingBean() {
        Optional<String> opt = getAsString("requestingbean");
        return opt.isPresent() ? opt.get() : null;
    }

    protected BroadcastRequestResponseData setPrototypeBean(String bean) {
        put("prototypebean", bean);
        return this;
    }

    public String getPrototypeBean() {
        Optional<String> opt = getAsString("prototypebean");
        return opt.isPresent() ? opt.get() : null;
    }

    protected BroadcastRequestResponseData setModuleName(String moduleName) {
        put("modulename", moduleName);
        return this;
    }

    public String getModuleName() {
        Optional<String> opt = getAsString("modulename");
        return opt.isPresent() ? opt.get() : null;
    }

}
