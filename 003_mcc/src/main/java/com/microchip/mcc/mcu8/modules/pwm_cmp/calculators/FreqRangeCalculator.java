/*
 * Computes the achievable PWM frequency range from the PWM clock over counts 1 to 65536, that is,
 * period register values 0 to 65535. The clock is divided by 2 in center-aligned mode, toggle
 * mode, or left/right aligned mode with push-pull enabled. Both limits are formatted with
 * FreqStringValidator, and on failure only the error flag is set.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.common.validators.FreqStringValidator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.FreqRangeParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class to calculate the frequency range for the Period Register
 */
public class FreqRangeCalculator {

    private final FreqStringValidator val = new FreqStringValidator();

    /**
     * Calculate the frequency range
     *
     * @param rangeParams FreqRangeParameters containing PWM parameters
     * @return FreqRangeParameters containing frequency range
     */
    public FreqRangeParameters calculateRange(FreqRangeParameters rangeParams) {
        BigDecimal freqDivider;
        FreqRangeParameters.Builder retParams = FreqRangeParameters.builder();
        try {
            BigDecimal minRegValue = BigDecimal.valueOf(1);
            // The counts are PER+1, so 1 and 65536 correspond to PER 0 and PER 65535.
            BigDecimal maxRegValue = BigDecimal.valueOf(65536);
            String mode = rangeParams.getMode();
            BigDecimal pwmClockValue = new BigDecimal(rangeParams.getPWMClock());
            
            switch(mode) {
                case "Center aligned mode":
                case "Toggle PWMOUT1 and PWMOUT2 on compare match":
                    freqDivider = new BigDecimal("2");
                    break;
                case "Left aligned mode":
                case "Right aligned mode":
                    // When push-pull is not enabled, the case falls through to default, so the
                    // divider stays 1.
                    if(rangeParams.getPushPullEnable().equalsIgnoreCase("enabled")) {
                        freqDivider = new BigDecimal("2");
                        break;
                    }
                default:
                    freqDivider =  BigDecimal.ONE;
                    break;
            }
        
            // The highest frequency uses the smallest count, so clock 16000000 with divider 2
            // gives 8000000.
            BigDecimal maxValue = pwmClockValue.divide((minRegValue.multiply(freqDivider)), 128, RoundingMode.UP);
            // The lowest frequency uses 65536 counts, so 16000000/65536 with divider 1 gives
            // 244.140625.
            BigDecimal minValue = pwmClockValue.divide(maxRegValue.multiply(freqDivider), 128, RoundingMode.UP);

            String minValueDisplayString = val.getDisplayString(minValue.toString());
            String maxValueDisplayString = val.getDisplayString(maxValue.toString());

            retParams.withMaxValue(maxValueDisplayString)
                    .withMinValue(minValueDisplayString)
                    .withError(false);
        } catch (Exception ex) {
            // A non-numeric clock or a null mode or push-pull string leads here, and both limits
            // are left unset.
            retParams.withError(true);
        }
        return retParams.build();
    }

}
