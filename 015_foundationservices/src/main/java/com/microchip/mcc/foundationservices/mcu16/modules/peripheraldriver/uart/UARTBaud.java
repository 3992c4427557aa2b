package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.BaseSettingKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Baud rate calculation support for the UART driver.
 *
 *
 * Keys and validation: - Key definition class is BaseCustomKeyDefinition or
 * BaseSettingKeyDefinition if the key maps directly to a PIN setting. - The
 * base validate behavior can be modified by overriding hasValidValue().
 */
public class UARTBaud {

    /**
     * Declared as the base type, so BaudRate.getValidValue can only be called on this field after
     * a cast.
     */
    protected final BaseCustomKeyDefinition baudRate = new BaudRate();
    protected final BaudRateError baudRateError = new BaudRateError();
    protected final BaseSettingKeyDefinition brgh = new Brgh();
    protected final BaseSettingKeyDefinition brg = new Brg();
    private final UARTController controller;
    private final UARTCalculator calculator;

    /**
     * UARTBaud for complete baud rate support.
     *
     * @param controller the UARTController
     */
    public UARTBaud(UARTController controller) {
        super();
        this.controller = controller;
        this.calculator = new UARTCalculator(controller);
    }

    /**
     * Create and register all the required custom keys.
     */
    protected void createCustomKeys() {

        // - Register the key definitions,
        // - add them to the property keys binder, and
        // - bind the keys JUST TO BE SURE...
        controller.createCustomKey(baudRate);
        // Baud rate and error are custom keys. BRG and BRGH are setting keys, so they are only
        // bound to settings that already exist.
        controller.createCustomKey(baudRateError);

        controller.bindKey(brg);
        controller.bindKey(brgh);
    }

    /**
     * The sublayer's contribution to the controller's getDefaults.
     *
     * @return Map of defaults in key Key-Value format.
     */
    public Map<ITokenKey, String> getDefaults() {

        Map<ITokenKey, String> defaults = new HashMap<ITokenKey, String>();
        // Only the baud rate gets a default, "9600". BRG, BRGH and the error come from
        // findBaudWithLowestError.
        defaults.putAll(baudRate.getKeyValueMap(baudRate.getDefaultValue()));

        return defaults;
    }

    /**
     * Returns if the Baud is configured.
     *
     * @return true if all baud keys have a value
     */
    protected boolean hasValues() {

        // Any one missing key means the baud is not configured, and the order of the checks does
        // not matter.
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

        return true;
    }

    /**
     * Calculates and returning the actual baud rate and error
     *
     * @return BaudRate(Actual) and BaudRateError
     */
    Map<ITokenKey, String> calculateActualBaud() {

        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();
        // Uses the BRG and BRGH values now stored, not the requested rate. Both must parse or the
        // calculator throws.
        Double newBaud = calculator.calculateActualBaud();
        // Keeps three decimals, so 9615.3846 is stored as "9615.385".
        map.putAll(baudRate.getKeyValueMap(String.format(Locale.ROOT, "%.3f", newBaud)));
        map.putAll(baudRateError.getKeyValueMap("0")); // Error will be zero always

        return map;
    }

    /**
     * Finds the lowest baud error options with best BRG and BRGH setting.
     *
     * @return Map for values for BRG, BRGH and BaudRateError.
     */
    Map<ITokenKey, String> findBaudWithLowestError() {
        Map<ITokenKey, String> map = new HashMap<ITokenKey, String>();

        BaseLoggingService.Log.Fine(this, "findBaudWithLowestError: requested baud: " + baudRate.getValue());
        // The calculator parses the requested baud with Double.parseDouble, so a non-numeric value
        // throws NumberFormatException.
        UARTCalculator.BaudSettings settings = calculator.findLowestBaudError();
        map.putAll(brgh.getKeyValueMap(settings.getBrghOptionValue()));
        map.putAll(brg.getKeyValueMap(settings.getBrgValueInString()));
        // getError returns a Double, so the Double overload is chosen and the error is stored with
        // three decimals, for example "0.160".
        map.putAll(baudRateError.getKeyValueMap(settings.getError()));

        BaseLoggingService.Log.Finest(this, "findBaudWithLowestError: baudTokenMap=" + map.toString());
        return map;
    }

