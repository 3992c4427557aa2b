package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenModelAdapter;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.Map;
import java.util.Set;

/**
 * Adapts the pin manager model into the data model used by the token manager.
 * <p>
 * This TokenModelAdapter adds pin manager specific values (e.g. the IVT name).
 */
public class PinManagerTokenModelAdapter extends BasePinManagerTokenModelAdapter {

    /**
     * Instantiates a new PinManagerTokenModelAdapter.
     *
     * @param pinManager the pin manager controller
     */
    public PinManagerTokenModelAdapter(BasePinManagerController pinManager) {
        super(pinManager);
    }

    /**
     * Puts the "settings" and "data" model objects into the configuration.
     *
     * @param configuration the map receiving the model objects
     */
    public void addSettingsAndData(Map<String, Object> configuration) {
        // Each call puts new model objects into the configuration.
        configuration.put("settings", new pinModel());
        configuration.put("data", new pinModelData());
    }

    /**
     * The pinModel nested class is a list of settings.
     */
    public class pinModel extends mccModel {

        /**
         * Default Constructor for the model
         */
        public pinModel() {
            super();
        }

        /**
         * Returns the name of the interrupt vector.
         *
         * @return the interrupt vector name
         */
        public String getIVTName() {
            // The IVT name is read from the interrupt manager's custom key, not from a pin manager
            // key.
            return (String) tokenStore.getValue(ServiceFactory.getProjectService().getProject()
                    .getInterruptManagerController().get().getTokenManager().getCustomKeyForName("IVT_NAME"));
        }

        /**
         * Returns true if vectored interrupt is enabled
         *
         * @return true for K42 or K83 devices with multi vector enabled
         */
        public boolean isVectoredInterruptEnabled() {
            // Only K42 and K83 devices are checked for multi vector interrupts
            if(!device.getName().contains("K42") && !device.getName().contains("K83")){
                return false;            
            }
            // Any value other than "enabled", in any case, counts as disabled; the token must hold
            // a String value.
            return ((String) tokenStore.getValue(ServiceFactory.getProjectService().getProject()
                    .getInterruptManagerController().get().getTokenManager().getCustomKeyForName("MULTI_VECTOR_ENABLE"))).equalsIgnoreCase("enabled");
        }

        /**
         * Returns the "nWPUEN" value.
         * By default the bit is set = 1
         * The bit will be set = 0 only if a WPUx setting is set and the
         * matching pin has functions selected
         *
         * @return string value of the "nWPUEN" bit.
         */
        public String getnWPUENValue() {
            String retValue = "1";
            Map<Pin, Set<Function>> selectedFunctions = ((PinManagerController) pinManager).accessDeviceState().getSelectedFunctions();
            
            // Check for a pin matching a set WPU key that has functions selected
            for (ITokenKey key : ((PinManagerController) pinManager).wpuKeyList) {
                // Only WPU keys whose value is exactly "set" are considered.
                if( !"set".equals(tokenStore.getValue(key)))
                    continue;
                
                for (Pin pin : selectedFunctions.keySet()){
                    // Key names map to pin names by replacing "WPU" with "R", e.g. "WPUA0" matches
                    // pin "RA0", case-insensitively.
                    if (pin.getName().equalsIgnoreCase(key.getName().replaceAll("WPU", "R")) && !selectedFunctions.get(pin).isEmpty()){
                        retValue = "0";
                    }
                }
                // The result can only change from "1" to "0", so the first match ends the search.
                if("0".equals(retValue))
                    break;
            }
            return retValue;
        }

    }

    /**
     * The pinModelData nested class is a list of data from settings.
     */
    public class pinModelData extends modelData {
        /**
         * Default Constructor for the model data
         */
        public pinModelData() {
            super();
        }

        /*
         * Method to get the interrupt data.
         * 
         * @see com.microchip.mcc.core.pinManager.BasePinManagerTokenModelAdapter.modelData#getInterrupt(java.lang.String)
         */
        @Override
        public PinInterruptData getInterrupt(String string) {
            // Returns a new object on each call, keyed only by the given name.
            return new PinInterruptData(string);
        }	
    }

    /**
     * The PinInterruptData nested class is a list of data from settings.
     */
    public class PinInterruptData extends InterruptData {

        String interruptName;

        public PinInterruptData(String name) {
            super(name);
            interruptName = name;
        }

        public String getIRQname() {

            // Always uses the handler name of the Pin Manager's "IOCI" interrupt, whatever
            // interruptName holds.
            return "IRQ" + device.getManager("Pin Manager").getInterrupt("IOCI").getHandler_name();
        }

        public boolean isHighPriority() {
            Interrupt interrupt = module.getInterrupt(interruptName);
            SettingKey settingKeyForAlias = tokenKeys.getSettingKeyForAlias(interrupt.getAlias(), "priority");
            // High priority means the value is "enabled" in any case or exactly "1"; a null value
            // throws before the "1" check runs.
            boolean isHPEnabled = ((String) tokenStore.getValue(settingKeyForAlias)).equalsIgnoreCase("enabled")
                    || "1".equals(tokenStore.getValue(settingKeyForAlias));
            return isHPEnabled;
        }

    }

}
