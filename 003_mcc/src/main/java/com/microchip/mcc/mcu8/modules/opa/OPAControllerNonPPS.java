/*
 * Extends the PPS controller for devices without PPS by wiring OPA pins through pin-manager
 * mappers tied to the channel settings, unity gain and two custom on/off keys. load and reload
 * create or fetch the custom keys, build the negative-channel mapper when OPANCH exists, and
 * register mappers before the base class continues. Changes to OPACON.OPAUG add or remove that
 * negative mapper, and validate adds an alert for each custom pin key set to "disabled".
 */
package com.microchip.mcc.mcu8.modules.opa;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.IPinMapper;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@MCCHelpMap(helpFilePath = "opa.hs", helpTopicMapId = "mcu8_opa_controls")
public class OPAControllerNonPPS extends OPAControllerPPS {

	private static final String OUTPUT_PIN = "OPAmpOutputKey";
	private static final String INPUT_NEG_PIN = "OPAmpInputNegativeKey";


	/**
	 * These custom keys feed the output and negative-input EnablePinMappers; validate raises
	 * alerts when they are "disabled".
	 */
	private ITokenKey outChannelKey;
	private ITokenKey inNegativeChannelKey;
	/**
	 * Kept so the OPAUG handler can remove and re-add the same instance; it stays null when the
	 * device has no OPANCH setting.
	 */
	private IPinMapper negInputPinMapper;


	public OPAControllerNonPPS() {

	}

	@Override
	protected void createCustomKeys() {
		super.createCustomKeys();
		
		outChannelKey = tokenKeys.addCustomKey(OUTPUT_PIN, "enabled"); 
		inNegativeChannelKey = tokenKeys.addCustomKey(INPUT_NEG_PIN, "enabled"); 
	}

	@Override
	protected void load() {
		// Built before addMappers, which registers this field whenever OPANCH exists.
		if (tokenKeys.getSettingKeyForAlias("OPANCH") != null)
			this.negInputPinMapper = new NegativeChannelMapper(); 
		
		addMappers();
		super.load();
	}

	@Override
	protected void reload() {
		// On reload the custom keys already exist, so they are looked up by name instead of being
		// created.
		outChannelKey = tokenKeys.getCustomKeyForName(OUTPUT_PIN); 
		inNegativeChannelKey = tokenKeys.getCustomKeyForName(INPUT_NEG_PIN); 
		if (tokenKeys.getSettingKeyForAlias("OPANCH") != null)
			this.negInputPinMapper = new NegativeChannelMapper(); 
		addMappers();
		super.reload();
	}

	@Override
	protected void unload() {
		super.unload();
	}

