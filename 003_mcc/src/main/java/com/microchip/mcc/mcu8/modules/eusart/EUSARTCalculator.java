/*
 * Chooses baud-rate generator settings for the EUSART by scoring a fixed set of candidate
 * configurations against the requested baud and the system clock, both read through the
 * controller's tokens. Each candidate, an inner BaudSettings, rounds clock / (divisor × baud) − 1
 * to get the register count, clamps it to the register width, and computes the actual baud and a
 * signed percent error. findLowestBaudError keeps the candidate with the smallest absolute error
 * and turns it into token values. calculateActualBaud instead scores the settings already stored
 * in the tokens.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.BitMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for the logic associated with finding the lowest error baud rate
 */
public class EUSARTCalculator {

    private EUSARTController controller;

    public EUSARTCalculator(EUSARTController controller) {
        this.controller = controller;
    }

    public Map<ITokenKey, String> findLowestBaudError() {
        // The comparison is strict, so on a tie the earlier candidate wins. If no candidate's
        // error magnitude falls below Double.MAX_VALUE (infinite or NaN errors, as with a
        // requested baud of 0), the settings read from the current tokens are returned with error
        // Double.MAX_VALUE.
        Double bestError = Double.MAX_VALUE;
        BaudSettings lowestError = new BaudSettings();
        for (BaudSettings testBaud : getPossibleBaudSettings()) {
            if (Math.abs(testBaud.baudError) < Math.abs(bestError)) {
                lowestError = testBaud;
                bestError = testBaud.baudError;
            }
        }
        BaseLoggingService.Log.Fine(EUSARTCalculator.class, "lowestAsyncBaudError: " + lowestError.toString());
        return buildBaudTokens(lowestError);
    }

    public Double calculateActualBaud() {
        // The no-argument BaudSettings copies sync, BRG16, BRGH and SPBRG from the tokens and
        // computes no error, so only the clamped actual baud is meaningful.
        return new BaudSettings().calculateActualBaud();
    }

    private Map<ITokenKey, String> buildBaudTokens(BaudSettings lowestError) {

        Map<ITokenKey, String> baudTokenMap = new HashMap<>();
        baudTokenMap.put(controller.brg16Key, lowestError.brg16 ? "16bit_generator" : "8bit_generator");
        baudTokenMap.put(controller.brghKey, lowestError.brgh ? "hi_speed" : "lo_speed");
        // The clamped 16-bit count is split into high and low bytes for SPBRGH and SPBRGL. In
        // 8-bit mode the high byte comes out 0.
        baudTokenMap.put(controller.spbrghKey, Long.toString(BitMath.getHighByte16Bit(lowestError.spbrg)));
        baudTokenMap.put(controller.spbrglKey, Long.toString(BitMath.getLowByte(lowestError.spbrg)));
        String baudErrorString = String.format("Error: %.3f %%", lowestError.baudError);
        baudTokenMap.put(controller.baudRateErrorKey, baudErrorString);

        return baudTokenMap;
    }

    /**
     * Divisors: the two sync=true candidates give 4 (16-bit, high speed) and 4 (8-bit).
     * Asynchronous mode adds candidates with divisors 64, 16 and 16.
     */
    private List<BaudSettings> getPossibleBaudSettings() {
        List<BaudSettings> possibleBauds = new ArrayList<>();
        possibleBauds.add(new BaudSettings(true, true, true));
        possibleBauds.add(new BaudSettings(true, false, true));
        // In synchronous mode only the two divisor-4 candidates are tried.
        if (!getSync()) {
            possibleBauds.add(new BaudSettings(false, false, false));
            possibleBauds.add(new BaudSettings(false, false, true));
            possibleBauds.add(new BaudSettings(false, true, false));
        }

        return possibleBauds;
    }

    private Double getSystemClock() {
        return controller.getValueDouble(controller.systemClockValueKey);
    }

    private Boolean getBRG16() {
        return controller.getValue(controller.brg16Key).equals("16bit_generator");
    }

    private Boolean getBRGH() {
        return controller.getValue(controller.brghKey).equals("hi_speed");
    }

    private Boolean getSync() {
        return controller.getValue(controller.syncKey).equals("synchronous");
    }

