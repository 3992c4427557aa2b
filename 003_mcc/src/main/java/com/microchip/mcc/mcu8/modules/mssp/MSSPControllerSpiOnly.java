/*
 * Controller for MSSP modules that only support SPI. SCK is its only pin function, registered as
 * bidirectional and activated when the bidirectional functions are initialised. Validation adds a
 * warning when the serial protocol is set to I2C.
 */
package com.microchip.mcc.mcu8.modules.mssp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.List;
import java.util.Set;

@MCCHelpMap(helpFilePath = "mssp.hs", helpTopicMapId = "mcu8_mssp_controls")
public class MSSPControllerSpiOnly extends MSSPController {

    @Override
    public void createCustomKeys() {

        super.createCustomKeys();
    }

    /**
     * Registers only SCK. The key it returns is what initializeBidirectionalFunctions activates,
     * so this method must run first.
     */
    @Override
    protected void addPinFunctions() {

        sckBidirectionalKey = pinManager.addBidirectional(this, spiSCKFunctionName, spiSCKFunctionName, spiSCKFunctionName);
    }

    @Override
    protected void initializeBidirectionalFunctions() {

        pinManager.activateBidirectional(sckBidirectionalKey);
    }

    /**
     * Keeps every notification from the parent validation and appends one more. When the protocol
     * is I2C, the alert is a warning rather than an error.
     */
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> alertList = super.validate(transaction);

        // check for I2C
        if (kh.cKeyValueFromTs("serialProtocolType").equals("I2C")) {

            ANotification alert = new NotificationAlert(this, "I2C is not supported on " + module.getName() + ".");
            alert.propertyType().setValue("WARNING");
            alertList.add(alert);
        }

        return alertList;
    }
}
