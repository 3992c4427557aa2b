/*
 * Token manager for the J60 device family. It builds ANSEL keys only for pins listed in a fixed
 * pin-name table and maps each such pin to its PCFG value. The table is filled in the constructor
 * after the base constructor runs. Both getAnselKey and getPcfgValue read it, so a pin missing
 * from the table gets no ANSEL key and no PCFG value.
 */
package com.microchip.mcc.mcu8.pinManager;

import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinManagerTokenManager;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// PIC18F97J60 Family/PIC18F87J60 Family
public class PinManagerTokenManagerJ60 extends BasePinManagerTokenManager {

    /**
     * Maps a pin name to its table value; only the names present here take part.
     */
    private final Map<String, Integer> pcfgValueMap = new HashMap<>();

    public PinManagerTokenManagerJ60(IModuleController controller) {
        super(controller);
        setRegisterWidth("0x8");
        setPcfgValueMap();
    }

    protected ITokenKey getPcfgKey() {
        return getSettingKeyForAlias("ADCON1", "PCFG");
    }

    private void setPcfgValueMap() {
        pcfgValueMap.put("RA0", 0x0F);
        pcfgValueMap.put("RA1", 0x0E);
        pcfgValueMap.put("RA2", 0x0D);
        pcfgValueMap.put("RA3", 0x0C);
        pcfgValueMap.put("RA5", 0x0B);
        pcfgValueMap.put("RF0", 0x0A);
        pcfgValueMap.put("RF1", 0x09);
        pcfgValueMap.put("RF2", 0x08);
        pcfgValueMap.put("RF3", 0x07);
        pcfgValueMap.put("RF4", 0x06);
        pcfgValueMap.put("RF5", 0x05);
        pcfgValueMap.put("RF6", 0x04);
        pcfgValueMap.put("RH4", 0x03);
        pcfgValueMap.put("RH5", 0x02);
        pcfgValueMap.put("RH6", 0x01);
        pcfgValueMap.put("RH7", 0x00);
    }

    /**
     * Returns null when the key maps to no pin, or when that pin has no entry in the table.
     */
    protected Integer getPcfgValue(ITokenKey anselKey) {
        Pin pin = getAnselPin(anselKey);
        if (pin == null) {
            return null;
        }
        return pcfgValueMap.get(pin.getName());
    }

    /**
     * Builds a one-setting register named "ansel" plus the pin name, with mask 0x00 and options
     * digital as 0 and analog as 1. Analog's alias is passed as the setting's last argument. The
     * controller later finds the key through that same name; for pin RA0 both register and setting
     * are named anselRA0.
     */
    protected ITokenKey getAnselKey(com.microchip.mcc.core.device.Pin pin) {
        if (!pcfgValueMap.containsKey(pin.getName())) {
            return null;
        }
        String pinName = pin.getName();
        String anselName = "ansel" + pinName;
        String mask = "0x00";
        ITokenKey settingKey;
        Option digital = new Option(FunctionType.DIGITAL.toString(), "0", "Digital");
        Option analog = new Option(FunctionType.ANALOG.toString(), "1", "Analog");
        Setting anselSetting = new Setting(anselName, anselName, mask, analog.getAlias());
        Register anselRegister = new Register(anselName, anselName, getRegisterWidth());
        anselRegister.addSetting(anselSetting);
        anselSetting.getOptions().add(digital);
        anselSetting.getOptions().add(analog);
        settingKey = createAttributeKeys(anselRegister, anselSetting);
        return settingKey;
    }

    @Override
    protected boolean isAnselKey(ITokenKey key) {
        return super.isAnselKey(key);
    }

    @Override
    protected Set<ITokenKey> getAnselKeys() {
        return super.getAnselKeys();
    }

}
