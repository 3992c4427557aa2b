/*
 * Converts a duty-cycle register value into a time, (DC+1)/clock, and formats it with
 * TimeStringValidator. A DC above the period register value reports a formatted "0" without an
 * error. A parse or arithmetic failure sets only the error flag and leaves the time value unset.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.common.validators.TimeStringValidator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.StartTimeParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class to calculate the actual time delay of the Period Register
 */
public class ActualStartTimeCalculator {

    private final TimeStringValidator val = new TimeStringValidator();

    /**
     * Calculates the Actual time delay
     *
     * @param regParams StartTimeParameters containing values for calculation
     * @return StartTimeParameters
     */
    public StartTimeParameters calculateActualTimeout(StartTimeParameters regParams) {
        StartTimeParameters.Builder retParams = StartTimeParameters.builder();
        try {
            BigDecimal dcRegValue = new BigDecimal(regParams.getDcRegValue());
            BigDecimal perRegValue = new BigDecimal(regParams.getPerRegValue());
            BigDecimal pwmClockValue = new BigDecimal(regParams.getPWMClock());
            
            if ((dcRegValue.compareTo(perRegValue)<=0)) {  
                // For example, DC 99 with a clock of 1000000 gives 100/1000000 = 0.0001, computed
                // at a scale of 128 digits.
                BigDecimal actualPeriod = dcRegValue.add(BigDecimal.ONE).
                        divide(pwmClockValue, 128, RoundingMode.HALF_UP);

                String actualPeriodString = val.displayTimeString(actualPeriod.toString());

                retParams.withTimeValue(actualPeriodString)
                    .withError(false);
            }
            else {
                // A DC past PER is reported as zero time while the error flag stays false.
                retParams.withTimeValue(val.displayTimeString("0")).withError(false);
            }   
        } catch (Exception ex) {
            // A zero clock (division by zero) or a non-numeric value ends up here, and no time
            // value is set on this path.
            retParams.withError(true);
        }
        return retParams.build();
    }

}
