/*
 * Drives pin-manager code generation for one device family. It plugs in its own set-value object
 * and token manager, and builds a key helper. On generation it collects interrupt, configuration,
 * LAT/TRIS register and per-pin data into a generator that picks the template files.
 * createCustomKeys must run before getGeneratableItems, because every lookup there goes through
 * the key helper it creates. Per-pin data comes from classifying each device pin by its stored
 * settings and keeping only the pins classed as digital or I/O.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenManager;
import com.microchip.mcc.core.pinManager.DeviceState;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.NumberUtils;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@MCCHelpMap(helpFilePath = "pin.hs", helpTopicMapId = "mcu8_pin_controls")
public class PinManagerControllerJ60 extends BasePinManagerController {

    /**
     * Set only by createCustomKeys, and null until then.
     */
    private KeyHelper keyHelper;

    @Override
    public SetValueJ60 createSetValue() {
        return new SetValueJ60(this);
    }

    public BasePinManagerTokenManager createPinManagerTokenManager() {
        return new PinManagerTokenManagerJ60(this);
    }

    public void createCustomKeys() {
        keyHelper = new KeyHelper(getTokenManager());
    }

    // PIC18F97J60 Family/PIC18F87J60 Family
    public Collection<IGeneratable> getGeneratableItems() {
        PinManagerGenerator generator = new PinManagerGenerator();
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        List<IGeneratable> listGeneratables = new ArrayList<>();
        SettingKey settingKey;
        // The module is set before addMetaData because that call reads the module's name.
        generator.setModule(getModule());
        generator.addMetaData();


        // Tries the three interrupt names in this order and keeps the first one found. If none is
        // found, no interrupt items reach the generator.
        Interrupt interrupt = keyHelper.getInterruptRegister("IOCI");

        if (interrupt == null) {
            interrupt = keyHelper.getInterruptRegister("RBI");
            if (interrupt == null) {
                interrupt = keyHelper.getInterruptRegister("RABI");
            }
        }
        if (interrupt != null) {
            settingKey = getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "enable");
            // Compares the stored enable value with "enabled", ignoring case. This flag and
            // isInterruptEnabled below read the same setting, so they always agree.
            boolean isVectoredInterrupt = ("enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKey))) ? true : false;
            generator.addItem("isInterruptOnChangeEnabled", isVectoredInterrupt);
            if (settingKey != null) {
                boolean isIoc = "enabled".equalsIgnoreCase((String) tokenStore.getValue(settingKey)) ? true : false;
                generator.addItem("isInterruptEnabled", isIoc);
                generator.addItem("GlobalInterruptOnChangeEnableBit", interrupt.getEnable());
                generator.addItem("GlobalInterruptOnChangeFlag", interrupt.getFlag());
                generator.addItem("InterruptEnableBit", interrupt.getEnable());
                generator.addItem("GroupInterruptFlag", interrupt.getFlag());
            }
        }
        // Passes the name of the PCFG bits and the ADCON1 value, formatted as two hex digits, to
        // the templates.
        String configBits = keyHelper.getRegisterSettingBitName("PCFG");
        String configBitsvalue = keyHelper.getStringValueForKey("REG", "ADCON1");
        String hexValue = NumberUtils.convertToHexString(configBitsvalue, 2);
        generator.addItem("ConfigurationControlBitsName", configBits);
        generator.addItem("ConfigurationControlBitsValue", hexValue);
        generator.addItem("LATReg", keyHelper.getKeyDataRegisterList(new String[]{"LATE", "LATJ", "LATD", "LATA", "LATF", "LATB", "LATG", "LATC", "LATH"}));
        generator.addItem("TRISReg", keyHelper.getKeyDataRegisterList(new String[]{"TRISE", "TRISF", "TRISA", "TRISG", "TRISB", "TRISH", "TRISC", "TRISD", "TRISJ"}));
        generator.addItem("PORTbitsSettings", getSelectedPinData());
        listGeneratables.addAll(generator.getItems(device));

        return listGeneratables;

    }

    /**
     * Builds one entry per pin classed as digital or I/O, in the device's pin order. Every entry
     * is marked selected because isSelectedPin returns true.
     */
    private List<PinManagerPinKeyData> getSelectedPinData() {
        PinManagerPinKeyData pinKeyData;
        List<PinManagerPinKeyData> pinList = new ArrayList<>();
        PIN_BEHAVIOUR pb;
        for (Pin eachPin : deviceDescription.getPins()) {
            pb = getPinBehaviour(eachPin);
            if ((pb == PIN_BEHAVIOUR.PIN_DIGITAL) || pb == PIN_BEHAVIOUR.PIN_IO) {
                pinKeyData = new PinManagerPinKeyData();
                pinKeyData.setIsSystemPin(isSystemPin(eachPin));
                pinKeyData.setIsSelected(isSelectedPin());
                pinKeyData.setPinName(eachPin.getName());
                pinKeyData.setCustomName(getCustomName(eachPin));
                pinKeyData.setTrisName(getTrisName(eachPin));
                pinKeyData.setLatName(getLatName(eachPin));
                pinKeyData.setPortName(getPortName(eachPin));
                pinKeyData.setAnselName(getANSELName(eachPin));
                pinList.add(pinKeyData);
            }
        }
        return pinList;
    }

    public DeviceState accessDeviceState() {
        return deviceState;
    }

    private static enum PIN_BEHAVIOUR {
        PIN_IO,
        PIN_PERIPHERAL,
        PIN_UNSELECTED,
        PIN_DIGITAL,
    }

    /**
     * The checks run in order and the first match wins. Disabled with input, analog and no custom
     * name is unselected, and so is disabled with all three values empty. A CUST value of input or
     * output is I/O. Digital ANSEL, an input CUST value, output TRIS or any custom name is
     * digital. Otherwise a non-system pin is peripheral and a system pin stays unselected.
     * Example: a pin with CUST disabled but a custom name skips the first three checks and is
     * classed digital.
     */
    private PIN_BEHAVIOUR getPinBehaviour(Pin pin) {
        String keyVal = keyHelper.getStringValueForKey("CUST", pin.getName());
        PIN_BEHAVIOUR behaviourState = PIN_BEHAVIOUR.PIN_UNSELECTED;
        String pinValue = keyHelper.getStringValueForKey("CUST", pin.getName());
        String ansValue = keyHelper.getStringValueForKey("SET", pin.getAnsel());
        String trisValue = keyHelper.getStringValueForKey("SET", pin.getTris());
        String customName = getCustomName(pin);
        if ("disabled".equals(pinValue) && "input".equals(trisValue) && "analog".equals(ansValue) && "".equals(customName)) {
            behaviourState = PIN_BEHAVIOUR.PIN_UNSELECTED;
        } else if (("disabled".equals(pinValue)) && "".equals(trisValue) && "".equals(ansValue) && "".equals(customName)) {
            behaviourState = PIN_BEHAVIOUR.PIN_UNSELECTED;
        } else if ("input".equals(keyVal) || "output".equals(keyVal)) {
            behaviourState = PIN_BEHAVIOUR.PIN_IO;
        } else if (("digital".equals(ansValue)) || "input".equals(pinValue) || ("output".equals(trisValue)) || !"".equals(customName)) {
            behaviourState = PIN_BEHAVIOUR.PIN_DIGITAL;
        } else if (!isSystemPin(pin)) {
            behaviourState = PIN_BEHAVIOUR.PIN_PERIPHERAL;
        }
        return behaviourState;
    }

    /**
     * Looks up the alias "ansel" plus the pin name, the same name the J60 token manager gives its
     * ANSEL settings. A key named anselRA0 yields anselRA0bits.anselRA0; a pin without such a key
     * gives null.
     */
    private String getANSELName(Pin pin) {
        SettingKey key = getTokenManager().getSettingKeyForAlias("ansel" + pin.getName());
        if (key != null) {
            return (key.getName().concat("bits.".concat(key.getName())));
        }
        return null;
    }

    private String getLatName(Pin pin) {
        return keyHelper.getRegisterSettingBitName(pin.getLat());
    }

    /**
     * Joins PORT, the pin's port and the pin name, so port A and pin RA0 give PORTAbits.RA0.
     */
    private String getPortName(Pin pin) {
        return "PORT".concat(pin.getPort().concat("bits.".concat(pin.getName())));
    }

    private boolean isSelectedPin() {
        return true;
    }

    private String getTrisName(Pin pin) {
        return keyHelper.getRegisterSettingBitName(pin.getTris());
    }

    /**
     * Returns an empty string when the pin has no custom-name key, which getPinBehaviour relies on
     * when it compares the name with "".
     */
    private String getCustomName(Pin pin) {
        ITokenKey key = getTokenManager().getCustomNameKey(pin.getName());
        String customName = "";
        if (key != null) {
            customName = keyHelper.getStringValueForKey("CUST", key.getName());
        }
        return customName;
    }

    /*
     * Returns whether the pin is a system pin. System pins are
     * POWER, RESET, and EXTERNAL OSCILLATOR
     */
    private boolean isSystemPin(Pin pin) {
        // A pin counts as a system pin if any alias lists one of the three modules. The loop stops
        // at the first hit, and an empty alias list gives false.
        boolean isSystemPin = false;
        List<PinAlias> pinAliasList = pin.getPinAlias();
        if (!pinAliasList.isEmpty()) {
            for (PinAlias alias : pinAliasList) {
                List<String> pinModuleList = Arrays.asList(alias.getModules());
                if (pinModuleList.contains("POWER")
                        || pinModuleList.contains("RESET")
                        || pinModuleList.contains("EXTERNAL OSCILLATOR")) {
                    isSystemPin = true;
                    break;
                }
            }
        }
        return isSystemPin;
    }

}
