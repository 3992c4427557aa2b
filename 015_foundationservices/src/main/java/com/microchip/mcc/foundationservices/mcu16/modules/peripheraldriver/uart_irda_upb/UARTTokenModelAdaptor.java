package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.LegacyPeripheralAdaptor;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.foundationservices.mcu16.generation.Mcu16LegacyPeripheralAdaptor;

import java.util.Map;

/**
 * Token Model Adaptor for the UART
 */
public class UARTTokenModelAdaptor extends Mcu16LegacyPeripheralAdaptor {

    UARTController uartController = null;

    /**
     * constructor
     *
     * @param controller controller for the token model
     */
    public UARTTokenModelAdaptor(BasePeripheralController controller) {
        super(controller);
        // Only a UARTController is accepted. The cast below throws ClassCastException for any
        // other controller, whether or not assertions are enabled.
        assert (controller instanceof UARTController);
        uartController = (UARTController) controller;
    }

    /**
     * Add the settings and data object to the configuration map.
     *
     * @param configuration the map to hold the data and setting objects.
     */
    @Override
    public void addSettingsAndData(Map<String, Object> configuration) {
        // Replaces the generic settings object with the UART model, so templates can read the
        // buffer sizes and the printf flag.
        configuration.put("settings", new UARTModelClass());
        configuration.put("data", new LegacyPeripheralAdaptor.modelData(this));
    }

    /**
     * Adds additional comment for register/setting value for uart components
     * transform
     *
     * @param reg register to get comments
     * @return comment
     */
    @Override
    public String addAdditionalComment(Register reg) {
        // Only the UBRG register gets a comment, for example "BaudRate = 9600; Frequency = 4000000
        // Hz; ". Every other register gets an empty string.
        if (reg.getAlias().equals("UBRG")) {
            String baudRate = uartController.baud.baudRate.getValue();
            String freq = uartController.localClockSource.getValue();
            return "BaudRate = " + baudRate + "; Frequency = " + freq + " Hz; ";
        }
        return "";
    }

    /**
     * UARTModelClass extends the pcgModelClass to add the additional settings
     * that are specific to UART
     */
    public class UARTModelClass extends LegacyPeripheralAdaptor.pcgModelClass {

        /**
         * Inner class bound to the enclosing adaptor, so its getters read that adaptor's
         * uartController.
         */
        public UARTModelClass() {
            super(UARTTokenModelAdaptor.this);
        }

        public String getTransmitBufferSize() {
            return uartController.txBufferSize.getValue();
        }

        public String getReceiveBufferSize() {
            return uartController.rxBufferSize.getValue();
        }

        /**
         * True only for an exact, case-sensitive "enabled".
         */
        public boolean isUsePrintf() {
            return uartController.redirectPrintf.getValue().equals("enabled");
        }
    }
}
