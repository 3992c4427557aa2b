/*
 * Named C code element with an alias, a description and dependency names, readable as a map; the
 * data and function descriptions build on it.
 */
package com.microchip.mcc.protocolServices.data.code;

import com.microchip.mcc.protocolServices.utils.IMapReader;

import java.util.List;

public interface ICCode extends IMapReader{
    
    // <editor-fold defaultstate="collapsed" desc="Compiler Data">
    public List<String> getDependencies();

    public String getAlias();

    public String getName();

    public String getDescription();
    
    // </editor-fold>
    
       
}