	class opUnityGainMapper extends BasePinMapper {
		public opUnityGainMapper() {
			// Only the OPAIN-_pin option of OPAUG maps to a pin, the OPAnIN- input; OPA_Output has
			// no entry, so it claims no input pin. An empty instance becomes "1".
			String localInst = "1";
			if (!instance.isEmpty())
				localInst = instance;
			key = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_OPACON, KeyConstants.SETTING_OPAUG);
			map.put(KeyConstants.PIN_OPAUG_SETTING_IN_PATTERN,
					"OPA" + localInst + "IN\\-");

		}
	}

	class opAmpChannelMapper extends BasePinMapper {
		public opAmpChannelMapper() {
			key = tokenKeys.getSettingKeyForAlias("OPACON", "OPACH");
			String localInst = "1";
			if (!instance.isEmpty())
				localInst = instance;
			// The OPAnIN option is mapped to the OPAnIN+ pin by hand.
			map.put("OPA" + localInst + "IN", "OPA" + localInst + "IN\\+");
		}
	}

	class PositiveChannelMapper extends BasePinMapper {
		public PositiveChannelMapper() {

			key = tokenKeys.getSettingKeyForAlias("OPAPCH");
			Setting keyPchSetting = tokenKeys.getSettingKeyForAlias("OPAPCH").getSetting();
			String localInst = "1";
			if (!instance.isEmpty())
				localInst = instance;

			// Each option is mapped only if the setting offers it. The values are regexes: with
			// instance "2", option OPA2IN0+ maps to OPA2IN(|0)\+, which matches pin OPA2IN+ or
			// OPA2IN0+.
			if (keyPchSetting.getOptionByName("OPA" + localInst + "IN+") != null)
				map.put("OPA" + localInst + "IN+", "OPA" + localInst + "IN\\+");

			if (keyPchSetting.getOptionByName("OPA" + localInst + "IN0+") != null)
				map.put("OPA" + localInst + "IN0+", "OPA" + localInst + "IN(|0)\\+");

			if (keyPchSetting.getOptionByName("OPA" + localInst + "IN1+") != null)
				map.put("OPA" + localInst + "IN1+", "OPA" + localInst + "IN1\\+");
		}
	}

	class NegativeChannelMapper extends BasePinMapper {
		public NegativeChannelMapper() {
			key = tokenKeys.getSettingKeyForAlias("OPANCH");

			Setting keyNchSetting = tokenKeys.getSettingKeyForAlias("OPANCH").getSetting();

			String localInst = "1";
			if (!instance.isEmpty())
				localInst = instance;

			// Uses the same scheme for negative inputs, so OPA1IN0- matches pin OPA1IN- or
			// OPA1IN0-.
			if (keyNchSetting.getOptionByName("OPA" + localInst + "IN-") != null)
				map.put("OPA" + localInst + "IN-", "OPA" + localInst + "IN\\-");

			if (keyNchSetting.getOptionByName("OPA" + localInst + "IN0-") != null)
				map.put("OPA" + localInst + "IN0-", "OPA" + localInst + "IN(|0)\\-");

			if (keyNchSetting.getOptionByName("OPA" + localInst + "IN1-") != null)
				map.put("OPA" + localInst + "IN1-", "OPA" + localInst + "IN1\\-");
		}
	}

	/**
	 * Registers one mapper for each channel setting the device has, plus the output pin, which is
	 * always mapped through outChannelKey.
	 */
	private void addMappers() {
		String localInst = "1";
		if (!instance.isEmpty())
			localInst = instance;
		
		if (tokenKeys.getSettingKeyForAlias("OPAPCH") != null)
			pinManager.addAnalogInputPinMapper((new PositiveChannelMapper()));
		
		if (tokenKeys.getSettingKeyForAlias("OPANCH") != null)
			pinManager.addAnalogInputPinMapper((negInputPinMapper));
		
		// With OPACH, the inverting input follows OPAUG when that setting exists; otherwise the
		// custom negative-input key turns the OPAnIN- pin on or off.
		if (tokenKeys.getSettingKeyForAlias("OPACH") != null) {
			pinManager.addAnalogInputPinMapper(new opAmpChannelMapper());
			if (tokenKeys.getSettingKeyForAlias(KeyConstants.REG_OPACON, KeyConstants.SETTING_OPAUG) != null) {
				pinManager.addAnalogInputPinMapper(new opUnityGainMapper());
			}
			else
				pinManager.addAnalogInputPinMapper(new EnablePinMapper(tokenKeys.getCustomKeyForName(INPUT_NEG_PIN),"OPA" + localInst + "IN\\-"));
		}
		
		pinManager.addAnalogOutputPinMapper(new EnablePinMapper(outChannelKey, "OPA" + localInst + "OUT"));
		
	}

	@Override
	protected List<ANotification> validate(Set<ITokenKey> transaction){
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		alertList = super.validate(transaction);		
		
		if (tokenStore.hasValue(outChannelKey) && ((String) tokenStore.getValue(outChannelKey)).equals("disabled"))
			alertList.add(new NotificationAlert(this, "The OPA" + instance + "OUT pin is not assigned"));
		
		if (tokenStore.hasValue(inNegativeChannelKey) && ((String) tokenStore.getValue(inNegativeChannelKey)).equals("disabled"))
			alertList.add(new NotificationAlert(this, "The OPA" + instance + "IN- pin is not assigned"));
		
		return alertList;
	}

	private void addRemoveNegativeInputPinMapper(String value) {
		// The match is case-insensitive: OPA_Output removes the negative-channel mapper and
		// OPAIN-_pin adds it back. Any other value changes no mapper, but the pin manager still
		// refreshes.
		if (value.equalsIgnoreCase(KeyConstants.PIN_OPAUG_SETTING_OUT_PATTERN)) {
			if (this.negInputPinMapper != null)
			{
				pinManager.removeInputPinMapper(this.negInputPinMapper);
			}
		} else if (value.equalsIgnoreCase(KeyConstants.PIN_OPAUG_SETTING_IN_PATTERN)) {
			if (this.negInputPinMapper != null)
			{
				pinManager.addAnalogInputPinMapper(this.negInputPinMapper);
			}
		}

		pinManager.refresh();
	}

	@MCCOnSetFunction(registerAlias = KeyConstants.REG_OPACON, settingAlias = KeyConstants.SETTING_OPAUG)
	public void handleOnSetOPACON_OPAUG(ITokenKey key) {
		String settingValue = (String) tokenStore.getValue(key);

		if (!settingValue.isEmpty()) {
			addRemoveNegativeInputPinMapper(settingValue);
		}
	}
	
}
