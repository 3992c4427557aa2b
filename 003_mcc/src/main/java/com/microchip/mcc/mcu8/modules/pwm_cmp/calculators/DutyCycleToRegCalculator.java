/*
 * Turns a requested duty-cycle percentage and a period register value into a duty-cycle register
 * value, percent*(PER+1)/100 with the fractional part dropped. Toggle mode fixes the percentage at
 * 50 and push-pull left/right aligned modes double the count. Failures return "0" with the error
 * flag set.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.DutyCycleParameters;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Register value calculation from duty cycle
 */
public class DutyCycleToRegCalculator {

    /**
     * Converts duty cycle value to register value
     * @param dcParams DutyCycleParameters containing duty cycle parameters
     * @return DutyCycleParameters containing register value
     */
    public DutyCycleParameters calculatePxRegValue(DutyCycleParameters dcParams) {
        DutyCycleParameters.Builder retParams = DutyCycleParameters.builder();
        try {
            BigDecimal requestedDutyCycle = new BigDecimal(dcParams.getDutyCycle());
            BigDecimal referencePerRegValue = new BigDecimal(dcParams.getPeriodRegValue()).add(BigDecimal.ONE);
            BigDecimal dividend = requestedDutyCycle.multiply(referencePerRegValue);         
            BigDecimal divisor = BigDecimal.valueOf(100);
            String mode = dcParams.getMode();

            switch (mode) {
                case "Toggle PWMOUT1 and PWMOUT2 on compare match":
                    // Toggle mode ignores the requested percentage. For example, PER 255 gives
                    // 256*50/100 = 128.
                    dividend =  referencePerRegValue.multiply(new BigDecimal("50"));
                    break;
                case "Left aligned mode":
                case "Right aligned mode":
                    if(dcParams.getPushPullEnable().equalsIgnoreCase("enabled")) {
                        // Push-pull doubles the count, so 25% of PER 255 gives 25*256*2/100 = 128.
                        dividend = dividend.multiply(new BigDecimal("2"));   
                    }
                    break;
              }

            // Rounding UP affects only digits past the 64th decimal, and toBigInteger then drops
            // the fraction. For example, 33.3% of PER 255 gives 8524.8/100 = 85.248, which becomes
            // 85.
            BigInteger DCRegValue = dividend.divide(divisor, 64, RoundingMode.UP).
                    toBigInteger();
            retParams.withDcRegValue(DCRegValue.toString())
                .withError(false).build();
        } catch (Exception ex) {
            // This path is reached by a non-numeric percentage or period, or by a null mode or
            // push-pull string.
            retParams.withDcRegValue("0").withError(true);
        }
        return retParams.build();
    }

}
