// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.util;

import java.math.BigDecimal;
import java.math.MathContext;

/** Division that also ends for quotients with endless decimals (360 / 7). */
public class MCCBigDecimalDivision {

    private MCCBigDecimalDivision() {
    }

    public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
        return dividend.divide(divisor, MathContext.DECIMAL128);
    }
}
