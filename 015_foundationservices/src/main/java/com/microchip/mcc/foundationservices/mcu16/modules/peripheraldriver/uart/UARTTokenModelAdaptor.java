/*
 * Supplies the code generator with UART data: the settings model object and the legacy model data,
 * plus an extra comment for the baud-rate register. Settings values are read from the UART
 * controller's token definitions at the moment the generator asks, not copied when the adaptor is
 * built.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.LegacyPeripheralAdaptor;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.foundationservices.mcu16.generation.Mcu16LegacyPeripheralAdaptor;

import java.util.Map;

public class UARTTokenModelAdaptor extends Mcu16LegacyPeripheralAdaptor {

    UARTController uartController = null;

    public UARTTokenModelAdaptor(BasePeripheralController controller) {
        super(controller);
        assert controller instanceof UARTController;
        // Keeps the typed controller so the buffer size, printf and baud fields can be read; the
        // cast needs a UARTController.
        uartController = (UARTController) controller;
    }

    /**
     * The generator finds the UART settings under "settings" and the base model data under "data".
     */
    public void addSettingsAndData(Map<String, Object> configuration) {
        configuration.put("settings", new UARTModelClass());
        configuration.put("data", new LegacyPeripheralAdaptor.modelData(this));
    }

    /**
     * Only the register aliased "UBRG" gets a comment. For example, it produces "BaudRate = 9600;
     * Frequency = 8000000 Hz; "; every other register gets an empty string.
     */
    public String addAdditionalComment(Register register) {
        if (register.getAlias().equals("UBRG")) {
            String baudRate = uartController.baud.baudRate.getValue();
            String freq = uartController.localClockSource.getValue();
            return "BaudRate = " + baudRate + "; Frequency = " + freq + " Hz; ";
        }
        return "";
    }

    /**
     * This class contains the settings of the UART module that are used for code generation.
     */
    public class UARTModelClass extends LegacyPeripheralAdaptor.pcgModelClass {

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
         * Printf redirection counts as on only when the token value is exactly "enabled".
         */
        public boolean isUsePrintf() {
            return uartController.redirectPrintf.getValue().equals("enabled");
        }
    }
}
