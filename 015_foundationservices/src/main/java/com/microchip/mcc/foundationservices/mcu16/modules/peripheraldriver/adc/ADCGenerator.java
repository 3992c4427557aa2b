/*
 * Sets up ADC code generation with ADCTokenModelAdapter as the model source, and picks the
 * template base name from the project device at construction time.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BasePeripheralGenerator;
import com.microchip.mcc.core.service.ServiceFactory;

public class ADCGenerator extends BasePeripheralGenerator {

    public ADCGenerator(ADCController controller, String templateBaseName){
        super(controller, new ADCTokenModelAdapter(controller));

        boolean pic32MM = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).isPIC32MM();
        if (pic32MM) {
            // E.g. "ADC" becomes "adc_pic32mm" on PIC32MM and "adc" otherwise. The choice is fixed
            // once the generator exists, so a later device change needs a new generator.
            this.templateBaseName = templateBaseName.toLowerCase()+"_pic32mm";
        } else {
            this.templateBaseName = templateBaseName.toLowerCase();
        }
    }
}
