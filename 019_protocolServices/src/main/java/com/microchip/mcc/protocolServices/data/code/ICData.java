package com.microchip.mcc.protocolServices.data.code;

/**
 * A C data item whose type is itself described as an ICCode.
 */
public interface ICData extends ICCode {
    
    // <editor-fold defaultstate="collapsed" desc="Compiler Data">
    public ICCode getDatatype();
    
    // </editor-fold>
    
       
}
