/*
 * Declares an RS232-to-UART part with fixed name RS232 and group SerialRS232. Its controller
 * exposes the part's RX and TX lines, and supports() decides which protocol beans the part can be
 * bound to.
 */
package com.microchip.mcc.boardsupportlibrary.parts.uart.RS232toUART;

import com.microchip.mcc.boardsupport.framework.base.component.ComponentModule;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;

@MCCIconPath(resourcePath = "RS232toUART.png")
public class RS232toUART extends ComponentModule {

    @Override
    public Class<?> getControllerClass() {
        return RS232toUARTController.class;
    }

    @Override
    public String getModuleFixedName() {
        return "RS232";
    }

    @Override
    public String getGroup() {
        return "SerialRS232";
    }

    @Override
    public boolean supports(IProtocolBean bean) {
        // The part accepts beans from its own group and also beans whose group is exactly UART. A
        // UART bean returns true, while a bean from any other group, such as SPI, returns false.
        return bean.getGroup().equals(getGroup()) || bean.getGroup().equals("UART");
    }

}
