/*
 * Converts between a requested MSSP serial clock, the register value that divides the input clock,
 * and the speed that register value actually produces, for I2C and SPI. Most methods read string
 * inputs from MSSPParams and write their results back to it as strings. All arithmetic uses
 * BigDecimal, and each division keeps two decimals rounded down. The core relation is actual =
 * Fosc / (4 * (reg + 1)); going the other way, reg = Fosc / (4 * requested) - 1. I2C register
 * values are kept within 3..255, SPI ones at least 1, and at most 255 when entered directly.
 */
package com.microchip.mcc.mcu8.modules.mssp.helper;

import com.microchip.mcc.mcu8.common.KeyHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MSSPCalculations {
    private KeyHelper kh;
    
    public void setKeyHelper(KeyHelper keyHelper) {
        kh = keyHelper;
    }
    
    /**
     * A protocol other than the exact strings I2C or SPI leaves msspParams unchanged.
     */
    public void updateActualSpeed(MSSPParams msspParams)
    {
        if ("I2C".equals(msspParams.getSerialProtocol()))
        {
            calculateAndUpdateI2cBaudRate(msspParams);
        }
        else if ("SPI".equals(msspParams.getSerialProtocol()))
        {
            calculateAndUpdateSpiBaudRate(msspParams);
        }
    }
    
    /**
     * Turns the requested I2C speed into a register value and the speed it really gives. Example:
     * Fosc 16000000 and a request of 300000 give 16000000/1200000 = 13.33, minus 1 = 12.33,
     * floored to 12 and stored as the baud value. The actual speed is then 16000000/(4*13) =
     * 307692.30, slightly above the request because the register is rounded down.
     */
    public void calculateAndUpdateI2cBaudRate(MSSPParams msspParams)
    {
        String systemClock = msspParams.getInputClock();
        
        // An empty or exactly 0 input clock sets the actual speed to 0 and leaves the stored baud
        // value as it was.
        if((systemClock.isEmpty()) || ("0".contentEquals(systemClock)))
        {
            msspParams.setActI2cClockSpeed("0");
            return ;
        }
        String i2cInputClock;
        i2cInputClock = msspParams.getInputI2cClockSpeed();
        if(i2cInputClock.isEmpty())
        {
            msspParams.setActI2cClockSpeed("0");
            return ;
        }
        // A requested speed of zero is treated as 1 so the divisor 4 * speed is never zero.
        if(new BigDecimal(i2cInputClock).signum() == 0)
        {
            i2cInputClock = "1";
        }
        
        
        // Both strings must be plain decimal numbers, or the BigDecimal constructor throws
        // NumberFormatException, which is not caught here.
        BigDecimal bigDecSystemClock = new BigDecimal(systemClock); 
        BigDecimal bigDecI2cInputClock = new BigDecimal(i2cInputClock); 
        BigDecimal bigDecValue4 = new BigDecimal("4"); 
        BigDecimal bigDecBaudRegValue,bigDecCalI2cClock;
        BigDecimal bigDecSubtract = new BigDecimal("1"); 
        BigDecimal bigDecLowerLimit = new BigDecimal("3"); 
        BigDecimal bigDecUpperLimit = new BigDecimal("255"); 
        bigDecI2cInputClock= bigDecI2cInputClock.multiply(bigDecValue4); // (4 * I2CIxFREQ)
        // The quotient is floored to two decimals before 1 is subtracted, so an even division such
        // as 16000000 / (4*100000) = 40.00 gives exactly 39.
        bigDecBaudRegValue =  bigDecSystemClock.divide(bigDecI2cInputClock,2,RoundingMode.FLOOR);
        bigDecBaudRegValue = bigDecBaudRegValue.subtract(bigDecSubtract);
        // The value is clamped into 3..255 before its fraction is dropped. Example: a request of
        // 2000000 at Fosc 16000000 gives 2.00 - 1 = 1.00, which is raised to 3, so the actual
        // speed becomes 16000000/16 = 1000000.00.
        if (bigDecBaudRegValue.compareTo(bigDecLowerLimit) == -1) //bigDecBaudRegValue value is less than Lower limit
        {
            bigDecBaudRegValue = bigDecLowerLimit;
        }
        else if(bigDecBaudRegValue.compareTo(bigDecUpperLimit)==1) //bigDecBaudRegValue value is greater than Upper limit
        {
            bigDecBaudRegValue = bigDecUpperLimit;
        } 
        bigDecBaudRegValue = bigDecBaudRegValue.setScale(0,RoundingMode.FLOOR); 

        // The whole-number register value is stored first, and the actual speed is then derived
        // from it, not from the request.
        msspParams.setBaudRateValue(bigDecBaudRegValue.toString());
        bigDecBaudRegValue = bigDecBaudRegValue.add(bigDecSubtract);
        bigDecBaudRegValue = bigDecBaudRegValue.multiply(bigDecValue4);
        bigDecCalI2cClock = bigDecSystemClock.divide(bigDecBaudRegValue,2,RoundingMode.FLOOR);
        msspParams.setActI2cClockSpeed(bigDecCalI2cClock.toString());
    }
    
    /**
     * The SPI clock source string decides the formula. Only FOSC/4_SSPxADD uses the requested
     * speed and updates the baud value; the other sources set only the actual speed.
     */
    public void calculateAndUpdateSpiBaudRate(MSSPParams msspParams)
    {
        String inputClock = msspParams.getInputClock();
        if((inputClock.isEmpty()) || ("0".contentEquals(inputClock)))
        {
            msspParams.setActSpiClockSpeed("0");
            return ;
        }

        // Source strings must match exactly; any other value, including an empty one, falls to the
        // final else and reports 0.
        String spiClockSource = msspParams.getSpiClockSource();
        if("FOSC/4_SSPxADD".equals(spiClockSource))
        {
            String spiInputClock = msspParams.getInputSpiClockSpeed();
            if(spiInputClock.isEmpty())
            {
                msspParams.setActSpiClockSpeed("0");
                return ;
            }
            if(new BigDecimal(spiInputClock).signum() == 0)
            {
                spiInputClock = "1";
            }

            BigDecimal bigDecSystemClock = new BigDecimal(inputClock); 
            BigDecimal bigDecSpiInputClock = new BigDecimal(spiInputClock); 
            BigDecimal bigDecValue4 = new BigDecimal("4");  
            BigDecimal bigDecBaudRegValue = new BigDecimal("0"); 
            BigDecimal bigDecValue1= new BigDecimal("1");
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            BigDecimal bigDecLowerLimit = new BigDecimal("1"); 
            bigDecSpiInputClock = bigDecSpiInputClock.multiply(bigDecValue4); // (4 * SPIxFREQ)
            bigDecBaudRegValue =  bigDecSystemClock.divide(bigDecSpiInputClock,2,RoundingMode.FLOOR); // Fosc/(4 * SPIxFREQ)
            bigDecBaudRegValue = bigDecBaudRegValue.subtract(bigDecValue1); // Fosc/(4 * SPIxFREQ) -1

            // Only a lower bound of 1 is applied on this path. Example: at Fosc 16000000, a
            // request of 8000000 gives 0.50 - 1 = -0.50, raised to 1, for an actual speed of
            // 16000000/8 = 2000000.00. A request of 1000 gives 3999.
            if (bigDecBaudRegValue.compareTo(bigDecLowerLimit) == -1) //Fosc/(4 * SPIxFREQ) -1 value is less than Lower limit
            {
                bigDecBaudRegValue = bigDecLowerLimit;
            }

            bigDecBaudRegValue = bigDecBaudRegValue.setScale(0,RoundingMode.FLOOR); 

            if (bigDecBaudRegValue.intValue() <= 0) //whole-number register value is not positive
            {
                bigDecBaudRegValue = bigDecValue1;
            }

            msspParams.setBaudRateValue(bigDecBaudRegValue.toString());
            bigDecBaudRegValue = bigDecBaudRegValue.add(bigDecValue1); //(1+BaudRegValue)
            bigDecBaudRegValue = bigDecBaudRegValue.multiply(bigDecValue4); //4 * (1+BaudRegValue)
            bigDecCalSpiClock = bigDecSystemClock.divide(bigDecBaudRegValue,2,RoundingMode.FLOOR); // Fosc / 4 * (1+BaudRegValue)

            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());
        }
        else if("FOSC/4".equals(spiClockSource))  
        {
            BigDecimal bigDecSystemClock = new BigDecimal(inputClock); 
            BigDecimal bigDecValue4 = new BigDecimal("4");  
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            // This is a fixed divider, so 16000000 gives 4000000.00. The requested speed and baud
            // value play no part for this or the other FOSC/n sources.
            bigDecCalSpiClock = bigDecSystemClock.divide(bigDecValue4,2,RoundingMode.FLOOR); // Fosc / 4
            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());
        }
        else if("FOSC/8".equals(spiClockSource))
        {
            BigDecimal bigDecSystemClock = new BigDecimal(inputClock); 
            BigDecimal bigDecValue8 = new BigDecimal("8");  
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            bigDecCalSpiClock = bigDecSystemClock.divide(bigDecValue8,2,RoundingMode.FLOOR); // Fosc / 8
            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());

        }
        else if("FOSC/16".equals(spiClockSource))
        {
            BigDecimal bigDecSystemClock = new BigDecimal(inputClock); 
            BigDecimal bigDecValue16 = new BigDecimal("16");  
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            bigDecCalSpiClock = bigDecSystemClock.divide(bigDecValue16,2,RoundingMode.FLOOR); // Fosc / 16
            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());

        }
        else if("FOSC/32".equals(spiClockSource))
        {
            BigDecimal bigDecSystemClock = new BigDecimal(inputClock); 
            BigDecimal bigDecValue32 = new BigDecimal("32");  
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            bigDecCalSpiClock = bigDecSystemClock.divide(bigDecValue32,2,RoundingMode.FLOOR); // Fosc / 32
            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());
        }
        else if("FOSC/64".equals(spiClockSource))
        {
            BigDecimal bigDecSystemClock = new BigDecimal(inputClock); 
            BigDecimal bigDecValue64 = new BigDecimal("64");  
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            bigDecCalSpiClock = bigDecSystemClock.divide(bigDecValue64,2,RoundingMode.FLOOR); // Fosc / 64
            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());

        }
        else if("TMR2".equals(spiClockSource))
        {
            // For the timer sources the input clock string is treated as a period, and its
            // reciprocal is floored to two decimals. For example, 0.000001 gives 1000000.00, while
            // any value above 1 gives 0.00.
            BigDecimal bigDecInputClock = new BigDecimal(inputClock); 
            BigDecimal bigDecValue1= new BigDecimal("1");
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            bigDecCalSpiClock = bigDecValue1.divide(bigDecInputClock,2,RoundingMode.FLOOR); //1/period -- gives us frequency
            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());
        }
        else if("TMR2/2".equals(spiClockSource))
        {
            BigDecimal bigDecInputClock = new BigDecimal(inputClock); 
            BigDecimal bigDecValue1 = new BigDecimal("1");
            BigDecimal bigDecValue2 = new BigDecimal("2");
            BigDecimal bigDecCalSpiClock = new BigDecimal("0");
            //1/period -- gives us frequency, which is then halved.
            bigDecCalSpiClock = bigDecValue1.divide(bigDecInputClock,2,RoundingMode.FLOOR); 
            // Each division floors to two decimals: 0.000001 gives 1000000.00, which is halved to
            // 500000.00.
            bigDecCalSpiClock = bigDecCalSpiClock.divide(bigDecValue2,2,RoundingMode.FLOOR);
            msspParams.setActSpiClockSpeed(bigDecCalSpiClock.toString());
            
            
        }
        else
        {
            msspParams.setActSpiClockSpeed("0");
        }
    }
    
    
    /**
     * Runs from a directly entered register value. It clamps the value, writes it back only if
     * clamping changed it, and recomputes the actual speed for the current protocol. isError is
     * set at the start and cleared only at the end, so either early return leaves it true.
     */
    public void updateClockSpeedByBaudRateValueChange(MSSPParams msspParams)
    {
        String systemClock = msspParams.getInputClock();
        msspParams.setIsError(true);
        // Both actual speeds are reset here, not only the one for the current protocol.
        if((systemClock.isEmpty()) || ("0".contentEquals(systemClock)))
        {
            msspParams.setActI2cClockSpeed("0");
            msspParams.setActSpiClockSpeed("0");
            return ;
        } 

        String baudRateValue;
        baudRateValue = msspParams.getBaudRateValue();
        if(baudRateValue.isEmpty())
        {
            msspParams.setActI2cClockSpeed("0");
            msspParams.setActSpiClockSpeed("0");
            return ;
        }

        BigDecimal bigDecSystemClock = new BigDecimal(systemClock); 
        // The entered value is used as it stands; a fractional entry such as 9.5 is not rounded
        // before the calculation.
        BigDecimal bigDecBaudRegValue = new BigDecimal(baudRateValue); 
        BigDecimal bigDecValue1 = new BigDecimal("1");
        BigDecimal bigDecValue4 = new BigDecimal("4"); 
        BigDecimal bigDecLowerLimit = new BigDecimal("3"); 
        BigDecimal bigDecUpperLimit = new BigDecimal("255"); 
        BigDecimal bigDecCalClock = new BigDecimal("0");
        if ("I2C".equals(msspParams.getSerialProtocol())) {
            // Example: an I2C entry of 300 is capped to 255 and written back, and at Fosc 16000000
            // it gives 16000000/1024 = 15625.00.
            if (bigDecBaudRegValue.compareTo(bigDecLowerLimit) == -1) //if bigDecBaudRegValue value is lesser than Low limit
            { 
                bigDecBaudRegValue = bigDecLowerLimit;
                msspParams.setBaudRateValue(bigDecBaudRegValue.toString());
            } else if (bigDecBaudRegValue.compareTo(bigDecUpperLimit) == 1) //if bigDecBaudRegValue value is greater than max limit
            {
                bigDecBaudRegValue = bigDecUpperLimit;
                msspParams.setBaudRateValue(bigDecBaudRegValue.toString());
            }

        } else {
            // Every non-I2C protocol uses the range 1..255. Example: an entry of 0 becomes 1 and
            // at Fosc 16000000 gives 16000000/8 = 2000000.00.
            bigDecLowerLimit = bigDecValue1;
            if (bigDecBaudRegValue.compareTo(bigDecLowerLimit) == -1) //if bigDecBaudRegValue value is lesser than Low limit
            {
                bigDecBaudRegValue = bigDecLowerLimit;
                msspParams.setBaudRateValue(bigDecBaudRegValue.toString());

            } else if (bigDecBaudRegValue.compareTo(bigDecUpperLimit) == 1) {
                bigDecBaudRegValue = bigDecUpperLimit;
                msspParams.setBaudRateValue(bigDecBaudRegValue.toString());
            }
        }
        bigDecBaudRegValue = bigDecBaudRegValue.add(bigDecValue1);
        bigDecBaudRegValue = bigDecBaudRegValue.multiply(bigDecValue4);

        bigDecCalClock = bigDecSystemClock.divide(bigDecBaudRegValue,2,RoundingMode.FLOOR);
        // For a protocol other than I2C or SPI the speed is computed but not stored, and isError
        // is still cleared.
        if("I2C".equals(msspParams.getSerialProtocol()))
        {
            msspParams.setActI2cClockSpeed(bigDecCalClock.toString());
        }
        else if("SPI".equals(msspParams.getSerialProtocol()))  
        {
            msspParams.setActSpiClockSpeed(bigDecCalClock.toString());
        }
        msspParams.setIsError(false);
    }
    
    /**
     * SPI variant that reads nothing from MSSPParams. requestedBaudRate is in kHz and strSysClock
     * in Hz; the result is the achievable speed in kHz with two decimals, or 0 for zero or empty
     * inputs.
     */
    public String getActualBaudRate(String requestedBaudRate, String strSysClock)
    {
        // Only an empty string and the literal strings 0 and 0.0 are treated as a zero request.
        if(requestedBaudRate.isEmpty() || (requestedBaudRate.equals("0.0")) || (requestedBaudRate.equals("0")))
        {
            return("0");
        } //end if
        
        if(strSysClock.isEmpty() || (strSysClock.equals("0")))
        {                    
            return("0");
        } //end if  
               
        BigDecimal bigDecSystemClock = new BigDecimal(strSysClock); 
        BigDecimal bigDecSpiInputClock = new BigDecimal(requestedBaudRate); //Requested Frequency in KHz by the user
        BigDecimal bigDecValue1000 = new BigDecimal("1000"); 
        BigDecimal bigDecValue4 = new BigDecimal("4"); 
        BigDecimal bigDecBaudRegValue = new BigDecimal("0"); //SPIxADD register value
        BigDecimal bigDecBaudRegPrevValue = new BigDecimal("0"); //SPIxADD register value
        BigDecimal bigDecValue1= new BigDecimal("1");
        BigDecimal bigDecActSpiClock = new BigDecimal("0"); //Actual SPIxFreq
                
        bigDecSpiInputClock = bigDecSpiInputClock.multiply(bigDecValue1000); //Freq * 1000 to convert KHz to Hz
        bigDecSpiInputClock = bigDecSpiInputClock.multiply(bigDecValue4);   //4*(Freq*1000)
        bigDecBaudRegValue =  bigDecSystemClock.divide(bigDecSpiInputClock,2,RoundingMode.FLOOR); //Fosc / 4*(Freq*1000)
        bigDecBaudRegValue = bigDecBaudRegValue.subtract(bigDecValue1); //(Fosc / 4*(Freq*1000)) - 1

        // The whole number is taken before the lower bound of 1 is applied, and no upper bound is
        // used. Example: at Fosc 16000000, a request of 300 kHz gives 16000000/1200000 = 13.33,
        // minus 1 = 12.33, floored to 12. The actual speed is 16000000/52 = 307692.30 Hz, returned
        // as 307.69.
        bigDecBaudRegValue = bigDecBaudRegValue.setScale(0,RoundingMode.FLOOR); //Fetch the whole number alone 
        if(bigDecBaudRegValue.compareTo(new BigDecimal(1))== -1) //if bigDecBaudRegValue value is less than 1)
        {
            bigDecBaudRegValue = bigDecValue1;
        } ///end if
        
        bigDecBaudRegPrevValue = bigDecBaudRegValue; //Current value of SPIBaudReg register        
        bigDecBaudRegValue = bigDecBaudRegValue.add(bigDecValue1);  //1+ SPIBaudReg
        bigDecBaudRegValue = bigDecBaudRegValue.multiply(new BigDecimal("4")); //4* (1+SPIBaudReg)        
        bigDecActSpiClock = bigDecSystemClock.divide(bigDecBaudRegValue,2,RoundingMode.FLOOR); //Fosc / 4* (1+SPIBaudReg)
        bigDecActSpiClock = bigDecActSpiClock.divide(bigDecValue1000,2,RoundingMode.FLOOR); //Convert Hz to KHz
        
        return(bigDecActSpiClock.toString());                
    }
    
    /**
     * The I2C range comes from the register limits: the smallest value, 3, gives the highest
     * speed, Fosc/16, and the largest, 255, gives the lowest, Fosc/1024. An empty or 0 input clock
     * reports 0 for both ends.
     */
    public void updateI2cMinAndMaxFreqRange(MSSPParams msspParams)
    {
            
        if((msspParams.getInputClock().isEmpty()) || (msspParams.getInputClock().equals("0")))
        {
            msspParams.setMinFrequency("0");
            msspParams.setMaxFrequency("0");
            return ;
        }     
        
        BigDecimal bigDecMinClockSpeed = new BigDecimal("1");
        BigDecimal bigDecMaxClockSpeed = new BigDecimal("1");
        BigDecimal bigDecSystemClock = new BigDecimal(msspParams.getInputClock());
        BigDecimal bigDecValue4 = new BigDecimal("4");
        BigDecimal bigDecMinBaudRegValue = new BigDecimal("3"); 
        BigDecimal bigDecMaxBaudRegValue = new BigDecimal("255"); 
        BigDecimal bigDecValue1 = new BigDecimal("1");
        BigDecimal bigDecdenominator = new BigDecimal("1");
    
        bigDecdenominator = bigDecMinBaudRegValue.add(bigDecValue1);
        bigDecdenominator = bigDecdenominator.multiply(bigDecValue4);
        bigDecMaxClockSpeed = bigDecSystemClock.divide(bigDecdenominator,2,RoundingMode.FLOOR);

        bigDecdenominator = bigDecMaxBaudRegValue.add(bigDecValue1);
        bigDecdenominator = bigDecdenominator.multiply(bigDecValue4);
        bigDecMinClockSpeed = bigDecSystemClock.divide(bigDecdenominator,2,RoundingMode.FLOOR);

        // The minimum is rounded up and the maximum down to whole numbers, so the integer range
        // lies inside the computed limits. Example: Fosc 10000000 gives a maximum of 625000 and a
        // minimum of 9765.62, rounded up to 9766.
        bigDecMinClockSpeed = bigDecMinClockSpeed.setScale(0, java.math.BigDecimal.ROUND_UP);
        bigDecMaxClockSpeed = bigDecMaxClockSpeed.setScale(0, java.math.BigDecimal.ROUND_DOWN);
        msspParams.setMinFrequency(bigDecMinClockSpeed.toString());
        msspParams.setMaxFrequency(bigDecMaxClockSpeed.toString());       
        
    }
    
    
   /**
    * Same scheme as the I2C range, but the SPI minimum register value is 1, so the top speed is
    * Fosc/8. At Fosc 16000000 the range runs from 15625 to 2000000.
    */
   public void updateSpiMinAndMaxFreqRange(MSSPParams msspParams)
    {
        if((msspParams.getInputClock().isEmpty()) || (msspParams.getInputClock().equals("0")))
        {
            msspParams.setMinFrequency("0");
            msspParams.setMaxFrequency("0");
            return ;
        }             
        BigDecimal bigDecMinClockSpeed = new BigDecimal("1");
        BigDecimal bigDecMaxClockSpeed = new BigDecimal("1");
        BigDecimal bigDecSystemClock = new BigDecimal(msspParams.getInputClock());
        BigDecimal bigDecValue4 = new BigDecimal("4");
        BigDecimal bigDecMinBaudRegValue = new BigDecimal("1"); 
        BigDecimal bigDecMaxBaudRegValue = new BigDecimal("255"); 
        BigDecimal bigDecValue1 = new BigDecimal("1");
        BigDecimal bigDecdenominator = new BigDecimal("1");
    
        /* Max freq uses the minimum SPIxADD value -- System Clock(Fosc)/(4*(1+SPIxADD)) */
        bigDecdenominator = bigDecMinBaudRegValue.add(bigDecValue1);
        bigDecdenominator = bigDecdenominator.multiply(bigDecValue4);
        bigDecMaxClockSpeed = bigDecSystemClock.divide(bigDecdenominator,2,RoundingMode.FLOOR);


        /* Min freq uses the maximum SPIxADD value -- System Clock(Fosc)/(4*(1+255(SPIxADD value))) */
        bigDecdenominator = bigDecMaxBaudRegValue.add(bigDecValue1);
        bigDecdenominator = bigDecdenominator.multiply(bigDecValue4);
        bigDecMinClockSpeed = bigDecSystemClock.divide(bigDecdenominator,2,RoundingMode.FLOOR);

        
        bigDecMinClockSpeed = bigDecMinClockSpeed.setScale(0, java.math.BigDecimal.ROUND_UP);
        bigDecMaxClockSpeed = bigDecMaxClockSpeed.setScale(0, java.math.BigDecimal.ROUND_DOWN);
        msspParams.setMinFrequency(bigDecMinClockSpeed.toString());
        msspParams.setMaxFrequency(bigDecMaxClockSpeed.toString());       
    }
   
 
    
}
