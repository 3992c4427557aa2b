package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.service.BaseLoggingService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless CAN FD bit-timing arithmetic. Values arrive as strings and are parsed with BigDecimal
 * or BigInteger, so large clock frequencies stay exact.
 */
class CANFDBitRateCalculator {

	protected static final String TQ = " TQ";
    private static final String KBPS = "Kbps";
    private static final String MBPS = "Mbps";
    private static final String CANFDBITRATECALC = "CANFDBitRateCalculator";
    private static final BigDecimal MULFACTOR_KBPS = new BigDecimal("1000");
    private static final BigDecimal MULFACTOR_MBPS = new BigDecimal("1000000");
    private static final BigDecimal MULFACTOR_HUNDRED = new BigDecimal("100");
    private static final BigDecimal DIVFACTOR_TWO = new BigDecimal("2");
    
    /* Method to get list of valid TQ for all BRP values for given Bitrate and frequency*
     * @param canTqCalcParams ->Object that contains Bit Rate, Frequency, and other parameters
     * @return list of valid time quanta, empty list if input is wrong*/
    protected static List<String> getListOfValidTimeQuanta(CANFDTimeQuantaCalcParams canTqCalcParams) {

        List<String> validTimeQuantaList = new ArrayList<>();
        if(canTqCalcParams == null
        		|| canTqCalcParams.getBitRate()==null
        		|| canTqCalcParams.getClkFrequency()==null
        		|| canTqCalcParams.getMaxBRPValue()==null
        		|| canTqCalcParams.getMaxTimeQuanta()==null
        		|| canTqCalcParams.getMinTimeQuanta()==null) {
        	return validTimeQuantaList;
        }
        
        String clockFrequency = canTqCalcParams.getClkFrequency();
        // Only whole numbers pass, optionally followed by "." and zeros, such as "40000000" or
        // "40000000.00". Any other clock string yields an empty list.
        if (clockFrequency.matches("^\\d+\\.?0*$")) {
        	BigInteger clkFreqVal = new BigDecimal(clockFrequency).toBigInteger();        	
            // These parses sit outside the try, so a malformed BRP or TQ limit throws
            // NumberFormatException to the caller. A bit rate without a unit becomes 0, which
            // makes the first remainder throw ArithmeticException. That exception is caught and
            // the list comes back empty.
            BigInteger bitRateVal = convBitRateStrToBigInteger(canTqCalcParams.getBitRate());
            BigInteger maxBRPVal = new BigInteger(canTqCalcParams.getMaxBRPValue());
            BigInteger maxTimeQunataVal = new BigInteger(canTqCalcParams.getMaxTimeQuanta());
            BigInteger minTimeQuantaVal = new BigInteger(canTqCalcParams.getMinTimeQuanta());
            try {
                // BRP runs from 1 to maxBRP inclusive, and a TQ is kept only when clock / (BRP *
                // bit rate) divides exactly. For 40000000 Hz at 500Kbps, BRP 1 gives 80, BRP 2
                // gives 40 and BRP 4 gives 20. TQ falls as BRP grows, so the list is descending
                // with no duplicates.
                for(BigInteger brpVal = BigInteger.ONE; brpVal.compareTo(maxBRPVal) < 1; brpVal = brpVal.add(BigInteger.ONE)){
                	BigInteger divisorFactor = brpVal.multiply(bitRateVal);
                    if (clkFreqVal.remainder(divisorFactor).equals(BigInteger.ZERO)) {
                    	BigInteger timeQuantaVal = clkFreqVal.divide(divisorFactor);
                        if(timeQuantaVal.compareTo(minTimeQuantaVal)>=0 && timeQuantaVal.compareTo(maxTimeQunataVal)<=0) {
                            validTimeQuantaList.add(timeQuantaVal.toString());
                        }
                    }
                }
            } catch (Exception ex) {
            	BaseLoggingService.Log.Error(CANFDBITRATECALC, ex.getMessage());
            }
        }
        return validTimeQuantaList;
    }

    /*  This method calculate BRP value for the given TQ, Clock Frequency, and Bitrate value*
     * @param clkFrequency -> clock frequcency for FCAN
     * @param bitRate -> Bitrate value
     * @param timeQuanta -> Time Quanta value
     * @return valid BRP value return 0 if error */
    protected static String calcBrpForTimeQuanta(String clkFrequency, String bitRate, String timeQuanta) {
        String brpValStr = "0";
        try {
        	if(clkFrequency==null||bitRate==null||timeQuanta==null) {
        		return brpValStr;
        	}else {
        		// As in getListOfValidTimeQuanta, a clock string with a decimal point and zero
        		// fraction is accepted. A non-zero fraction fails and the result stays "0".
        		BigInteger clkFreqVal = new BigDecimal(clkFrequency).toBigIntegerExact();
                BigInteger bitRateVal = convBitRateStrToBigInteger(bitRate);
                BigInteger timeQuantaVal = new BigInteger(timeQuanta);
                if(bitRateVal.compareTo(BigInteger.ZERO)>0 && timeQuantaVal.compareTo(BigInteger.ZERO)>0) {
                    // Integer division truncates, e.g. 40000000 / (500000 * 80) = 1. The guard
                    // above keeps the divisor non-zero.
                    BigInteger brpVal = clkFreqVal.divide(bitRateVal.multiply(timeQuantaVal));
                    brpValStr = brpVal.toString();
                }

        	}
        } catch (Exception ex) {
        	BaseLoggingService.Log.Error(CANFDBITRATECALC, ex.getMessage());
        }
        return brpValStr;
    }

