/*
 * Holds the code description for a module: sets of functions, data members and datatypes stored as
 * nested maps under "functions", "datamembers" and "datatypes". The add methods append an
 * element's map to the matching set, creating the set on first use, and return this so calls can
 * be chained. The get methods rebuild CFunction, CData or CCode wrappers from the stored maps on
 * each call. The protected deserialize methods can be overridden by subclasses to return other
 * wrapper types.
 */
package com.microchip.mcc.protocolServices.base.data.moduledata;

import com.microchip.mcc.protocolServices.base.data.code.CCode;
import com.microchip.mcc.protocolServices.base.data.code.CData;
import com.microchip.mcc.protocolServices.base.data.code.CFunction;
import com.microchip.mcc.protocolServices.data.code.ICCode;
import com.microchip.mcc.protocolServices.data.code.ICData;
import com.microchip.mcc.protocolServices.data.code.ICFunction;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;
import com.microchip.mcc.protocolServices.utils.MapData;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * The Module Code Data Implementation
 */
public class ModuleCodeData extends MapData implements IModuleCodeData {

    private static final long serialVersionUID = -3153688218009217069L;

    public ModuleCodeData(Object obj) {
        super(serialVersionUID, obj);
    }

    public ModuleCodeData() {
        super(serialVersionUID);
    }

    public ModuleCodeData addFunction(ICFunction fun) {
        Optional<Set<Object>> opt = this.getAsSet("functions");
        Set<Object> s;
        if (opt.isPresent()) {
            s = opt.get();
        }
        else {
            // HashSet keeps no order, so stored functions are not read back in insertion order. An
            // element equal to one already in the set is not added twice.
            s = new HashSet<>();
            put("functions", s);
        }
        s.add(fun.getMap());
        // Returning this lets calls chain, for example
        // addFunction(f).addDataMember(d).addDataType(t).
        return this;
    }

    public ModuleCodeData addDataMember(ICData data) {
        Optional<Set<Object>> opt = this.getAsSet("datamembers");
        Set<Object> s;
        if (opt.isPresent()) {
            s = opt.get();
        }
        else {
            s = new HashSet<>();
            put("datamembers", s);
        }
        s.add(data.getMap());
        return this;
    }

    public ModuleCodeData addDataType(ICCode type) {
        Optional<Set<Object>> opt = this.getAsSet("datatypes");
        Set<Object> s;
        if (opt.isPresent()) {
            s = opt.get();
        }
        else {
            s = new HashSet<>();
            put("datatypes", s);
        }
        s.add(type.getMap());
        return this;
    }

    @Override
    public Set<ICFunction> getFunctions() {
        Optional<Set<Object>> opt = this.getAsSet("functions");
        Set<ICFunction> functions;
        if (opt.isPresent()) {
            // The result is a fresh set of wrappers, so adding to it does not change the stored
            // functions; use addFunction.
            functions = deserializeFunctions(opt.get());
        }
        else {
            functions = new HashSet<>();
            // When nothing is stored, the returned empty set is itself put under "functions",
            // unlike CFunction.getParameters, which stores nothing in that case.
            put("functions", functions);
        }
        return functions;
    }

    @Override
    public Set<ICData> getDataMembers() {
        Optional<Set<Object>> opt = this.getAsSet("datamembers");
        Set<ICData> datamembers;
        if (opt.isPresent()) {
            // As with functions, each call builds new CData wrappers, so edits to the returned set
            // are not stored.
            datamembers = deserializeDataMembers(opt.get());
        }
        else {
            datamembers = new HashSet<>();
            // Same first-use behaviour as getFunctions: the empty result set is stored under
            // "datamembers".
            put("datamembers", datamembers);
        }
        return datamembers;
    }

    @Override
    public Set<ICCode> getDataTypes() {
        Optional<Set<Object>> opt = this.getAsSet("datatypes");
        Set<ICCode> datatypes;
        if (opt.isPresent()) {
            datatypes = deserializeDataTypes(opt.get());
        }
        else {
            datatypes = new HashSet<>();
            // Same first-use behaviour as getFunctions: the empty result set is stored under
            // "datatypes".
            put("datatypes", datatypes);
        }
        return datatypes;
    }

    protected Set<ICFunction> deserializeFunctions(Set<Object> s) {
        Set<ICFunction> functions = new HashSet<>();

        for (Object ofun : s) {
            // Each stored element is wrapped as it is, without any check of its contents.
            CFunction cf = new CFunction(ofun);
            functions.add(cf);
        }

        return functions;
    }

    protected Set<ICData> deserializeDataMembers(Set<Object> s) {
        Set<ICData> datamembers = new HashSet<>();

        for (Object ofun : s) {
            CData cd = new CData(ofun);
            datamembers.add(cd);
        }

        return datamembers;
    }

    protected Set<ICCode> deserializeDataTypes(Set<Object> s) {
        Set<ICCode> datatypes = new HashSet<>();

        for (Object ofun : s) {
            // Datatypes are plain CCode elements with no extra keys.
            ICCode dt = new CCode(ofun);
            datatypes.add(dt);
        }

        return datatypes;
    }
}
