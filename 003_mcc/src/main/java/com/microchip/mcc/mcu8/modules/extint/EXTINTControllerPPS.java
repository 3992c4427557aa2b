package com.microchip.mcc.mcu8.modules.extint;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

/**
 * Controller for external interrupts on devices with Peripheral Pin Select: it adds pin mapping
 * and PPS setting refresh on top of the non-PPS controller.
 */
@MCCHelpMap(helpFilePath = "extint.hs", helpTopicMapId = "mcu8_extint_controls")
public class EXTINTControllerPPS extends EXTINTControllerNonPPS {

    /**
     * For each interrupt pin, a pin listed as a remappable alias in the Pin Manager gets PPS input
     * enabled. Any other pin gets a fixed digital input mapper tied to the pin's custom enable
     * key.
     */
    @Override
    public void addPinMapper() {
        //1. get module desc file
        PeripheralModuleDescription moduleDescription = (PeripheralModuleDescription) ((PeripheralModule) module).getModuleDescription();
        DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        //2. loop through interrupts in module desc file.
        for (Interrupt interrupt : moduleDescription.getInterrupts()) {
            //3. make sure we have an enable ctrl for the interrupt. If one exists then get it.
            String pinName = getPinName(interrupt.getName());
            if (isINTxPinPps(pinName)) {
                pinManager.setPpsInputEnabled(this, pinName, tokenKeys.getCustomKeyForName(pinName));
            } else {
                pinManager.addDigitalInputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName(pinName), pinName));
            }
        }
    }

    /**
     * True only if the Pin Manager's "remap" property lists an alias equal to pinName, ignoring
     * case. A device without that property gives false.
     */
    protected boolean isINTxPinPps(String pinName) {
        ManagerModuleDescription pinManagerDescription = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Pin Manager");
        for (AdditionalProperties property : pinManagerDescription.getAdditionalProperties()) {
            if (property.getName().equals("remap")) {
                for (PinAlias pinalias : property.getPinAlias()) {
                    if (pinalias.getAlias().equalsIgnoreCase(pinName)) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    @Override
    protected void reload() {
        // Pin mappers are registered before the base class reloads.
        addPinMapper();
        super.reload();
    }

    @Override
    protected void load() {
        // Same order as reload: mappers first, then the base load.
        addPinMapper();
        super.load();
        //1. get module desc file
        PeripheralModuleDescription moduleDescription = (PeripheralModuleDescription) ((PeripheralModule) module).getModuleDescription();
        DeviceDescription d = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        //2. loop through interrupts in module desc file.
        for (Interrupt interrupt : moduleDescription.getInterrupts()) {
            //3. make sure we have an enable ctrl for the interrupt. If one exists then get it.
            String pinName = getPinName(interrupt.getName());
            // Refresh the pin's PPS setting so values derived from it are recomputed after
            // loading. The pin name plus "PPS" alias is tried first, then an RPINR setting with
            // the pin name as alias. A pin with neither is left alone.
            if (pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pinName + "PPS") != null) {
                tokenStore.refresh(pinManager.getPinManagerTokenManager().getSettingKeyForAlias(pinName + "PPS"));
            } else {
                if (pinManager.getPinManagerTokenManager().getSettingKeyForAlias("RPINR", pinName) != null) {
                    tokenStore.refresh(pinManager.getPinManagerTokenManager().getSettingKeyForAlias("RPINR", pinName));
                }
            }
        }
    }

    @Override
    protected boolean calculateDerivedValues(ITokenKey key) {
        PeripheralModuleDescription moduleDescription = (PeripheralModuleDescription) ((PeripheralModule) module).getModuleDescription();
        for (Interrupt interrupt : moduleDescription.getInterrupts()) {
            //3. make sure we have an enable ctrl for the interrupt. If one exists then get it.
            String pinName = getPinName(interrupt.getName());
            CustomKey ck = tokenKeys.getCustomKeyForName(pinName);
            //4. If enable is changed.. handle pins.
            if (key.equals(ck)) {
                // A change to a pin's custom enable key goes to the base class pin handling.
                super.handleInterruptPinKeys(key);
            }
            //5. if the interrupt enable setting is changed, copy its value to the enable ctrl for that pin.
            if (key.equals(tokenKeys.getSettingKeyForAlias(interrupt.getName(), "enable"))) {
                // Copying into the custom key keeps the pin enable in step with the interrupt
                // enable setting. That key change then reaches the pin handling above.
                tokenStore.setValue(ck, tokenStore.getValue(key));
            }
        }
        if (interruptEnableKeyMap.values().contains(key)) {
            enableInterrupt(key, (String) tokenStore.getValue(key));
        }
        // Always reports true, whatever the key.
        return true;
    }

}
