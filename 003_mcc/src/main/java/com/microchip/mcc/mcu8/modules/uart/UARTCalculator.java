package com.microchip.mcc.mcu8.modules.uart;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.BitMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs calculations for UART baud rate values.
 */
public class UARTCalculator 
{  
  private UARTController controller;


  UARTCalculator(UARTController controller)
  {
    this.controller = controller;
  }
  
  /**
   *
   * @return An map of token keys and values representing the new baud rate error
   * settings.
   */
  protected Map<ITokenKey, String> findLowestBaudError()
  {
    // Starts at MAX_VALUE so any candidate with a finite, smaller error replaces it.
    Double bestError = Double.MAX_VALUE;
    // This fallback is built from the current BRGH and SPBRG tokens, so those must be readable
    // even when a candidate wins. Its error stays MAX_VALUE.
    BaudSettings lowestError = new BaudSettings();
    
    for(BaudSettings testBaud : getPossibleBaudSettings())
    {
      // Compares magnitudes, so -0.5% and +0.5% rank equally, and strict < keeps the earlier
      // candidate on a tie. A requested baud of 0 gives an infinite error, so the fallback is
      // returned.
      if(Math.abs(testBaud.baudError) < Math.abs(bestError))
      {
        lowestError = testBaud;
        bestError = testBaud.baudError;
      }
    }
    
    BaseLoggingService.Log.Fine(UARTCalculator.class, "lowestAsyncBaudError: " + lowestError.toString());
    
    return buildBaudTokens(lowestError);
  }
  
  /**
   * Calculates the baud rate of the current setting configuration.
   * @return Actual baud rate
   */
  protected Double calculateActualBaud()
  {
    BaudSettings currentBaud = new BaudSettings();
    // Uses the current register tokens, and SPBRG is clamped to the BRGH width before the rate is
    // computed.
    return currentBaud.calculateActualBaud();
  }
  
  /**
   * Builds a Map of keys and values based on the best limits from findLowestBaudError()
   * @param lowestError
   * @return An map of token keys and values representing the new baud rate error
   * settings.
   */
  private Map<ITokenKey, String> buildBaudTokens(BaudSettings lowestError)
  {
    Map<ITokenKey, String> baudTokenMap = new HashMap<>();
    
    // Must match the exact text that getBRGH tests for.
    baudTokenMap.put(controller.brghKey, lowestError.brgh ? "high speed" : "normal speed");
    
    // Splits the 16-bit SPBRG into its two register bytes, e.g. 416 (0x1A0) gives high 1 and low
    // 160.
    baudTokenMap.put(controller.spbrghKey, Long.toString(BitMath.getHighByte16Bit(lowestError.spbrg)));
    baudTokenMap.put(controller.spbrglKey, Long.toString(BitMath.getLowByte(lowestError.spbrg)));
        
    String baudErrorString = String.format("Error: %.3f %%",lowestError.baudError);
    baudTokenMap.put(controller.baudRateErrorKey, baudErrorString );
    
    return baudTokenMap;
  }
  
  /**
   * 
   * @return a list of the candidate baud settings to compare
   */
  private List<BaudSettings> getPossibleBaudSettings()
  {
    List<BaudSettings> possibleBauds = new ArrayList<>();
    possibleBauds.add(new BaudSettings(true,true,true));
    possibleBauds.add(new BaudSettings(true,false,true));

    return possibleBauds;
  }
  
  /***************************
   * Settings and Calculation Accessors
   * Retrieve configuration information for calculations.
   ***************************/
  
  /**
   * Retrieves the system clock frequency
   * @return System clock value
   */
  private Double getSystemClock()
  {
    return controller.getValueDouble(controller.systemClockValueKey);
  }
  
    private Boolean getBRGH()
    {
      // True only for the exact text "high speed", which is the value buildBaudTokens writes. A
      // null token throws.
      return controller.getValue(controller.brghKey).equals("high speed");
    }
  
  
  private Long getSPBRG()
  {
    Long spbrgValue = controller.getValueLong(controller.spbrglKey);
    // Recombines the two bytes as high * 256 + low, e.g. high 1 and low 160 give 416.
    spbrgValue += BitMath.promoteByte8Bits(controller.getValueLong(controller.spbrghKey));
    
    return spbrgValue;
  }
  
  private Double getRequestedBaud()
  {
    // Throws NumberFormatException if the combo box text is not a number.
    return Double.parseDouble(controller.getValue(controller.baudRateComboBoxKey));
  }
    
  
/********************************AsyncBaudSettings*******************************/
  
