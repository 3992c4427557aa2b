/*
 * Sets up code generation for a UART controller, pairing it with a UARTTokenModelAdaptor and
 * choosing the template base name.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart_irda_upb;

import com.microchip.mcc.core.generation.BasePeripheralGenerator;

public class UARTGenerator extends BasePeripheralGenerator {

    public static final String TEMPLATE_NONINTERRUPT = "uart_polling";
    public static final String TEMPLATE_INTERRUPT = "uart";
    public static final String TEMPLATE_DEFAULT = TEMPLATE_NONINTERRUPT;

    public UARTGenerator(UARTController controller, String templateBaseName) {
        super(controller, new UARTTokenModelAdaptor(controller));
        // A null template name falls back to TEMPLATE_DEFAULT, the polling template
        // "uart_polling"; any other value is used as given.
        if(templateBaseName == null) {
            this.templateBaseName = TEMPLATE_DEFAULT;
        }
        else {
            this.templateBaseName = templateBaseName;
        }
    }
    
}
