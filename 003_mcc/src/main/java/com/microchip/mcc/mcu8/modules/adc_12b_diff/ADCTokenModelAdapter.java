package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import com.microchip.mcc.core.generation.LegacyPeripheralAdaptor;

import java.util.Collection;
import java.util.Map;

/**
 * Legacy adapter for the ADC class
 *
 *
 */
public class ADCTokenModelAdapter extends LegacyPeripheralAdaptor {
    public ADCController adcController;

    public ADCTokenModelAdapter(ADCController adc) {
        super(adc);
        this.adcController = adc;
    }

    /**
     * Adds the Adapters in the generation model
     * 
     * @param configuration - uses the configuration object to capture data.
     */
    public void addSettingsAndData(Map<String, Object> configuration) {
        // Each call creates fresh objects, and getchannels reads the controller's channel map at
        // the moment it is called.
        configuration.put("settings", new adcModelClass());
        configuration.put("data", new adcModelData());
    }

    /**
     * This is the new Class into wich the data from the controller is filled. It
     * extends the pcgModelClass in order to preserve the possibility to access all
     * the fiels relative to the model.
     *
     *
     */
    public class adcModelClass extends pcgModelClass {

        /**
         * {@inheritDoc} - the method uses the super's constructor
         * 
         */
        public adcModelClass() {
            super();
        }

        /**
         * 
         * @return the collection of the selected channels
         */
        public Collection<ADCChannel> getchannels() {
            // This is a live view of the map values in insertion order, so later changes to
            // channelMap show through.
            return adcController.channelMap.values();
        }

        /**
         * @param name - name of interrupt
         * @return the object
         */
        @Override
        public ADCInterruptData getInterrupt(String name) {
            // Returns null for an interrupt the peripheral description does not contain, so
            // callers must check for null.
            if (peripheralDescription.getInterrupt(name) != null) {
                return new ADCInterruptData(name);
            }
            return null;
        }
    }

    /**
     * This class define the data for the interrupt
     *
     *
     */
    public class ADCInterruptData extends InterruptData {
        /**
         * Adapter's interrupt name
         */
        String interruptName;

        /**
         * {@inheritDoc} and the interrupr name
         */
        public ADCInterruptData(String name) {
            super(name);
            interruptName = name;
        }

        /**
         * @return the string of the function
         */
        public String getFunctionName() {
            // Reads the token that holds the ISR function name for this interrupt. The stored
            // value must be a String or the cast throws.
            return (String) tokenStore
                    .getValue(tokens.getCustomKeyForName(tokens.getISRFunctionKeyName(this.interruptName)));
        }

    }

    /**
     * This class allows to fill up the modelData
     *
     *
     */
    public class adcModelData extends modelData {

        /**
         * {@inheritDoc}
         */
        public adcModelData() {
            super();
        }

        /**
         * {@inheritDoc}
         * 
         * @param intName - name of the interrupt
         */
        @Override
        public ADCInterruptData getInterrupt(String intName) {
            // Follows the same rule as adcModelClass.getInterrupt and returns null for an unknown
            // interrupt.
            if (peripheralDescription.getInterrupt(intName) != null)
                return new ADCInterruptData(intName);
            return null;
        }
    }
}
