/*
 * Static helpers that parse hex number strings, with or without a 0x prefix, and check whether a
 * value fits a bit width by counting its significant bits.
 */
package com.microchip.mcc.mcu8.modules.crc32.helper;

public class CRCUtils {
    
    /**
     * Here the value must fit in width-1 bits: width "8" accepts 0x7F (7 bits) and rejects 0xFF (8
     * bits).
     */
    public static boolean checkWidth(String width, String value) {
        
        long longNum=convertNumberString(value);
        int intWidth=Integer.parseInt(width);
        return (intWidth-1)>=getNumberofBits(longNum);
    }
    
    public static boolean checkWidth(int width, String value) {
        
        long n = convertNumberString(value);
        return width >= getNumberofBits(n);      
    }
    
    public static boolean checkWidth(int width, long value) {
        
        return width >= getNumberofBits(value);
    }
    
    public static boolean isValidNumberString(String value) {
    
        try{
             convertNumberString(value);
            return true;
            }
             catch(NumberFormatException ex){
            return false;
            }   
    }
    
    /**
     * Parses base 16 and throws NumberFormatException on bad digits, which isValidNumberString
     * turns into false.
     */
    public static long convertNumberString(String value) {
        
        long longNum;
        
        value=value.toLowerCase();
        if(value.startsWith("0x")) {
            value = value.replaceFirst("0x","");
        }
        longNum = Long.parseLong(value,16);
        return longNum;
    }
    
    /**
     * Gives the highest set bit among the low 32 plus one, so 0x100 gives 9; zero counts as 1 bit.
     */
    public static int  getNumberofBits(Long value) {
        
        int numofBits = 0;
        
        for(int index = 0; index < 32; index++)
        {
            if( (value & 1L) == 1L){
                numofBits=index+1;
            }
            value=value >> 1;
        }

        if(numofBits==0){
            numofBits=1;
        }
        
        return numofBits;
    }
    
}
