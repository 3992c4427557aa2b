/*
 * Extends CCode with a return type, an ordered set of parameters and a body for a C function, each
 * kept in the inherited store as nested maps or strings. Parameters are added as CData maps and
 * rebuilt into new CData objects on every read. getAPICode combines the name and the parameters
 * into a call expression. It looks up each parameter's argument text in a map the caller supplies.
 */
package com.microchip.mcc.protocolServices.base.data.code;

import com.microchip.mcc.protocolServices.data.code.ICCode;
import com.microchip.mcc.protocolServices.data.code.ICData;
import com.microchip.mcc.protocolServices.data.code.ICFunction;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A generalized representation of C function element.
 *
 *
 */
public class CFunction extends CCode implements ICFunction {

    private static final long serialVersionUID = -6708249401852051204L;

    public CFunction() {
        super(serialVersionUID);
    }

    public CFunction(Object o) {
        super(serialVersionUID, o);
    }

    @Override
    public ICCode getReturnType() {
        Optional<Object> opt = this.get("returntype");
        ICCode icdt;
        if (opt.isPresent()) {
            icdt = new CCode(opt.get());
        }
        else {
            /**
             * First time, establish an empty return type
             */
            icdt = new CCode((Object) null);
            // Storing the empty return type means later calls wrap the stored value rather than
            // creating another one.
            put("returntype", icdt.getMap());
        }

        return icdt;
    }

    public void setReturntype(ICCode returntype) {
        this.put("returntype", returntype.getMap());
    }

    @Override
    public Set<ICData> getParameters() {
        Optional<Set<Object>> opt = this.getAsSet("parameters");
        if (!opt.isPresent()) {
            // This empty set is not stored, so adding to it has no effect on the function; use
            // addParameter instead.
            return new HashSet<>();
        }

        return deserializeParameters(opt.get());
    }

    public void addParameter(ICData cParameter) {
        Optional<Set<Object>> opt = this.getAsSet("parameters");
        Set<Object> s;
        if (opt.isPresent()) {
            s = opt.get();
        }
        else {
            // LinkedHashSet keeps parameters in the order they were added, which getAPICode relies
            // on for argument order.
            s = new LinkedHashSet<>();
            this.put("parameters", s);
        }

        s.add(cParameter.getMap());
    }

    @Override
    public String getAPICode(Map<ICData, String> params) {

        StringBuilder sb = new StringBuilder();
        // Example: name "init" with parameters a and b, and params mapping a to "x" and b to "5",
        // yields "init(x, 5)". With no parameters it yields "init()", and params may then be null.
        sb.append(getName()).append("(");

        if (null != getParameters() && !getParameters().isEmpty()) {
            if (null == params) {
                // A non-empty parameter set requires params; a null map throws a RuntimeException
                // naming this function.
                throw new RuntimeException("Parameter expected, none passed for the API=" + this);
            }
            sb.append(getParamsString(params));
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String getBody() {
        Optional<String> opt = this.getAsString("body");
        return opt.isPresent() ? opt.get() : null;
    }

    public void setBody(String body) {
        this.put("body", body);
    }

    private String getParamsString(Map<ICData, String> params) {
        StringBuilder sb = new StringBuilder();

        boolean bPrevious = false;
        // The order follows the order in which parameters were added.
        // Every parameter must have an entry in params, or this throws.
        for (ICData parameter : getParameters()) {
            // getParameters() rebuilds new CData objects on each call, so this lookup depends on
            // those objects being equal to the keys the caller put in params.
            if (!params.containsKey(parameter)) {
                throw new RuntimeException("Parameter with alias=" + parameter.getAlias() + " not passed for the API=" + this);
            }

            if (bPrevious) {
                sb.append(", ");
            }
            sb.append(params.get(parameter));
            bPrevious = true;
        }

        return sb.toString();
    }

    protected Set<ICData> deserializeParameters(Set<Object> s) {
        Set<ICData> parameters = new LinkedHashSet<>();

        /**
         * each parameter is stored as a map
         */
        for (Object o : s) {
            // Each stored map becomes a new CData wrapper, and the LinkedHashSet above keeps the
            // stored iteration order.
            CData c = new CData(o);
            parameters.add(c);
        }
        return parameters;
    }
}
