/*
 * Computes the actual PWM output frequency as clock/(PER+1) and formats it with
 * FreqStringValidator. The result is further halved in center-aligned mode, toggle mode, or
 * left/right aligned mode with push-pull enabled. Any exception yields a formatted "0" with the
 * error flag set.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.common.validators.FreqStringValidator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.PWMFreqParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class to calculate the actual frequency of the Period Register
 */
public class ActualFreqCalculator {
    
    FreqStringValidator fv = new FreqStringValidator();
    /**
     * Calculates the Actual frequency
     * @param freqParameters PWMFreqParameters frequency parameters
     * @return PWMFreqParameters freq Translated frequency
     */
    public PWMFreqParameters calculateFreqValue(PWMFreqParameters freqParameters) {
        PWMFreqParameters.Builder retParams = PWMFreqParameters.builder();
        BigDecimal freqDivider;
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
            BigDecimal regValue = new BigDecimal(freqParameters.getRegValue());
            BigDecimal divider = regValue.add(BigDecimal.ONE);
            // Each division rounds up at 10 decimals. For example, clock 16000000 with PER 255
            // gives 62500, and push-pull halves that to 31250.
            BigDecimal actualFreq = PWMClock.divide(divider, 10, RoundingMode.UP)
                    .divide(freqDivider, 10, RoundingMode.UP);
            retParams.withFreq(fv.getDisplayString(actualFreq.toString())).withError(false);
        } catch (Exception ex) {
            // This path is reached by a null mode or push-pull string, a non-numeric clock or
            // register value, or PER of -1, which gives a zero divider.
            retParams.withFreq(fv.getDisplayString("0")).withError(true);
        }
        return retParams.build();
    }
       
}
