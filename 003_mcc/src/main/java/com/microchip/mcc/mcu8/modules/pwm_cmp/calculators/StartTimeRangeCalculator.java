/*
 * Computes the shortest and longest start time reachable from the PWM clock: 1/clock for the
 * smallest count and (max register value + 1)/clock for the largest. Both times are formatted with
 * TimeStringValidator, and on failure only the error flag is set.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.common.validators.TimeStringValidator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.RangeParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class to calculate the time range for the Start time register
 */
public class StartTimeRangeCalculator {

    private final TimeStringValidator val = new TimeStringValidator();

    /**
     * Calculates the time range
     *
     * @param rangeParams RangeParameters containing PWM parameters
     * @return RangeParameters containing time range
     */
    public RangeParameters calculateRange(RangeParameters rangeParams) {
        RangeParameters.Builder retParams = RangeParameters.builder();
        try {
            BigDecimal minRegValue = BigDecimal.valueOf(1);
            BigDecimal maxRegValue = new BigDecimal(rangeParams.getMaxRegValue());
            BigDecimal pwmClockValue = new BigDecimal(rangeParams.getPWMClock());

            BigDecimal minValue = minRegValue.divide(pwmClockValue, 128, RoundingMode.HALF_UP);
            // For example, a max register value of 65535 with a clock of 1000000 gives
            // 65536/1000000 = 0.065536, and the minimum is 0.000001.
            BigDecimal maxValue = maxRegValue.add(BigDecimal.ONE).divide(pwmClockValue, 128, RoundingMode.HALF_UP);

            String minValueDisplayString = val.displayTimeString(minValue.toString());
            String maxValueDisplayString = val.displayTimeString(maxValue.toString());

            retParams.withMaxValue(maxValueDisplayString)
                    .withMinValue(minValueDisplayString)
                    .withError(false);
        } catch (Exception ex) {
            // A zero clock makes the division throw and ends up here, as does a non-numeric value,
            // and both limits are left unset.
            retParams.withError(true);
        }
        return retParams.build();
    }

}
