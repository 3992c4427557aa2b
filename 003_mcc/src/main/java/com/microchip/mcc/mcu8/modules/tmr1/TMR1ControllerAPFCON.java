/*
 * Timer controller for devices that route pins through APFCON registers. On each load or reload it
 * first registers the pin mappers and then continues the normal controller cycle. The clock and
 * gate inputs are handed to the APFCON selection when a matching setting exists; otherwise they
 * get a plain digital input mapper. Oscillator pins get enable mappers only when the timer has a
 * TOSCEN setting.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.RegisterKey;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "tmr1.hs", helpTopicMapId = "mcu8_tmr1_controls")
public class TMR1ControllerAPFCON extends TMR1ControllerPPS {

    /**
     * The gate input gets a plain mapper only when no APFCON setting exists for it and the timer
     * has a TMRGE setting. If neither is present, no gate mapper is registered.
     */
    void addPinMappers() {
        if(isApfconSettingAvilable("T"+instance+"CKI")==false){
            pinManager.addDigitalInputPinMapper(new TmrClockInputMapper());
        }else{
            pinManager.setApfconEnabled(this,"T"+instance+"CKI" , tckiPinKey);  //APFCON setting
        }
        if(isApfconSettingAvilable("T"+instance+"G")==true){
            pinManager.setApfconEnabled(this,"T"+instance+"G" , gatePinKey); 
        }else{
            ITokenKey gateKey = tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TMRGE);
            if (gateKey != null) {
                pinManager.addDigitalInputPinMapper(new TmrGateInputMapper());
            }
        }
        ITokenKey oscKey = tokenKeys.getSettingKeyForAlias(KeyConstants.SET_TOSCEN);
        if (oscKey != null) {
            pinManager.addDigitalInputPinMapper(new EnablePinMapper(osoKey, "T"+instance+"OSO"));
            pinManager.addDigitalInputPinMapper(new EnablePinMapper(osiKey, "T"+instance+"OSI"));
        }
    }

    class TmrClockInputMapper extends BasePinMapper {

        public TmrClockInputMapper() {
            key = tckiPinKey;
            // For instance 3 the mapping becomes "T3CKI|T13CKI", so the clock input matches either
            // pin name.
            map.put("enabled", "T"+instance+"CKI" + "|T13CKI");
        }
    }

    class TmrGateInputMapper extends BasePinMapper {

        public TmrGateInputMapper() {
            key = gatePinKey;
            map.put("enabled", "T"+instance+"G");
        }
    }

    /**
     * The mappers are registered before super.load(), so they already exist while the base
     * controller loads.
     */
    @Override
    protected void load() {
        addPinMappers();
        super.load();
    }

    /**
     * Scans every register whose key matches "APFCON" optionally followed by one digit. It looks
     * for a setting alias ending in "SEL" whose prefix equals the function name, ignoring case.
     * For example, "T1CKISEL" in APFCON1 gives "T1CKI", which matches a request for "t1cki".
     * "APFCON12" does not match the pattern.
     */
    boolean isApfconSettingAvilable(String pinFuntionName){
        for (String apfconReg : pinManager.getPinManagerTokenManager().getRegisterKeyMap().keySet()) {
            if (apfconReg.matches("APFCON\\d?")) {
               for(Setting apfconSetting:((RegisterKey) pinManager.getPinManagerTokenManager().getRegisterKeyMap().get(apfconReg)).getRegister().getSettings()){
                   String SEL = "SEL";
                   String settingAlias = apfconSetting.getAlias();
                   if(settingAlias.endsWith(SEL)){
                       String functionName = settingAlias.substring(0, settingAlias.length()-SEL.length());
                       if(functionName.equalsIgnoreCase(pinFuntionName)){
                           return true;
                       }
                   }
               }
            }
        }
        return false;
    }


    @Override
    protected void reload() {
        addPinMappers();
        super.reload();
    }

}
