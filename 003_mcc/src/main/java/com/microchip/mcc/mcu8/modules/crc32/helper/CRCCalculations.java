/*
 * Computes a bit-serial CRC over an array of data words; width, polynomial, seed, reflection and
 * final XOR are all set through setters before computeCrc is called. computeCrc shifts each word's
 * bits into the register, XORing in the polynomial whenever a set top bit leaves. It then pushes
 * polynomialWidth zero bits through computeFast, optionally reflects the result, applies xorData
 * and trims it with format into crcResult. A separate helper packs four byte strings into one hex
 * string.
 */
package com.microchip.mcc.mcu8.modules.crc32.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;

public class CRCCalculations {
    
   private  KeyHelper kh;
   /**
    * Number of bits read from each data element, from bit dataWidth-1 down to bit 0.
    */
   private int dataWidth;
   private long polynomial;
   private int polynomialWidth;
   private long seed;
   private boolean seedDirectMethod;
   /**
    * When false, computeCrc first bit-reverses each element over dataWidth bits, so its lowest bit
    * enters the register first.
    */
   private boolean shiftLeft;
   /**
    * When true, the finished register is bit-reversed over polynomialWidth bits before xorData is
    * applied.
    */
   private boolean reverse;
   private long xorData;
   private long crcResult;
   
    public void setKeyHelper(KeyHelper kh){
        this.kh = kh;
    }

    public int getDataWidth() {
        return dataWidth;
    }

    public void setDataWidth(int dataWidth) {
        this.dataWidth = dataWidth;
    }

    public long getPolynomial() {
        return polynomial;
    }

    public void setPolynomial(long polynomial) {
        this.polynomial = polynomial;
    }

    public int getPolynomialWidth() {
        return polynomialWidth;
    }

