/*
 * Converts a requested start time into a duty-cycle register value, DC = clock*time - 1 rounded
 * half-up and clamped to 0..PER. It is the inverse of ActualStartTimeCalculator, which maps DC
 * back to (DC+1)/clock.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.common.validators.TimeStringValidator;
import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.StartTimeParameters;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Calculate the time delay to register value
 */
public class StartTimeToRegCalculator {

    private final TimeStringValidator tv = new TimeStringValidator();

    /**
     * Calculates register value based on time and PWM parameters
     *
     * @param timeoutParams StartTimeParameters time parameters
     * @return StartTimeParameters calculated register value
     */
    public StartTimeParameters calculateRegisterValue(StartTimeParameters timeoutParams) {
        StartTimeParameters.Builder retParams = StartTimeParameters.builder();
        try {
            BigInteger maxRegValue = new BigInteger(timeoutParams.getPerRegValue());
            BigInteger minRegValue = BigInteger.valueOf(0);
            BigDecimal requestedTimeInUs = tv.getTimeinMicroSeconds(timeoutParams.getTimeValue());
            BigDecimal divider = BigDecimal.valueOf(1000000);
            // The time is converted from microseconds to seconds and rounded up at 12 decimals, so
            // that it can be multiplied by the clock rate.
            BigDecimal requestedTimeIns = requestedTimeInUs.divide(divider, 12, RoundingMode.UP);
            BigDecimal pwmClock = new BigDecimal(timeoutParams.getPWMClock());
            // For example, 100 µs at a clock of 1000000 gives 100 - 1 = 99. A 0.5 µs request gives
            // -0.5, which HALF_UP rounds away from zero to -1 before clamping.
            BigInteger dcRegValue = pwmClock.multiply(requestedTimeIns).subtract(BigDecimal.ONE)
                    .setScale(0, RoundingMode.HALF_UP).toBigInteger();

            // The period register value is the upper bound, so a time beyond (PER+1)/clock yields
            // PER, and negative results become 0.
            if (dcRegValue.compareTo(maxRegValue) > 0) {
                dcRegValue = maxRegValue;
            } else if (dcRegValue.compareTo(minRegValue) < 0) {
                dcRegValue = minRegValue;
            }
            retParams.withDcRegValue(dcRegValue.toString()).withError(false);

        } catch (Exception ex) {
            // Any exception yields "0" with the error flag true.
            retParams.withDcRegValue(BigDecimal.ZERO.toString()).withError(true);
        }
        return retParams.build();
    }
}
