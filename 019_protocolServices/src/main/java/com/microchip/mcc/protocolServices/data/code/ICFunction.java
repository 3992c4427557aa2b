/*
 * Describes a C function by its parameters, return type and body, and renders its API text using
 * caller-given names for data items.
 */
package com.microchip.mcc.protocolServices.data.code;

import java.util.Map;
import java.util.Set;

public interface ICFunction extends ICCode {
    
    // <editor-fold defaultstate="collapsed" desc="Compiler Data">
    public String getAPICode(Map<ICData, String> names);

    public Set<ICData> getParameters();

    public ICCode getReturnType();

    public String getBody();

    // </editor-fold>
    
    
       
}
