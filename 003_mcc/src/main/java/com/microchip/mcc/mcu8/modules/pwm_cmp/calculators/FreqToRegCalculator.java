/*
 * Turns a requested frequency string into a period register value, PER = clock/freq/divider - 1,
 * which is the inverse of ActualFreqCalculator's formula. The divider is 2 in center-aligned mode,
 * toggle mode, or push-pull left/right aligned mode, and 1 otherwise. The result is clamped to
 * 0..65535.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.common.validators.FreqStringValidator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.PWMFreqParameters;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Class to calculate register value for a given frequency
 */
public class FreqToRegCalculator {
    
    FreqStringValidator fv = new FreqStringValidator();
    /**
     * Calcuate the register Value for the period register
     * @param freqParameters PWMFreqParameters containing the requested frequency
     * @return PWMFreqParameters containing the register value
     */
    public PWMFreqParameters calculateRegValue(PWMFreqParameters freqParameters) {
        BigDecimal freqDivider;

        PWMFreqParameters.Builder retParams = PWMFreqParameters.builder();
        try {
            String mode = freqParameters.getMode();
            
            switch(mode) {
                case "Center aligned mode":
                case "Toggle PWMOUT1 and PWMOUT2 on compare match":
                    freqDivider = new BigDecimal("2");
                    break;
                case "Left aligned mode":
                case "Right aligned mode":
                    // When push-pull is not enabled, the case falls through to default, so the
                    // divider stays 1.
                    if(freqParameters.getPushPullEnabled().equalsIgnoreCase("enabled")) {
                        freqDivider = new BigDecimal("2");
                        break;
                    }
                default:
                    freqDivider =  BigDecimal.ONE;
                    break;
            }
        
            BigDecimal PWMClock = new BigDecimal(freqParameters.getPWMClock());
            // The requested frequency is parsed by FreqStringValidator, while the clock must
            // already be a plain number.
            BigDecimal freqValue = fv.getFrequencyInHz(freqParameters.getFreq());
            // Both divisions round half-up at 128 decimals, and toBigInteger drops the fraction
            // before 1 is subtracted. For example, clock 16000000 with a 30000 request and
            // push-pull on gives 533.33/2 = 266.67, then 266, then 265.
            BigInteger regValue = PWMClock.divide(freqValue, 128, RoundingMode.HALF_UP)
                    .divide(freqDivider,128, RoundingMode.HALF_UP)
                    .toBigInteger().subtract(BigInteger.ONE);

            // A request above clock/divider goes negative and clamps to 0, e.g. 20000000 on a
            // 16000000 clock gives 0.8, then 0, then -1. A very low request clamps to 65535.
            if (regValue.compareTo(BigInteger.ZERO) < 0)
                retParams.withRegValue("0").withError(false);
            else if (regValue.compareTo(new BigInteger("65535")) > 0)
                retParams.withRegValue("65535").withError(false);
            else
                retParams.withRegValue(regValue.toString()).withError(false);
        } catch (Exception ex) {
            // A zero requested frequency (division by zero), a non-numeric clock, or a null mode
            // or push-pull string leads here, and no register value is set.
            retParams.withError(true);
        }
        return retParams.build();
    }
       
}
