/*
 * Converts between the requested I2C baud rate and the BRG register value, reading the clock, BRG
 * and baud values from the controller's keys. BaudSettings does the arithmetic: its constructor
 * derives a BRG from the requested rate, while calculateActualBaud replaces that BRG with the
 * stored register value and derives the resulting rate. Both use one of three formulas: the first
 * when the project device reports isPIC32MM(), otherwise one chosen by whether the type is
 * i2c_upb. findLowestBaudError scans the candidates from getPossibleBaudSettings, which holds a
 * single setting.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.util.BitMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class I2CCalculator {

    private I2CController controller;

    public I2CController getController() {
        return controller;
    }

    I2CCalculator(I2CController controller) {

        this.controller = controller;

    }

    protected BaudSettings findLowestBaudError(String type) {
        Double bestError = Double.MAX_VALUE;
        BaudSettings lowestError = new BaudSettings(type);

        for (final BaudSettings testBaud : getPossibleBaudSettings(type)) {
            // Only a strictly smaller absolute error replaces the best, so ties keep the earlier
            // candidate. Without a smaller error, the setting built before the loop is returned.
            if (Math.abs(testBaud.baudError) < Math.abs(bestError)) {
                lowestError = testBaud;
                bestError = testBaud.baudError;
            }
        }

        BaseLoggingService.Log.Fine(I2CCalculator.class, "lowestAsyncBaudError: " + lowestError.toString());
        return lowestError;
    }

    // calculate values
    protected Double calculateActualBaud(String type) {
        // The constructor first computes a BRG from the requested rate, and calculateActualBaud
        // then overwrites it with the stored register value, so the requested baud must also
        // parse.
        return new BaudSettings(type).calculateActualBaud(type);
    }

    // add new test cases here
    private List<BaudSettings> getPossibleBaudSettings(String type) {
        List<BaudSettings> possibleBauds = new ArrayList<>();
        possibleBauds.add(new BaudSettings(type));
        return possibleBauds;
    }

    private Double getSystemClock() {
        // parseDouble throws on a null or non-numeric clock value.
        return Double.parseDouble((controller.localClockSource.getValue()));
    }
    
    private Long getBRGRegValue() {
        return Long.parseLong(controller.baud.brg.getValue());
    }

    private Double getRequestedBaud() {
        return Double.parseDouble(controller.baud.baudRate.getValue());
    }

    public class BaudSettings {
        private Long brg;
        private Double actualBaud;
        private Double requestedBaud = 0.0;
        private Double baudError = Double.MAX_VALUE;

        public static final boolean BRGH_ENABLED = true;
        public static final boolean BRGH_DISABLED = false;

        BaudSettings(String type) {

            brg = 0L;
            actualBaud = 0.0;
            requestedBaud = getRequestedBaud();

            // calculate values
            calculateBRGRegValue(type);
        }

        public String getBrgValueInString() {
            return String.valueOf(brg);
        }

        private Double calculateActualBaud(String type) {

            brg = getBRGRegValue();

            // Cap at max 16 bit int value
            brg = Math.min(brg.longValue(), BitMath.MAX_16BIT_INT.longValue());

            // The device check comes before the type check, so a device for which isPIC32MM() is
            // true ignores the type argument.
            DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            
            if(deviceDescription.isPIC32MM()) {
                BigDecimal delay = new BigDecimal("104");
                BigDecimal factor = (delay.multiply(BigDecimal.valueOf(getSystemClock()))).divide(BigDecimal.valueOf(getDelayDivisor().intValue()));
                // doubleValue keeps the fraction of the factor, e.g. 0.832 stays 0.832.
                actualBaud = getSystemClock() / ((brg + 2 + factor.doubleValue()) * 2);
            }else
            if (type.equalsIgnoreCase("i2c_upb")) {
                // Example: an 8,000,000 Hz clock with BRG 38 gives 8,000,000 / ((38 + 2) * 2) =
                // 100,000.
                actualBaud = getSystemClock() / ((brg + 2) * 2);
            } else {
                // Example: a 16,000,000 Hz clock with BRG 157 gives 16,000,000 / (157 + 1.6 + 1),
                // about 100,250.6.
                actualBaud = getSystemClock() / (brg + getSystemClock() / getClockDivisor() + 1);
            }
            return actualBaud;
        }

        private void calculateBRGRegValue(String type) {
            DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            
            Long rawBRG;
            if(deviceDescription.isPIC32MM()) {
                BigDecimal delay = new BigDecimal("104");
                BigDecimal factor = (delay.multiply(BigDecimal.valueOf(getSystemClock()))).divide(BigDecimal.valueOf(getDelayDivisor().intValue()));
                // Example: 8,000,000 Hz at 100,000 baud gives a delay term of 104 × 8,000,000 /
                // 10^9 = 0.832, so round(40 - 2 - 0.832) = 37.
                rawBRG = Math.round((getSystemClock() / requestedBaud / 2) - 2 - factor.doubleValue());
            }else
            if (type.equalsIgnoreCase("i2c_upb")) {
                rawBRG = Math.round((getSystemClock() / requestedBaud / 2) - 2);
            } else {
                // Example: 16,000,000 Hz at 100,000 baud gives round(160 - 1.6 - 1) = round(157.4)
                // = 157.
                rawBRG = Math.round((getSystemClock() / requestedBaud) - (getSystemClock() / getClockDivisor()) - 1);
            }
            // A requested rate too high for the clock makes rawBRG negative, so it is clamped to
            // zero.
            brg = Math.max(rawBRG, 0L);
            BaseLoggingService.Log.Fine(I2CCalculator.class, "calculateBRGRegValue: spbrg = 0x" + Long.toString(brg, 16)
                     + " - requestedBaud: " + requestedBaud + ", fosc:" + getSystemClock());
        }

        private Integer getDelayDivisor() {
            return 1000000000;
        }

        private Integer getClockDivisor() {
            return 10000000;
        }

        @Override
        public String toString() {
            return "AsyncBaudSettings{" + ", actualBaud=" + actualBaud + ", spbrg=" + brg
                    + ", baudError=" + baudError + '}';
        }
    }
}
