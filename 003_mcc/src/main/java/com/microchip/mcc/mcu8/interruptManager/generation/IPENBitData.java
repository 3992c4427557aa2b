/*
 * Holds the IPEN bit assignment built by GenerationHelper.getIPENdata: the register-qualified bit
 * name, its value "0" or "1", and a description chosen from that value.
 */
package com.microchip.mcc.mcu8.interruptManager.generation;

public class IPENBitData {
    private final String name;
    private final String value;
    private final String comment;
    IPENBitData(String name,String value){
        this.name = name;
        this.value = value;
        // Any value other than exactly "0" gets the enable text.
        if(value.equals("0")){
            this.comment = "Disable Interrupt Priority Vectors (16CXXX Compatibility Mode)";
        }else{
            this.comment = "Enable Interrupt Priority Vectors";
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getComment() {
        return comment;
    }
    
}