    /**
     * Baud rate custom token for custom list selection driven calculation.
     */
    public static class BaudRate extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "BaudRate";
        /**
         * The choices offered for the baud rate. The default "9600" must be one of these strings.
         */
        static final String[] OPTIONS = {"300", "600", "1200", "2400", "4800", "9600",
            "14400", "19200", "38400", "57600", "115200", "230400", "460800"};
        public static final String DEFAULT = "9600";

        public BaudRate() {
            super(KEY_NAME, OPTIONS);
            setDefaultOption(DEFAULT);
        }

        /**
         * Returns the baud value for custom values which do not need to be
         * restricted to an options list.
         *
         * Also allows potential for a null return.
         *
         *
         * @return value if it is Valid
         */
        public BigDecimal getValidValue() {
            String baud = getValue();
            if (baud == null) {
                return null;
            }

            // Null, empty and "0" all count as not set, so this method never returns a zero baud
            // to divide by.
            if (baud.isEmpty()) {
                return null;
            }

            if (baud.equals("0")) {
                return null;
            }

            // Any other text that is not numeric throws NumberFormatException.
            return new BigDecimal(baud);

        }

        /**
         * When storing BaudRate, use the super behavior, if not available, just
         * save the baud rate value.
         *
         * @param value the value or null if the values key is not included in
         * this map.
         * @return Map of keys that must change as a result of the set.
         */
        @Override
        public Map<ITokenKey, String> getKeyValueMap(String value) {

            Map<ITokenKey, String> map = super.getKeyValueMap(value);
            // If the base definition maps nothing for the value, the raw text is stored under this
            // key, so the value is kept anyway.
            if (map.isEmpty()) {
                map.put(getKey(), value);
            }

            return map;
        }
    }

    /**
     * Baud rate error custom token.
     *
     */
    public static class BaudRateError extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "BaudRateError";
        public static final String REGISTER_MODE_ERROR = "0";
        public static final String MAX_BAUD_ERROR = "2";
        public final BigDecimal MAX_BAUD_ERROR_VALUE = new BigDecimal(MAX_BAUD_ERROR);

        public BaudRateError() {
            super(KEY_NAME);
            // Starts at zero error until a calculation stores a real one.
            setDefaultOption(REGISTER_MODE_ERROR);

        }

        @Override
        public boolean hasValidValue() {

            if (getValue() == null) {
                return false;
            }
            // Non-numeric stored text throws NumberFormatException here instead of returning
            // false.
            BigDecimal s = new BigDecimal(getValue());

            // Valid when the absolute error is at most 2, so -1.5 and 2 pass and 2.001 fails.
            return s.abs().compareTo(MAX_BAUD_ERROR_VALUE) <= 0;
        }

        /**
         * When storing BaudError, just save the double value.
         *
         * @param value the Double value
         * @return Map of keys that must change as a result of the set.
         */
        public Map<ITokenKey, String> getKeyValueMap(Double value) {

            return super.getKeyValueMap(String.format(Locale.ROOT, "%.3f", value));
        }

    }

    /**
     * BRGH setting token.
     *
     */
    public static class Brgh extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "BRGH";

        public Brgh() {
            super(KEY_NAME);
        }

        /**
         * These strings must match the "enabled" text UARTCalculator compares against when reading
         * BRGH.
         */
        public String getOptionValue(boolean value) {
            if (value) {
                return "enabled";
            }
            return "disabled";
        }
    }

    /**
     * BRG setting token.
     *
     */
    public static class Brg extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "BRG";

        public Brg() {
            super(KEY_NAME);
        }

    }
}