    public void setPolynomialWidth(int polynomialWidth) {
        this.polynomialWidth = polynomialWidth;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public boolean isSeedDirectMethod() {
        return seedDirectMethod;
    }

    public void setSeedDirectMethod(boolean seedDirectMethod) {
        this.seedDirectMethod = seedDirectMethod;
    }

    public boolean isShiftLeft() {
        return shiftLeft;
    }

    public void setShiftLeft(boolean shiftLeft) {
        this.shiftLeft = shiftLeft;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public long getXorData() {
        return xorData;
    }

    public void setXorData(long xorData) {
        this.xorData = xorData;
    }

    public long getCrcResult() {
        return crcResult;
    }

    public void setCrcResult(long crcResult) {
        this.crcResult = crcResult;
    }
   
     /**
      * Both widths must be at least 1, since each mask is 1 shifted left by width minus one. The
      * int casts in the top-bit tests see only the low 32 bits. An empty array sends just the seed
      * through the zero-bit pass.
      */
     public void computeCrc(int[] dataSeq) {
        
        long msbCRC = 1L;
        msbCRC=msbCRC << (polynomialWidth-1);     
        long crc = calculateSeed();
        
        
        
        for(int dataSeqIndex = 0; dataSeqIndex < dataSeq.length; dataSeqIndex++) {
        
            long mask = 1;
            mask = mask << (dataWidth-1);
                     
            long value = dataSeq[dataSeqIndex];
            
            if(shiftLeft == false) {
               value = reverseData(value,dataWidth);
            }
          
            for(int dataWidthIndex= 0 ; dataWidthIndex < dataWidth; dataWidthIndex++) {
                
                // The top bit is captured before the shift moves it out of the tested position.
                int msb = (int)msbCRC & (int)crc;
                
                crc = crc << 1;
                
                crc = crc & 0xFFFFFFFF;
                
                int data = (int)value & (int)mask;
                
                if(data!=0) {
                     crc = crc |1;
                }
                
                // The XOR comes after the data bit is inserted, which is the augmented form; this
                // is why computeFast must flush polynomialWidth zero bits afterwards.
                if(msb == (int)msbCRC) {
                    crc = crc ^ polynomial;
                }
                
                mask = mask >> 1;
            }
            
        }
        
        crc = computeFast(crc);
        
        if(reverse == true)
        {        
            crc = reverseData(crc,polynomialWidth);
        }
     
        crc = crc ^ xorData;
        
        // format keeps only the low polynomialWidth bits, dropping whatever the left shifts
        // carried above them.
        setCrcResult(format(crc)); 
        } 

    /**
     * Rebuilds value from bit polynomialWidth-1 down to bit 0, which masks it to polynomialWidth
     * bits; for example, width 8 and 0x1AB give 0xAB.
     */
    public long format(long value)
    {
        long crcOutput = 0L;
        long mask = 1L;
        mask=mask << (polynomialWidth-1);  
        
        for(int index = 0 ;index < polynomialWidth ; index++)
        {
            crcOutput = crcOutput << 1;

            int set = (int)value & (int)mask;
            if(set != 0)
            {
                crcOutput = crcOutput|1;
            }

            value = value << 1;
        }        
        
        return crcOutput;    
    }
    
    /**
     * Each pass moves result right and copies value's current top bit into the top position, so
     * the first bit read ends at bit 0. With bits 4, 0b0001 becomes 0b1000, and bits above that
     * range are dropped.
     */
    public long reverseData(long value, int bits)
    {
        long result = 0L;
        long mask = 1L;
        mask = mask << (bits-1);
     
        for (int index=0; index < bits; index++) {
            
            result = result >> 1;
            
            int msb =(int)(value & mask);
            
            if(msb != 0){
               result = result | mask;
            }
            
            value = value << 1;
        }
        
       return result;
    }
    
    
    // Shifts polynomialWidth zero bits through the register to finish the division.
    private long computeFast(long value) {
        
      long  msbCRC = 1L;
      msbCRC=msbCRC << (polynomialWidth-1); 

      for(int index = 0; index < polynomialWidth ; index++)
     {
         int msb = (int)msbCRC & (int)value;
         value = value << 1;
         
         int INT_MSB = 0xFFFFFFFF;
         value = value & INT_MSB;  
         
         if(msb == (int)msbCRC) {
            value = value ^ polynomial;
         }
      }
      
     return value;
         
    }
    
    private long calculateSeed() {
        
        long calculatedSeed;
        
        // A seed flagged as direct is converted to the starting register that the augmented loop
        // needs; otherwise it is used unchanged.
        if(seedDirectMethod) {
            calculatedSeed = seedConvertToDirect(seed);
        }
        else {
           calculatedSeed = seed;
        }
       return calculatedSeed;
    }

    /**
     * Runs the shift-and-XOR step backwards polynomialWidth times. A set low bit means the
     * polynomial was XORed in and a 1 left the top, so the polynomial is XORed out, the value
     * shifted right and the top bit restored. This undoes the zero-bit shifts when the
     * polynomial's bit 0 is set.
     */
    private long seedConvertToDirect(long indirectSeed) {

        long directSeed = indirectSeed & 0xFFFFFFFFL;
        
        long mask = 1L;
        mask=mask << (polynomialWidth-1);
        
        for(int index = 0; index < polynomialWidth ; index++) {
            
            int lsb = (int)directSeed & 1;
            
            if(lsb == 1) {
                directSeed = directSeed ^ polynomial;
            }
            
            directSeed = directSeed >> 1;
            
            directSeed = directSeed & 0x7FFFFFFFL;
            
            if(lsb == 1) {
               directSeed = directSeed | mask;
            }
        }
        
        return directSeed;
    }
    
    /**
     * The strings are parsed and packed as T<<24 | U<<16 | H<<8 | L only when all four are
     * non-null, non-empty hex-digit strings; for example, "1","2","3","4" gives "0x4030201".
     * Otherwise the result is "0x0".
     */
    public String convertFour8BytesToHexString(String byteL, String byteH, String byteU, String byteT){
        
        int intByteL = 0;
        int intByteH = 0;
        int intByteU = 0;
        int intByteT = 0;
        long longResult = 0;
        
        if( (byteL != null && !byteL.isEmpty())
            && (byteL.matches("^[0-9a-fA-F]+$"))
            && (byteH != null && !byteH.isEmpty())
            && (byteH.matches("^[0-9a-fA-F]+$"))
            && (byteU != null && !byteU.isEmpty())
            && (byteU.matches("^[0-9a-fA-F]+$"))
            && (byteT != null && !byteT.isEmpty())
            && (byteT.matches("^[0-9a-fA-F]+$")))  {
            
            intByteL = Integer.parseInt(byteL);
            intByteH = Integer.parseInt(byteH);
            intByteU = Integer.parseInt(byteU);
            intByteT = Integer.parseInt(byteT);
            longResult = (long) intByteT << 24 | intByteU << 16 | intByteH << 8 | intByteL;
       }

       return "0x"+ Long.toHexString(longResult);
    } 
}
