/*
 * PWM controller for devices without PPS or with a non-v1 APFCON module. It adds a "nonpps" custom
 * key and, before each load or reload, registers an output pin mapper for each output-enable
 * setting the device defines.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.util.EnablePinMapper;

@MCCHelpMap(helpFilePath = "pwm.hs", helpTopicMapId = "mcu8_pwm_controls")
public class PWMNonPPSController extends PWMPPSController {
		
	/**
	 * The custom key is added with the value "enabled", after the keys created by the base class.
	 */
	private static final String NON_PPS_PIN = "nonpps";

	@Override
	protected void createCustomKeys(){
		super.createCustomKeys();
		tokenKeys.addCustomKey(NON_PPS_PIN,"enabled");
	}
	
	@Override
	protected void load() {
		addPinMappers();
		super.load();
	}

	@Override
	protected void reload() {
		addPinMappers();
		super.reload();
	}

	/**
	 * Each of PWMOE and PWMOE0 to PWMOE3 is mapped only when the device has that setting. The
	 * numbered enables map pin names built from the instance and index; for instance 1, PWMOE2
	 * maps "PWM12". PWMOE uses the fixed text PWM\d, with no instance number.
	 */
	private void addPinMappers() {

		
		if(tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE)!=null){
			pinManager.addOutputPinMapper(
					new EnablePinMapper(
							tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE),"PWM\\d"));
		}
		if(tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE0)!=null){
			pinManager.addOutputPinMapper(
					new EnablePinMapper(
							tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE0),"PWM"+instance+"0"));
		}
		if(tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE1)!=null){
			pinManager.addOutputPinMapper(
					new EnablePinMapper(
							tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE1),"PWM"+instance+"1"));
		}
		if(tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE2)!=null){
			pinManager.addOutputPinMapper(
					new EnablePinMapper(
							tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE2),"PWM"+instance+"2"));
		}
		if(tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE3)!=null){
			pinManager.addOutputPinMapper(
					new EnablePinMapper(
							tokenKeys.getSettingKeyForAlias(KeyConstants.SETTING_PWMOE3),"PWM"+instance+"3"));
		}
		
	}

}