    /** Method to convert Bitrate string to bigInteger.*
     * @param bitRateStr -> given input Bitrate.
     * @return For string of format <double><unit> output is 1e3 * (input number)/ or 1e6 * (input number)
     *         (for Kbps/Mbps). For strings with out units -> 0.
     **/
    protected static BigInteger convBitRateStrToBigInteger(String bitRateStr) {

        BigDecimal bitRate = new BigDecimal("0");
        // Kbps is tested first. The number before the unit may be fractional: "0.5Mbps" gives
        // 500000, and any fraction of a bit per second is dropped. A malformed number throws
        // NumberFormatException, and null throws NullPointerException.
        if(bitRateStr.contains(KBPS)) {
            bitRate = new BigDecimal(bitRateStr.replace(KBPS, ""));
            bitRate = bitRate.multiply(MULFACTOR_KBPS);
        }else if(bitRateStr.contains(MBPS)) {
            bitRate = new BigDecimal(bitRateStr.replace(MBPS, ""));
            bitRate = bitRate.multiply(MULFACTOR_MBPS);
        }
        return bitRate.toBigInteger();
    }

    /** Method which returns Map<String,CANFDTimeSegments> where key is SamplePoint and CANFDTimeSegments contains the String array
     * of values TSEG1 and TSEG2
     * @param canSamplePtCalcParams input object typed CANFDSamplePtCalcParams
     * @return returns empty map if Object relevant values is missing or is not within the Range**/
    protected static Map<String,CANFDTimeSegments> getSamplePtSegmentMap(CANFDSamplePtCalcParams canSamplePtCalcParams) {
        Map<String,CANFDTimeSegments> map = new HashMap<String,CANFDTimeSegments>();
        if(canSamplePtCalcParams.getTimeQuanta()!=null&&canSamplePtCalcParams.getMaxTimeSegment1()!=null&&canSamplePtCalcParams.getMaxTimeSegment2()!=null
        		&&canSamplePtCalcParams.getMinTimeSegment1()!=null&&canSamplePtCalcParams.getMinTimeSegment2()!=null) {
            BigDecimal timeQuanta = new BigDecimal(canSamplePtCalcParams.getTimeQuanta());
            if(timeQuanta.compareTo(BigDecimal.ZERO)>0) {
                BigDecimal minTimeSegment1 = new BigDecimal(canSamplePtCalcParams.getMinTimeSegment1());
                BigDecimal maxTimeSegment1 = new BigDecimal(canSamplePtCalcParams.getMaxTimeSegment1());
                BigDecimal minTimeSegment2 = new BigDecimal(canSamplePtCalcParams.getMinTimeSegment2());
                BigDecimal maxTimeSegment2 = new BigDecimal(canSamplePtCalcParams.getMaxTimeSegment2());
                // i counts the quanta up to the sample point and runs from TQ/2 (rounded down) to
                // TQ - 1. TSEG1 is i - 1 because one quantum is the sync segment, and TSEG2 is TQ
                // - i. For TQ 20 and i 16 this gives a sample point of 80.000%, TSEG1 15 and TSEG2
                // 4.
                for(BigDecimal i = timeQuanta.divide(DIVFACTOR_TWO, RoundingMode.DOWN) ; i.compareTo(timeQuanta)<0 ; i= i.add(BigDecimal.ONE)) {                    
                    BigDecimal samplePoint = i.multiply(MULFACTOR_HUNDRED).divide(timeQuanta, 3, RoundingMode.HALF_UP);
                    BigDecimal timeSegment1 = i.subtract(BigDecimal.ONE);
                    BigDecimal timeSegment2 = timeQuanta.subtract(i);
                    if(timeSegment1.compareTo(minTimeSegment1)>=0&& timeSegment1.compareTo(maxTimeSegment1)<=0
                        		&&timeSegment2.compareTo(minTimeSegment2)>=0&&timeSegment2.compareTo(maxTimeSegment2)<=0) {    
            			CANFDTimeSegments timeSegment = new CANFDTimeSegments(
            					timeSegment1.toString().concat(TQ), timeSegment2.toString().concat(TQ));
            			// Keys look like "80.000%" and values like "15 TQ". Only pairs inside both
            			// segment ranges are stored, so limits that exclude every split give an
            			// empty map.
            			map.put(samplePoint.toString().concat("%"), timeSegment);
                    }

                }
            }
        }
        return map;
    }
    
    
    /*The method returns the sample point closest to 80%
     * @param samplePointSet -> It is the set of all sample points for the given BRP, TQ, Clock Frequency
     * and Bit Rate values. It will return default sample point.
     * In case the set is empty default value as 0% will be selected*/
    protected static String getDefaultSamplePtValue(Set<String> samplePointSet) {
        String defaultSamplePt = "0%";
        BigDecimal referenceSamplePt = new BigDecimal("80");
        BigDecimal deviation = null;
    	
        // The strict comparison keeps the first of two equally distant points, such as 75% and
        // 85%, and the set's iteration order decides which comes first. Each entry must be a
        // number with an optional "%".
        for(String samplePt : samplePointSet) {
        	BigDecimal sampPtVal = new BigDecimal(samplePt.replace("%", ""));
        	BigDecimal samplePtDeviation = (sampPtVal.subtract(referenceSamplePt)).abs();
        	if((deviation == null) || (deviation.compareTo(samplePtDeviation)>0)) {
        		deviation = samplePtDeviation;
        		defaultSamplePt = samplePt;
        	}
        }
        return defaultSamplePt;
    }

}
