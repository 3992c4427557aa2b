/*
 * Registers the TX, RX, DT and CK pins through the pin manager's Apfcon calls, naming each pin as
 * the signal plus the instance suffix, so instance 1 gives TX1.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.annotation.MCCHelpMap;

@MCCHelpMap(
        helpFilePath = "eusart.hs",
        helpTopicMapId = "mcu8_eusart_controls"
)
public class EUSARTControllerAPFCON extends EUSARTController {

    @Override
    protected void addPinFunctions() {
        // TX and RX are tied to their enable keys; DT and CK are registered bidirectional with no
        // enable key.
        pinManager.setApfconOutput(this, "TX" + instance);
        pinManager.setApfconEnabled(this, "TX" + instance, enableTXKey);
        pinManager.setApfconInput(this, "RX" + instance);
        pinManager.setApfconEnabled(this, "RX" + instance, enableRXKey);
        pinManager.setApfconBidirectional(this, "DT" + instance);
        pinManager.setApfconBidirectional(this, "CK" + instance);
    }
}
