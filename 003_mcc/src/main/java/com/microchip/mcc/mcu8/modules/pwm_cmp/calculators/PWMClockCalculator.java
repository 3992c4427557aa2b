package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.common.validators.FreqStringValidator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.PWMClockParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Calculator class to calculate th PWM Clock based on input clock frequency and prescaler values
 */
public class PWMClockCalculator {
    
    FreqStringValidator fv = new FreqStringValidator();

    /**
     * Calculates the PWM Clock based input clock frequency and pre scaler
     *
     * @param clockParams PWMClockParameters containing parameters
     * @return PWMClockParameters containing PWM frequency
     */
    public PWMClockParameters calculatePWMClock(PWMClockParameters clockParams) {

        String prescalerString = clockParams.getPrescaler();
        PWMClockParameters retParams;
        // A non-numeric or zero prescaler throws here. The result then carries only the error flag
        // and no clock value.
        try {
            BigDecimal prescalerValue = new BigDecimal(prescalerString);
            BigDecimal inputClockValue = fv.getFrequencyInHz(clockParams.getInputClockFreq());

            BigDecimal pwmClock = inputClockValue.divide(prescalerValue, 0, RoundingMode.FLOOR);

            retParams = PWMClockParameters.builder()
                    .withPwmClockFreq(pwmClock.toString())
                    .withIsError(false)
                    .build();
        } catch (Exception e) {
            retParams = PWMClockParameters.builder()
                    .withIsError(true)
                    .build();

        }
        return retParams;
    }
}
