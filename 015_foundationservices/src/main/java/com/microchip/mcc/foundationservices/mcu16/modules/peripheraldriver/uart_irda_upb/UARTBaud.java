/*
 * Holds the baud-rate token definitions for the UART and turns calculator results into token-value
 * maps for the controller to apply. BaudRate and BaudRateError are custom keys owned here; BRG,
 * BRGH and CLKSEL are register settings bound through the controller. Two computations feed the
 * maps. One runs from requested baud to BRG/BRGH plus error, with BaudRate left unchanged. The
 * other runs from current BRG/BRGH to the actual baud, with the error reset to zero.
 * createCustomKeys must run before values are read through these definitions.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.BaseSettingKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UARTBaud {

    /**
     * These definitions are read directly by UARTCalculator and other classes in this package
     * through the controller's baud field.
     */
    protected final BaseCustomKeyDefinition baudRate = new BaudRate();
    protected final BaudRateError baudRateError = new BaudRateError();
    protected final BaseSettingKeyDefinition brgh = new Brgh();
    protected final BaseSettingKeyDefinition brg = new Brg();
    protected final BaseSettingKeyDefinition clksel = new Clksel();

    private final UARTController controller;
    private final UARTCalculator calculator;

    public UARTBaud(UARTController controller) {
        this.controller = controller;
        // The calculator reads the clock and these key values back through the controller, so it
        // sees the current token state at each call.
        this.calculator = new UARTCalculator(controller);
    }

    protected void createCustomKeys() {
        controller.createCustomKey(baudRate);
        controller.createCustomKey(baudRateError);
        controller.bindKey(brg);
        controller.bindKey(brgh);
        controller.bindKey(clksel);
    }

    /**
     * Only the baud rate gets a default here: 9600, from the BaudRate definition.
     */
    public Map<ITokenKey, String> getDefaults() {
        Map<ITokenKey, String> defaults = new HashMap<>();
        defaults.putAll(baudRate.getKeyValueMap(baudRate.getDefaultValue()));
        return defaults;
    }

    /**
     * Returns false as soon as any of the five keys is still null, so callers can skip
     * calculations until every key has a value.
     */
    protected boolean hasValues() {
        if (brg.getValue() == null) {
            return false;
        }

        if (brgh.getValue() == null) {
            return false;
        }

        if (baudRate.getValue() == null) {
            return false;
        }

        if (baudRateError.getValue() == null) {
            return false;
        }

        if (clksel.getValue() == null) {
            return false;
        }

        return true;
    }

    /**
     * Register-driven mode: derives the baud from the current BRG and BRGH, formatted to three
     * decimals in Locale.ROOT so the decimal separator is always a dot. It also sets the error to
     * "0".
     */
    Map<ITokenKey, String> calculateActualBaud() {
        Map<ITokenKey, String> map = new HashMap<>();
        Double newBaud = calculator.calculateActualBaud();
        map.putAll(baudRate.getKeyValueMap(String.format(Locale.ROOT, "%.3f", newBaud)));
        map.putAll(baudRateError.getKeyValueMap("0"));
        return map;
    }

    /**
     * Baud-driven mode: picks BRGH and BRG with the smallest absolute error for the requested
     * baud. It returns those values and the error, without changing the baud rate itself.
     */
    Map<ITokenKey, String> findBaudWithLowestError() {
        Map<ITokenKey, String> map = new HashMap<>();
        BaseLoggingService.Log.Fine(this, "findBaudWithLowestError: requested baud: " + baudRate.getValue());
        UARTCalculator.BaudSettings settings = calculator.findLowestBaudError();
        map.putAll(brgh.getKeyValueMap(settings.getBrghOptionValue()));
        map.putAll(brg.getKeyValueMap(settings.getBrgValueInString()));
        // getError returns a Double, so this resolves to the BaudRateError overload that formats
        // it to three decimals, for example 0.16025 becomes "0.160".
        map.putAll(baudRateError.getKeyValueMap(settings.getError()));
        BaseLoggingService.Log.Finest(this, "findBaudWithLowestError: baudTokenMap=" + map.toString());
        return map;
    }

      public static class BaudRate extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "BaudRate";
        /**
         * Preset choices offered in the drop-down; values outside this list are still accepted by
         * the float validator on the view side.
         */
        static final String[] OPTIONS = new String[]{"300", "600", "1200", "2400", "4800", "9600", "14400", "19200", "38400", "57600", "115200", "230400", "460800"};
        public static final String DEFAULT = "9600";

        public BaudRate() {
            super(KEY_NAME, OPTIONS);
            setDefaultOption(DEFAULT);
        }

        /**
         * Treats null, empty and "0" alike as no usable baud and returns null; any other text is
         * parsed as a BigDecimal.
         */
        public BigDecimal getValidValue() {
            String baud = getValue();
            if (baud == null) {
                return null;
            }

            if (baud.isEmpty()) {
                return null;
            }

            if (baud.equals("0")) {
                return null;
            }

            return new BigDecimal(baud);
        }

        @Override
        public Map<ITokenKey, String> getKeyValueMap(String value) {
            Map<ITokenKey, String> map = super.getKeyValueMap(value);
            if (map.isEmpty()) {
                // the base definition gave no mapping, so write the baud rate directly
                map.put(getKey(), value);
            }
            return map;
        }
    }

    public static class BaudRateError extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "BaudRateError";
        public static final String REGISTER_MODE_ERROR = "0";
        public static final String MAX_BAUD_ERROR = "2";
        /**
         * Error bound in percent, compared against the absolute value of the stored error.
         */
        public final BigDecimal MAX_BAUD_ERROR_VALUE = new BigDecimal(MAX_BAUD_ERROR);

        public BaudRateError() {
            super(KEY_NAME);
            setDefaultOption(REGISTER_MODE_ERROR);
        }

        @Override
        public boolean hasValidValue() {
            if (getValue() == null) {
                return false;
            }

            BigDecimal s = new BigDecimal(getValue());
            return s.abs().compareTo(MAX_BAUD_ERROR_VALUE) <= 0;

        }

        public Map<ITokenKey, String> getKeyValueMap(Double value) {
            return super.getKeyValueMap(String.format(Locale.ROOT, "%.3f", value));
        }
    }

    public static class Brgh extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "BRGH";

        public Brgh() {
            super(KEY_NAME);
        }

        /**
         * Maps the calculator's boolean to the option strings that UARTCalculator.getBRGH compares
         * against ("enabled"/"disabled").
         */
        public String getOptionValue(boolean value) {
            if (value == true) {
                return "enabled";
            }
            return "disabled";
        }
    }

    public static class Brg extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "BRG";

        public Brg() {
            super(KEY_NAME);
        }
    }

    public static class Clksel extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "CLKSEL";
        public static final String OPTION_FRC = "FRC";
        public static final String OPTION_PBCLK = "PBCLK";
        public static final String OPTION_REFCLKO = "REFCLKO";
        public static final String OPTION_SYSCLK = "SYSCLK";

        public Clksel() {
            super(KEY_NAME);
        }
    }

}
