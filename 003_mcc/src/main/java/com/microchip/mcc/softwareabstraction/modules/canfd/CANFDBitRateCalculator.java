/*
 * Static arithmetic for CAN FD bit timing. It converts a "Kbps" or "Mbps" bit-rate string to bits
 * per second. It finds the time-quanta counts that divide a whole-number clock exactly for some
 * prescaler, and derives the prescaler for a chosen count. It then lists the sample points whose
 * two segment lengths fall within limits, and picks the one nearest 80%. Results are strings such
 * as "20", "12 TQ" and "81.250%", so callers can show them directly.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.service.BaseLoggingService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CANFDBitRateCalculator {

  protected static final String TQ = " TQ";
  private static final String KBPS = "Kbps";
  private static final String MBPS = "Mbps";
  private static final String CANFDBITRATECALC = "CANFDBitRateCalculator";
  private static final BigDecimal MULFACTOR_KBPS = new BigDecimal("1000");
  private static final BigDecimal MULFACTOR_MBPS = new BigDecimal("1000000");
  private static final BigDecimal MULFACTOR_HUNDRED = new BigDecimal("100");
  private static final BigDecimal DIVFACTOR_TWO = new BigDecimal("2");

  /**
   * Tries every prescaler from 1 up to the maximum and keeps clk/(brp*bitRate) when it divides
   * with no remainder and lies within the min/max quanta. For example, 40000000 at "1Mbps" with
   * max BRP 4 gives 40, 20, no value for BRP 3 (remainder), then 10; with limits 8..25 the list is
   * "20", "10". Any missing parameter gives an empty list.
   */
  protected static List<String> getListOfValidTimeQuanta(CANFDTimeQuantaCalcParams canTqCalcParams) {

    List<String> validTimeQuantaList = new ArrayList<>();
    if (canTqCalcParams != null && canTqCalcParams.getBitRate() != null
        && canTqCalcParams.getClkFrequency() != null && canTqCalcParams.getMaxBRPValue() != null
        && canTqCalcParams.getMaxTimeQuanta() != null && canTqCalcParams.getMinTimeQuanta() != null) {

      String clockFrequency = canTqCalcParams.getClkFrequency();
      // Only whole-number clock frequencies are accepted
      if (clockFrequency.matches("^\\d+\\.?0*$")) {

        // The regex also allows a trailing dot and zeros such as "40000000.00", so toBigInteger
        // drops nothing.
        BigInteger clkFreqVal = (new BigDecimal(clockFrequency)).toBigInteger();
        BigInteger bitRateVal = convBitRateStrToBigInteger(canTqCalcParams.getBitRate());
        BigInteger maxBRPVal = new BigInteger(canTqCalcParams.getMaxBRPValue());
        BigInteger maxTimeQunataVal = new BigInteger(canTqCalcParams.getMaxTimeQuanta());
        BigInteger minTimeQuantaVal = new BigInteger(canTqCalcParams.getMinTimeQuanta());

        try {
          // compareTo(...) < 1 makes the maximum prescaler inclusive.
          for (BigInteger brpVal = BigInteger.ONE; brpVal.compareTo(maxBRPVal) < 1; brpVal = brpVal.add(BigInteger.ONE)) {
            BigInteger divisorFactor = brpVal.multiply(bitRateVal);
            // A zero bit rate, for example a string with neither unit, makes remainder throw
            // ArithmeticException; the catch logs it and the list built so far is returned.
            if (clkFreqVal.remainder(divisorFactor).equals(BigInteger.ZERO)) {
              BigInteger timeQuantaVal = clkFreqVal.divide(divisorFactor);
              if (timeQuantaVal.compareTo(minTimeQuantaVal) >= 0
                  && timeQuantaVal.compareTo(maxTimeQunataVal) <= 0) {
                validTimeQuantaList.add(timeQuantaVal.toString());
              }
            }
          }
        } catch (Exception ex) {
          BaseLoggingService.Log.Error(CANFDBITRATECALC, ex.getMessage());
        }

      }
    }
    return validTimeQuantaList;
  }

  /**
   * Returns the truncated value of clk / (bitRate * quanta), e.g. 40000000, "1Mbps", "20" gives
   * "2". It returns "0" for a null input or a bit rate or quanta that is not positive.
   * toBigIntegerExact rejects a fractional clock, and that failure is logged and also yields "0".
   */
  protected static String calcBrpForTimeQuanta(String clkFrequency, String bitRate, String timeQuanta) {
    String brpValStr = "0";
    try {
      if (clkFrequency != null && bitRate != null && timeQuanta != null) {
        BigInteger clkFreqVal = (new BigDecimal(clkFrequency)).toBigIntegerExact();
        BigInteger bitRateVal = convBitRateStrToBigInteger(bitRate);
        BigInteger timeQuantaVal = new BigInteger(timeQuanta);
        if (bitRateVal.compareTo(BigInteger.ZERO) > 0 && timeQuantaVal.compareTo(BigInteger.ZERO) > 0) {
          BigInteger brpVal = clkFreqVal.divide(bitRateVal.multiply(timeQuantaVal));
          brpValStr = brpVal.toString();
        }
      }
    } catch (Exception ex) {
      BaseLoggingService.Log.Error(CANFDBITRATECALC, ex.getMessage());
    }
    return brpValStr;
  }

  /**
   * Only the unit text is removed, so "500Kbps" gives 500000 and "2.5Mbps" gives 2500000. A string
   * with neither unit gives 0, and fractional bits per second are truncated.
   */
  protected static BigInteger convBitRateStrToBigInteger(String bitRateStr) {
    BigDecimal bitRate = new BigDecimal("0");
    if (bitRateStr.contains(KBPS)) {
      bitRate = new BigDecimal(bitRateStr.replace(KBPS, ""));
      bitRate = bitRate.multiply(MULFACTOR_KBPS);
    } else if (bitRateStr.contains(MBPS)) {
      bitRate = new BigDecimal(bitRateStr.replace(MBPS, ""));
      bitRate = bitRate.multiply(MULFACTOR_MBPS);
    }
    return bitRate.toBigInteger();
  }

  /**
   * Position i runs from half the quanta (rounded down) to quanta-1. Segment 1 is i-1 and segment
   * 2 is quanta-i, and the map key is the sample point i*100/quanta. For 16 TQ, i=13 gives
   * "81.250%" with "12 TQ" and "3 TQ", kept only if both segments are within their limits.
   */
  protected static Map<String, CANFDTimeSegments> getSamplePtSegmentMap(CANFDSamplePtCalcParams canSamplePtCalcParams) {
    Map<String, CANFDTimeSegments> map = new HashMap<>();
    if (canSamplePtCalcParams.getTimeQuanta() != null
        && canSamplePtCalcParams.getMaxTimeSegment1() != null && canSamplePtCalcParams.getMaxTimeSegment2() != null
        && canSamplePtCalcParams.getMinTimeSegment1() != null && canSamplePtCalcParams.getMinTimeSegment2() != null) {

      BigDecimal timeQuanta = new BigDecimal(canSamplePtCalcParams.getTimeQuanta());
      if (timeQuanta.compareTo(BigDecimal.ZERO) > 0) {
        BigDecimal minTimeSegment1 = new BigDecimal(canSamplePtCalcParams.getMinTimeSegment1());
        BigDecimal maxTimeSegment1 = new BigDecimal(canSamplePtCalcParams.getMaxTimeSegment1());
        BigDecimal minTimeSegment2 = new BigDecimal(canSamplePtCalcParams.getMinTimeSegment2());
        BigDecimal maxTimeSegment2 = new BigDecimal(canSamplePtCalcParams.getMaxTimeSegment2());

        // Dividing with the unscaled quanta keeps scale 0, so 15 TQ starts at i=7.
        for (BigDecimal i = timeQuanta.divide(DIVFACTOR_TWO, RoundingMode.DOWN); i.compareTo(timeQuanta) < 0; i = i.add(BigDecimal.ONE)) {
          // Three decimals with HALF_UP, e.g. 11*100/15 gives 73.333.
          BigDecimal samplePoint = (i.multiply(MULFACTOR_HUNDRED)).divide(timeQuanta, 3, RoundingMode.HALF_UP);
          BigDecimal timeSegment1 = i.subtract(BigDecimal.ONE);
          BigDecimal timeSegment2 = timeQuanta.subtract(i);
          if (timeSegment1.compareTo(minTimeSegment1) >= 0 && timeSegment1.compareTo(maxTimeSegment1) <= 0
              && timeSegment2.compareTo(minTimeSegment2) >= 0 && timeSegment2.compareTo(maxTimeSegment2) <= 0) {
            CANFDTimeSegments timeSegment = new CANFDTimeSegments(timeSegment1.toString().concat(TQ), timeSegment2.toString().concat(TQ));
            map.put(samplePoint.toString().concat("%"), timeSegment);
          }
        }
      }
    }
    return map;
  }

  /**
   * Returns the key closest to 80%, or "0%" for an empty set. Only a strictly smaller deviation
   * replaces the choice, so on a tie the key met first in the set's iteration wins. Example:
   * {"75.000%","81.250%"} has deviations 5 and 1.25, giving "81.250%".
   */
  protected static String getDefaultSamplePtValue(Set<String> samplePointSet) {
    String defaultSamplePt = "0%";
    BigDecimal referenceSamplePt = new BigDecimal("80");
    BigDecimal deviation = null;
    for (String samplePt : samplePointSet) {
      BigDecimal sampPtVal = new BigDecimal(samplePt.replace("%", ""));
      BigDecimal samplePtDeviation = sampPtVal.subtract(referenceSamplePt).abs();
      if (deviation == null || deviation.compareTo(samplePtDeviation) > 0) {
        deviation = samplePtDeviation;
        defaultSamplePt = samplePt;
      }
    }
    return defaultSamplePt;
  }
}
