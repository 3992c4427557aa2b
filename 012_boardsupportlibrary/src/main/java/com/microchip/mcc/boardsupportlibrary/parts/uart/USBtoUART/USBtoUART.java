/*
 * Declares a USB-to-UART part with fixed name Serial and group SerialUART. Its controller exposes
 * the part's RX and TX lines, and supports() decides which protocol beans it can be bound to.
 */
package com.microchip.mcc.boardsupportlibrary.parts.uart.USBtoUART;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

@MCCIconPath(resourcePath = "USBtoUART.png")
public class USBtoUART extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return USBtoUARTController.class;
    }

    @Override
    public String getModuleFixedName() {
        // This is the same string that the CURIOSITY_CH entry in DeviceToModuleNameMap gives for
        // SERIAL_FEATURE.
        return "Serial";
    }

    @Override
    public String getGroup() {
        return "SerialUART";
    }

    @Override
    public boolean supports(IProtocolBean bean) {
        // The part accepts beans from its own group and also beans whose group is exactly UART. A
        // bean from SerialRS232 is rejected even though it is a serial group.
        return bean.getGroup().equals(getGroup()) || bean.getGroup().equals("UART");
    }

}
