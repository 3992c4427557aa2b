package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.uart;

import com.microchip.mcc.core.generation.BasePeripheralGenerator;

/**
 * Generates the required UART source and header files.
 *
 * Uses the given template base name, or the polling template by default.
 */
 public class UARTGenerator extends BasePeripheralGenerator {
    
    public static final String TEMPLATE_NONINTERRUPT = "uart_polling";
    public static final String TEMPLATE_INTERRUPT    = "uart";
    /**
     * Template base names a caller may pass instead of the default.
     */
    public static final String TEMPLATE_DSPICINTERRUPT    = "dspicuart";
    
    public static final String TEMPLATE_DEFAULT    = TEMPLATE_NONINTERRUPT;

    public UARTGenerator(UARTController controller, String templateBaseName) {
        super(controller, new UARTTokenModelAdaptor(controller));
        // Null selects the polling template "uart_polling". Any other string, including an empty
        // one, is used unchanged.
        if(templateBaseName == null){
            this.templateBaseName = UARTGenerator.TEMPLATE_DEFAULT;
        } else{
            this.templateBaseName = templateBaseName;
        }
    }
}