  class BaudSettings
  {
    private Boolean brgh; // Non-synchronous (USART) speeds (Low and high)
    private Long spbrg; // API interpretation of 16 bit SPBRG register. SPBRGL is low byte, SPBRGH is high byte
    
    // Calculated values
    private Double requestedBaud = 0.0;
    private Double actualBaud; // Calculated output baud rate given cofiguration input values
    private Double baudError = Double.MAX_VALUE;
  
      
    // Takes the current BRGH and SPBRG settings from the controller
    BaudSettings()
    {
      brgh = getBRGH();
      spbrg = getSPBRG();
    }
    
    /**
     * Constructor taking the BRGH, BRG16 and SYNC values as input.
     * @param sync Sync bit value to use.
     * @param brg16 BRG16 bit value to use
     * @param brgh BRGH bit value to use
     */
    BaudSettings(Boolean sync, Boolean brg16, Boolean brgh)
    {
      this.brgh = brgh;
      this.spbrg = 0L;
      actualBaud = 0.0;

      this.requestedBaud = getRequestedBaud();

      // Order matters: SPBRG must be computed before the error, because computing the error clamps
      // SPBRG to the register width.
      calculateSPBRG();
      calculateBaudError();
    }

    
    /**
     * Returns the calculated actual baud given the current BRGH and SPBRG settings.
     * @return Calculated baud rate
     */
    private Double calculateActualBaud()
    {
      adjustSPBRG();
      
      // A register value n divides by n + 1, so SPBRG 0 still gives a nonzero divisor. Example: 16
      // MHz with divisor 4 and SPBRG 416 gives 16e6 / 1668, about 9592.3 baud.
      actualBaud = getSystemClock() / (getClockDivisor() * (spbrg + 1));
      
      return actualBaud;
    }
    
    
    /**
     * Performs the SPBRG calculation based on parameter settings
     */
    private void calculateSPBRG()
    {
      // Rounds to the nearest register value, e.g. 16 MHz at 9600 baud with divisor 4: 16e6 /
      // 38400 - 1 = 415.67, rounded to 416. A requested baud of 0 rounds to Long.MAX_VALUE before
      // clamping.
      Long rawSPBRG = Math.round((getSystemClock() / (getClockDivisor() * requestedBaud))-1);
      
      // Make sure the value isn't negative
      spbrg = Math.max(rawSPBRG, 0L);
      
      BaseLoggingService.Log.Fine(UARTCalculator.class, "calculateSPBRG: spbrg = 0x" + Long.toString(spbrg, 16) + " - requestedBaud: " + requestedBaud + ", fosc:" + getSystemClock() + ", brgh:" + brgh );
    }
    
    /**
     * Calculates the percentile difference between the actual baud and the requested baud
     */
    private void calculateBaudError()
    {
      calculateActualBaud();
      // Signed percentage: 9592.3 actual against 9600 requested gives about -0.080%.
      baudError = ((actualBaud - requestedBaud)*100.0) / requestedBaud;
      BaseLoggingService.Log.Fine(UARTCalculator.class, "calculateActualBaud: actual baud = " + actualBaud.longValue() + String.format(", error: %.3f %%",baudError));
    }
    
    /**
     * Limits the calculated spbrg value to the register width selected by BRGH
     */
    private void adjustSPBRG()
    {
      if(brgh)
      {
        // This changes spbrg itself, so the clamped value is what buildBaudTokens writes.
        spbrg = Math.min(spbrg, BitMath.MAX_16BIT_INT);
      }
      else
      {
        spbrg = Math.min(spbrg, BitMath.MAX_8BIT_INT);
      }
    }
    
  
    /**
     * Returns the baud rate clock divisor for the current BRGH value.
     * @return Clock divisor
     */
    private Integer getClockDivisor()
    {
      final Integer MAX_CLOCK_DIVISOR = 64;
      Integer clockSelect = 1;
      
      if (brgh)
      {
        clockSelect = 16;
      }
      else
      {
        clockSelect = 4;
      }
     
      // Gives 4 when BRGH is set and 16 otherwise.
      return MAX_CLOCK_DIVISOR / clockSelect;
    }
    
     @Override
    public String toString() {
      return "AsyncBaudSettings{" +
              "brgh=" + brgh +
              ", actualBaud=" + actualBaud +
              ", spbrg=" + spbrg +
              ", baudError=" + baudError +
              '}';
    }
  }
/********************************End AsyncBaudSettings*******************************/
  
    
}