    private Long getSPBRG() {
        Long spbrgValue = controller.getValueLong(controller.spbrglKey);
        if (getBRG16()) {
            // The high byte counts only when the 16-bit generator is selected; otherwise SPBRG is
            // just the low byte.
            spbrgValue += BitMath.promoteByte8Bits(controller.getValueLong(controller.spbrghKey));
        }

        return spbrgValue;
    }

    private Double getRequestedBaud() {
        // A non-numeric baud entry throws NumberFormatException out of each candidate's
        // constructor.
        return Double.parseDouble(controller.getValue(controller.baudRateComboBoxKey));
    }

    private class BaudSettings {

        private Boolean sync;
        private Boolean brg16;
        private Boolean brgh;
        private Long spbrg;
        private Double actualBaud;
        private Double requestedBaud = 0.0;
        /**
         * Defaulting the error to Double.MAX_VALUE means a settings object that was never scored
         * cannot beat a scored candidate.
         */
        private Double baudError = Double.MAX_VALUE;

        public BaudSettings() {
            sync = getSync();
            brg16 = getBRG16();
            brgh = getBRGH();
            spbrg = getSPBRG();
        }

        public BaudSettings(Boolean sync, Boolean brg16, Boolean brgh) {
            this.sync = sync;
            this.brg16 = brg16;
            this.brgh = brgh;
            this.spbrg = 0L;
            this.actualBaud = 0.0;

            requestedBaud = getRequestedBaud();

            // The SPBRG count must be computed before the error, because the error is derived from
            // the actual baud that this count produces.
            calculateSPBRG();
            calculateBaudError();
        }

        private Double calculateActualBaud() {
            adjustSPBRG();
            // Example at 16 MHz and 9600 baud with divisor 4: the count is 416, the actual baud is
            // 16e6 / (4 × 417) ≈ 9592.3, and the error is about −0.080 %. That beats the 0.160 %
            // that divisors 64 and 16 give.
            actualBaud = getSystemClock() / (getClockDivisor() * (spbrg + 1));

            return actualBaud;
        }

        private void calculateSPBRG() {
            Long rawSPBRG = Math.round(getSystemClock() / (getClockDivisor() * requestedBaud) - 1);
            // A requested baud above clock / divisor makes the raw count negative, so it is
            // floored at 0.
            spbrg = Math.max(rawSPBRG, 0);
            BaseLoggingService.Log.Fine(EUSARTCalculator.class,
                    "calculateSPBRG: spbrg = 0x" + Long.toString(spbrg, 16)
                            + " - requestedBaud: " + requestedBaud
                            + ", fosc:" + getSystemClock()
                            + ", sync:" + sync
                            + ", brg16:" + brg16
                            + ", brgh:" + brgh);
        }

        private void calculateBaudError() {
            calculateActualBaud();
            baudError = ((actualBaud - requestedBaud) * 100) / requestedBaud;
            BaseLoggingService.Log.Fine(EUSARTCalculator.class,
                    "calculateActualBaud: actual baud = " + actualBaud.longValue()
                            + String.format(", error: %.3f %%", baudError));
        }

        /**
         * Perform a saturation on spbrg to fit within register constraints
         */
        private void adjustSPBRG() {
            if (brg16) {
                // The clamped value replaces spbrg, so the token values built later hold the
                // saturated count rather than the raw one.
                spbrg = Math.min(spbrg, BitMath.MAX_16BIT_INT);
            } else {
                spbrg = Math.min(spbrg, BitMath.MAX_8BIT_INT);
            }
        }

        private Integer getClockDivisor() {
            final Integer MAX_CLOCK_DIVISOR = 64;
            Integer clockSelect = 1;

            // The xor test applies only without sync. One of brg16 or brgh alone gives 64/4 =
            // 16, sync or both set gives 64/16 = 4, and neither gives 64.
            if (sync || (brg16 && brgh)) {
                clockSelect = 16;
            }
            if (!sync && (brg16 ^ brgh)) {
                clockSelect = 4;
            }

            return MAX_CLOCK_DIVISOR / clockSelect;
        }

        @Override
        public String toString() {
            return "AsyncBaudSettings{"
                    + "brg16=" + brg16
                    + ", brgh=" + brgh
                    + ", actualBaud=" + actualBaud
                    + ", spbrg=" + spbrg
                    + ", baudError=" + baudError
                    + '}';
        }
    }
}
