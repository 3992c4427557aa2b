package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.util.BitMath;

import java.util.ArrayList;
import java.util.List;

/**
 * In out calculations for the baud settings and values of the UART Async mode.
 */
public class UARTCalculator {

    private UARTController controller;

    UARTCalculator(UARTController controller) {
        this.controller = controller;
    }

    /**
     * Finds the lowest error value for given requested baud. Iterates over the
     * possible BRGH values.
     *
     * @return lowest error baud setting
     */
    protected BaudSettings findLowestBaudError() {

        // Starting at MAX_VALUE lets the first finite candidate win. The strict < keeps the
        // earlier candidate on a tie.
        Double bestError = Double.MAX_VALUE;
        //calculate the lowest async baud speed error for given requested baud
        BaudSettings lowestError = new BaudSettings();
        for (BaudSettings testBaud : getPossibleBaudSettings()) {
            if (Math.abs(testBaud.baudError) < Math.abs(bestError)) {
                lowestError = testBaud;
                bestError = testBaud.baudError;
            }
        }

        BaseLoggingService.Log.Fine(UARTCalculator.class, "lowestAsyncBaudError: " + lowestError.toString());
        return lowestError;
    }

    /**
     * Calculates the actual baud for current system clock and settings.
     *
     * @return the calculated actual baud.
     */
    protected Double calculateActualBaud() {
        return new BaudSettings().calculateActualBaud();
    }

    private List<BaudSettings> getPossibleBaudSettings() {

        List<BaudSettings> possibleBauds = new ArrayList<BaudSettings>();
        // Listed first, so BRGH enabled wins when both modes give the same absolute error.
        possibleBauds.add(new BaudSettings(BaudSettings.BRGH_ENABLED));
        possibleBauds.add(new BaudSettings(BaudSettings.BRGH_DISABLED));

        return possibleBauds;
    }

    private Double getSystemClock() {

        // The clock key must hold text that Double.parseDouble accepts, in Hz, the same unit as
        // the baud.
        return Double.parseDouble(controller.localClockSource.getValue());
    }

    /**
     * UART Methods.
     *
     * @return BRGH selected value.
     */
    private Boolean getBRGH() {
        // Throws NullPointerException if BRGH has no value. Any text other than "enabled" counts
        // as disabled.
        return controller.baud.brgh.getValue().equals("enabled");
    }

    /**
     * @return the BRG value.
     */
    private Long getSPBRG() {
        return Long.parseLong(controller.baud.brg.getValue());
    }

    /**
     * Return the requested baud rate.
     *
     * @return Double Baud Value
     */
    private Double getRequestedBaud() {
        return Double.parseDouble(controller.baud.baudRate.getValue());
    }

    /**
     * Data associated with/for a single baud option.
     */
    public class BaudSettings {

        private Boolean brgh;
        private Long brg;
        private Double actualBaud;
        private Double requestedBaud = 0d;
        private Double baudError = Double.MAX_VALUE;
        public static final boolean BRGH_ENABLED = true;
        public static final boolean BRGH_DISABLED = false;

        /**
         * Create associated settings with their current selection.
         */
        BaudSettings() {
            // Takes the stored register values and leaves requestedBaud at 0 and baudError at
            // MAX_VALUE, so only calculateActualBaud is meaningful here.
            brgh = getBRGH();
            brg = getSPBRG();

        }

        /**
         * Create a setting for the given BRGH baud.
         *
         * @param brghEnabled If BRGH is enabled
         */
        BaudSettings(Boolean brghEnabled) {

            this.brgh = brghEnabled;
            this.brg = 0L;
            this.actualBaud = 0D;
            // Search candidates start from the requested rate. BRG is derived from it below, and
            // the order of these calls matters because the error needs the BRG.
            this.requestedBaud = getRequestedBaud();

            calculateSPBRG();
            calculateBaudError();
        }

        /**
         *
         * @return Enabling and disabling of BRGH option
         */
        public String getBrghOptionValue() {
            if (brgh) {
                return "enabled";
            }
            return "disabled";
        }

        /**
         *
         * @return String for BRG value
         */
        public String getBrgValueInString() {
            return String.valueOf(brg);
        }

        /**
         * @return the Baud Error value
         */
        public Double getError() {
            return baudError;
        }

        /**
         * Calculate the actual baud for current set of settings.
         *
         * @return calculated actual Baud
         */
        private Double calculateActualBaud() {
            // Caps BRG at the 16-bit maximum and writes the capped value back, so later getters
            // report what was actually used.
            brg = Math.min(brg, BitMath.MAX_16BIT_INT.longValue());
            // With a 16 MHz clock, BRGH on (divisor 4) and BRG 416, this gives 16000000 / (4 *
            // 417) = 9592.33.
            actualBaud = getSystemClock() / (getClockDivisor() * (brg + 1));

            return actualBaud;
        }

        /**
         * Set SPBRG to the integer value matching the inputs and mode.
         */
        private void calculateSPBRG() {

            // With a 16 MHz clock at 9600 baud, 16000000 / (4 * 9600) - 1 = 415.67 rounds to 416
            // with BRGH on. With BRGH off it is 103.17, which rounds to 103. A requested baud of 0
            // divides to Infinity, which rounds to Long.MAX_VALUE.
            Long rawSPBRG = Math.round(getSystemClock() / (getClockDivisor() * requestedBaud) - 1);

            // A negative raw value is clamped to 0.
            brg = Math.max(rawSPBRG, 0);

            BaseLoggingService.Log.Fine(UARTCalculator.class, "calculateSPBRG: spbrg = 0x" + Long.toString(brg, 16)
                    + " - requestedBaud: " + requestedBaud
                    + ", fosc:" + getSystemClock()
                    + ", brgh:" + brgh);
        }

        /**
         * Calculates the baud error for these settings.
         */
        private void calculateBaudError() {

            calculateActualBaud();
            // Signed percent, positive when the actual rate is faster. For the example, BRGH on
            // gives -0.080 and BRGH off gives 9615.38 baud, +0.160, so BRGH on is chosen.
            baudError = (actualBaud - requestedBaud) * 100 / requestedBaud;

            BaseLoggingService.Log.Fine(UARTCalculator.class, "calculateActualBaud: actual baud = " + actualBaud.longValue()
                    + String.format(", error: %.3f %%", baudError));

        }

        /**
         * Utility method to consolidate boilerplate.
         */
        private Integer getClockDivisor() {

            // The BRGH bit selects a divide-by-4 clock, and a clear bit selects divide-by-16.
            final Integer BRGH_SET_DIVISOR = 4;
            final Integer BRGH_CLEAR_DIVISOR = 16;

            if (brgh) {
                return BRGH_SET_DIVISOR;
            }

            return BRGH_CLEAR_DIVISOR;
        }

        @Override
        public String toString() {
            return "AsyncBaudSettings{"
                    + ", brgh=" + brgh
                    + ", actualBaud=" + actualBaud
                    + ", spbrg=" + brg
                    + ", baudError=" + baudError
                    + '}';
        }
    }
}
