/*
 * Converts a duty-cycle register value and a period register value into a percentage string, and
 * adjusts the ratio by output mode and push-pull setting. The result is rounded half-up to two
 * decimals and capped at 100. Any failure to parse or compute returns "0" with the error flag set.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.calculators;

import com.microchip.mcc.mcu8.modules.pwm_cmp.parameters.DutyCycleParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class to calculate the actual Duty Cycle
 */
public class ActualDutyCycleCalculator {

    /**
     * Calculate the duty cycle value
     * @param dcParams DutyCycleParameters containing details
     * @return DutyCycleParameters containing duty cycle value
     */
    public DutyCycleParameters calculateDutyCycleValue(DutyCycleParameters dcParams) {
        DutyCycleParameters.Builder retParams = DutyCycleParameters.builder();
        try {
            String mode = dcParams.getMode();
            BigDecimal dcRegValue = new BigDecimal(dcParams.getDcRegValue());
            BigDecimal perRegValue = new BigDecimal(dcParams.getPeriodRegValue());
            BigDecimal dividend = dcRegValue;
            // The default ratio is DC/(PER+1). For example, DC 127 with PER 255 gives 12700/256 =
            // 49.61.
            BigDecimal divisor = perRegValue.add(BigDecimal.ONE);
            
            switch (mode) {
                // Set-high mode ignores DC and uses 1/(PER+1), so PER 255 gives 100/256 = 0.39.
                case "Set PWMOUT1 and PWMOUT2 high on compare match":
                    dividend = BigDecimal.ONE;
                    break;
                // Toggle mode always gives a fixed 100/2 = 50.00.
                case "Toggle PWMOUT1 and PWMOUT2 on compare match":
                    dividend = BigDecimal.ONE;
                    divisor = new BigDecimal("2");
                    break;
                case "Left aligned mode":
                case "Right aligned mode":
                    // With push-pull enabled, a DC above PER gives a fixed 50%. Otherwise the
                    // divisor doubles, so DC 127 with PER 255 gives 12700/512 = 24.80.
                    if(dcParams.getPushPullEnable().equalsIgnoreCase("enabled")) {
                        if (dcRegValue.compareTo(perRegValue) > 0) {
                            dividend = BigDecimal.ONE;
                            divisor = new BigDecimal("2");
                        } else {
                            divisor = divisor.multiply(new BigDecimal("2"));
                        }
                    }
                    break;
            }
            // BigDecimal.equals also compares scale, so only a zero parsed without decimals, such
            // as DC "0" in the default ratio, takes the "0" branch.
            if (!dividend.equals(BigDecimal.ZERO))
            {
              BigDecimal dutyCycle = dividend.multiply(new BigDecimal(100)).divide(divisor, 2 , RoundingMode.HALF_UP);
              // A DC larger than PER can push the ratio past 100, e.g. DC 300 with PER 255 gives
              // 117.19, so the value is capped at 100.
              if (dutyCycle.compareTo(BigDecimal.valueOf(100)) > 0){
                dutyCycle = BigDecimal.valueOf(100); 
              }
              retParams.withDutyCycle(dutyCycle.toString()).withError(false).build();
            }
            else {
                retParams.withDutyCycle("0").withError(false).build();
            }
        } catch (Exception ex) {
            retParams.withDutyCycle("0").withError(true);
        }
        return retParams.build();
    }
}
