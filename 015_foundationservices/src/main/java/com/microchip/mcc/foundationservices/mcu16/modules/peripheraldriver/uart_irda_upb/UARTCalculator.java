/*
 * Computes UART baud-generator values from the controller's clock and baud tokens. The divisor is
 * 4 when BRGH is set and 16 when it is clear. findLowestBaudError builds one candidate per BRGH
 * setting: each rounds BRG from the requested baud, then computes the actual baud and percent
 * error. The candidate with the smaller absolute error wins. calculateActualBaud instead takes the
 * current BRG and BRGH from the tokens and returns the baud they produce. All inputs are parsed
 * from token strings at the time of each call.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.util.BitMath;

import java.util.ArrayList;
import java.util.List;

public class UARTCalculator {
   private UARTController controller;

   UARTCalculator(UARTController controller) {
      this.controller = controller;
   }

   /**
    * Strict less-than keeps the first candidate on a tie. For example, at 8 MHz and 9600 baud,
    * both BRGH settings give 9615.38 baud and 0.160% error, so the BRGH-set candidate (BRG 207) is
    * kept over BRGH clear (BRG 51).
    */
   protected UARTCalculator.BaudSettings findLowestBaudError() {

      Double bestError = Double.MAX_VALUE;

      UARTCalculator.BaudSettings lowestError = new UARTCalculator.BaudSettings();
      
     for (UARTCalculator.BaudSettings testBaud : this.getPossibleBaudSettings()) {
         if (Math.abs(testBaud.baudError.doubleValue()) < Math.abs(bestError.doubleValue())) {
            lowestError = testBaud;           
            bestError = testBaud.baudError;
         }
      }
      BaseLoggingService.Log.Fine(UARTCalculator.class, "lowestAsyncBaudError: " + lowestError.toString());
      return lowestError;
   }

   protected Double calculateActualBaud() {
      return (new UARTCalculator.BaudSettings()).calculateActualBaud();
   }

   /**
    * Order matters: the BRGH-set candidate comes first, so it wins ties in findLowestBaudError.
    */
   private List<UARTCalculator.BaudSettings> getPossibleBaudSettings() {
      List<UARTCalculator.BaudSettings> possibleBauds = new ArrayList<>();

      possibleBauds.add(new UARTCalculator.BaudSettings(Boolean.valueOf(true)));
      possibleBauds.add(new UARTCalculator.BaudSettings(Boolean.valueOf(false)));

      return possibleBauds;
   }

   /**
    * The clock token value is parsed as a frequency in Hz.
    */
   private Double getSystemClock() {
      return Double.parseDouble(controller.localClockSource.getValue());
   }

   private Boolean getBRGH() {
      return this.controller.baud.brgh.getValue().equals("enabled");
   }

   private Long getSPBRG() {
      return Long.parseLong(this.controller.baud.brg.getValue());
   }

   private Double getRequestedBaud() {
      return Double.parseDouble(this.controller.baud.baudRate.getValue());
   }

   /**
    * The no-argument constructor snapshots the current BRGH and BRG from the tokens. The Boolean
    * constructor computes BRG and error for that BRGH from the requested baud.
    */
   public class BaudSettings {

      private Boolean brgh;
      private Long brg;
      private Double actualBaud;
      private Double requestedBaud = 0.0;
      private Double baudError = Double.MAX_VALUE;
      public static final boolean BRGH_ENABLED = true;
      public static final boolean BRGH_DISABLED = false;

      BaudSettings() {
         this.brgh = getBRGH();
         this.brg = getSPBRG();
      }

      BaudSettings(Boolean brgh) {
         this.brgh = brgh;
         this.brg = 0L;
         this.actualBaud = 0.0;
         this.requestedBaud = getRequestedBaud();
         this.calculateSPBRG();
         this.calculateBaudError();
      }

      public String getBrghOptionValue() {
         if (brgh) {
            return "enabled";
         }
         return "disabled";
      }

      public String getBrgValueInString() {
         return String.valueOf(brg);
      }

      public Double getError() {
         return baudError;
      }

      /**
       * Clamps BRG to the 16-bit maximum before use, so an oversized BRG gives the slowest
       * reachable baud rather than an out-of-range register value. Actual baud = clock / (divisor
       * × (BRG + 1)); for example, 8000000 / (4 × 208) = 9615.38.
       */
      private Double calculateActualBaud() {
         // Trim the SPBRG to 16bit Mode
         brg = Math.min(brg, BitMath.MAX_16BIT_INT.longValue());
         actualBaud = getSystemClock() / (getClockDivisor() * (brg + 1));
         return actualBaud;
      }

      private void calculateSPBRG() {
         // BRG = round(clock / (divisor × baud) − 1); for example, 8000000 / (4 × 9600) − 1 =
         // 207.33 rounds to 207. A requested baud above clock/divisor would make this negative, so
         // it is raised to 0.
         Long rawSPBRG = Math.round(getSystemClock() / (getClockDivisor() * requestedBaud) - 1l);
         // Prevent negative SPBRG values
         brg = Math.max(rawSPBRG, 0L);
         BaseLoggingService.Log.Fine(UARTCalculator.class, "calculateSPBRG: spbrg = 0x" + Long.toString(brg, 16) + " - requestedBaud: " + requestedBaud + ", fosc:" + getSystemClock() + ", brgh:" + brgh);

      }

      /**
       * Error is a signed percentage of the requested baud; for example, 100 × (9615.38 − 9600) /
       * 9600 = 0.160. Positive means the actual rate is faster than requested.
       */
      private void calculateBaudError() {
         calculateActualBaud();
         baudError = 100l * (actualBaud - requestedBaud) / requestedBaud;
         BaseLoggingService.Log.Fine(UARTCalculator.class, "calculateActualBaud: actual baud = " + actualBaud.longValue() + String.format(", error: %.3f %%", baudError));
      }

      private Integer getClockDivisor() {
         final Integer BRGH_SET_DIVISOR = 4;
         final Integer BRGH_CLEAR_DIVISOR = 16;

         if (brgh) {
            return BRGH_SET_DIVISOR;
         } else {
            return BRGH_CLEAR_DIVISOR;
         }
      }

      @Override
      public String toString() {
         return "AsyncBaudSettings{"
                 + ", brgh=" + brgh
                 + ", actualBaud=" + actualBaud
                 + ", spbrg=" + brg
                 + ", baudError=" + baudError
                 + '}';
      }
   }
}
