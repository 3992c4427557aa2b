/*
 * Holds two baud-related keys of an I2C controller: the requested baud rate and the BRG register
 * setting. It converts between them through an I2CCalculator built on the same controller.
 * createCustomKeys registers both keys with the controller. After that, the calculate and find
 * methods return token maps for the caller to apply: one carries the actual baud derived from the
 * BRG value, the other the BRG value derived from the requested rate.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.BaseSettingKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class I2CBaud {

    protected final BaseCustomKeyDefinition baudRate;
    protected final BaseSettingKeyDefinition brg;
    private final I2CController controller;
    private final I2CCalculator calculator;

    public I2CBaud(I2CController controller) {
        baudRate = new BaudRate();
        brg = new Brg();
        this.controller = controller;
        this.calculator = new I2CCalculator(controller);
    }

    /**
     * Must run before any value is read: the baud rate becomes a custom key, while the BRG is
     * bound to the setting key I2CBRG.
     */
    protected void createCustomKeys() {
        controller.createCustomKey(baudRate);
        controller.bindKey(brg);
    }

    /**
     * Only the baud rate default (100000) is included; the BRG key gets no entry here.
     */
    public Map<ITokenKey, String> getDefaults() {
        final Map<ITokenKey, String> defaults = new HashMap<>();
        defaults.putAll(baudRate.getKeyValueMap(baudRate.getDefaultValue()));
        return defaults;
    }

    /**
     * Returns false while either key is null, since the calculator parses both values and would
     * throw on null.
     */
    protected boolean hasValues() {
        if (brg.getValue() == null) {
            return false;
        }
        if (baudRate.getValue() == null) {
            return false;
        }
        return true;
    }

    static public class BaudRateError extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "BaudRateError";
        public static final String REGISTER_MODE_ERROR = "0";
        public static final String MAX_BAUD_ERROR = "2";
        public final BigDecimal MAX_BAUD_ERROR_VALUE = new BigDecimal(MAX_BAUD_ERROR);

        public BaudRateError() {
            super(KEY_NAME);
            this.setDefaultOption(REGISTER_MODE_ERROR);
        }

        /**
         * Valid only for a non-null value whose magnitude is at most 2, so "-1.5" passes and "2.5"
         * fails; a non-numeric value makes the BigDecimal constructor throw.
         */
        @Override
        public boolean hasValidValue() {
            if (getValue() == null) {
                return false;
            }
            BigDecimal s = new BigDecimal(getValue());
            return s.abs().compareTo(MAX_BAUD_ERROR_VALUE) <= 0;
        }

        public Map<ITokenKey, String> getKeyValueMap(Double value) {
            return super.getKeyValueMap(String.format("%.3f", value));
        }
    }

    Map<ITokenKey, String> calculateActualBaud(String type) {
        final Map<ITokenKey, String> map = new HashMap<>();
        Double newBaud = calculator.calculateActualBaud(type);
        // Locale.ROOT keeps a dot as the decimal separator, so 100000.0 becomes "100000.000".
        map.putAll(baudRate.getKeyValueMap(String.format(Locale.ROOT, "%.3f", newBaud)));
        return map;
    }

    Map<ITokenKey, String> findBaudWithLowestError(String type) {
        final Map<ITokenKey, String> map = new HashMap<>();
        BaseLoggingService.Log.Fine(this, "findBaudWithLowestError: requested baud: " + baudRate.getValue());
        I2CCalculator.BaudSettings settings = calculator.findLowestBaudError(type);
        // Only the BRG entry is returned; the requested baud rate stays as it was set.
        map.putAll(brg.getKeyValueMap(settings.getBrgValueInString()));
        BaseLoggingService.Log.Finest(this, "findBaudWithLowestError: baudTokenMap=" + map.toString());
        return map;
    }

    public static class Brg extends BaseSettingKeyDefinition {

        public static final String KEY_NAME = "I2CBRG";

        public Brg() {
            super(KEY_NAME);
        }

    }

    public static class BaudRate extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "BaudRate";
        static final String[] OPTIONS = {"100000",
            "400000",
            "1000000"};
        public static final String DEFAULT = "100000";

        public BaudRate() {
            super(KEY_NAME, OPTIONS);
            setDefaultOption(DEFAULT);
        }

        /**
         * Treats null, the empty string and the exact string "0" as no usable rate, and returns
         * null for each.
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
            // When the base mapping is empty, the key is mapped directly to the given value, so
            // the result always holds at least one entry.
            Map<ITokenKey, String> map = super.getKeyValueMap(value);
            if (map.isEmpty()) {
                map.put(getKey(), value);
            }
            return map;
        }
    }
}
