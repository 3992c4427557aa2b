/*
 * Builds the ADC generation model on top of the mcu16 adaptor. addSettingsAndData stores an
 * adcModelClass under "settings" and a base modelData under "data". adcModelClass extends the base
 * model with the controller's channel list, a channel count and adcGlobalSettings, which adds a
 * PIC32MM flag read from the project device. filterRegistersForGeneration drops registers whose
 * alias contains any of six substrings.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.adc;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.LegacyPeripheralAdaptor;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.foundationservices.mcu16.generation.Mcu16LegacyPeripheralAdaptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ADCTokenModelAdapter extends Mcu16LegacyPeripheralAdaptor {

    public ADCTokenModelAdapter(ADCController controller) {
        super(controller);
    }

    @Override
    public void addSettingsAndData(Map<String, Object> configuration) {

        // Both objects are inner instances bound to this adapter. Their getters read the
        // controller and device when called, not when this configuration is built.
        configuration.put("settings", new adcModelClass());
        configuration.put("data", new LegacyPeripheralAdaptor.modelData(this));
    }

    public class adcModelClass extends LegacyPeripheralAdaptor.pcgModelClass {

        @Override
        public adcGlobalSettings getGlobalSettings() {
            return new adcGlobalSettings();
        }
        
        public adcModelClass() {
            super(ADCTokenModelAdapter.this);
        }
        
        /**
         * The cast relies on the controller being an ADCController, the only type this adapter's
         * constructor accepts.
         */
        public Collection<ADCChannelData> getChannels(){
            return ((ADCController) ADCTokenModelAdapter.this.controller).getChannels();
        }
            
        public String getNumberOfChannels() {
             // Returned as text, e.g. "4" for four channels; it calls getChannels again rather
             // than reusing an earlier list.
             return Integer.toString(((ADCController) ADCTokenModelAdapter.this.controller).getChannels().size());
        }
    }
    
    public class adcGlobalSettings extends LegacyPeripheralAdaptor.GlobalSettings {

        public adcGlobalSettings() {
            super(ADCTokenModelAdapter.this);
        }

        public String getPIC32MM() {
            // Returns the text "true" or "false" rather than a boolean.
            DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            if (deviceDescription.isPIC32MM()) {
                return "true";
            } else {
                return "false";
            }
        }
    }
    
        // Filters the list of registers from the register map
    public List<LegacyPeripheralAdaptor.registerData> filterRegistersForGeneration(List<LegacyPeripheralAdaptor.registerData> registers) {

        List<LegacyPeripheralAdaptor.registerData> filteredList = new ArrayList<>();
        for (LegacyPeripheralAdaptor.registerData reg : registers) {
            // contains matches anywhere in the alias, so e.g. "ADC1BUF0" and "AD1CON4" are both
            // dropped. Kept registers stay in their original order.
            if (!reg.getAlias().contains("BUF")
                    && !reg.getAlias().contains("CHITL")
                    && !reg.getAlias().contains("CTMENL")
                    && !reg.getAlias().contains("CON4")
                    && !reg.getAlias().contains("CON5")
                    && !reg.getAlias().contains("RESDMA")) {
                filteredList.add(reg);
            }
        }
        return filteredList;
    }

}
