/*
 * Builds the alert list for the op-amp's hardware override source setting. validate returns the
 * alerts from dependentModules, which checks the selected source against a fixed set of timer,
 * CCP, PWM, NCO, comparator, ZCD and CLC peripherals. Each check passes the setting value, a
 * prefix pattern and a module name to a shared NotificationHelper.
 */
package com.microchip.mcc.mcu8.modules.opamp.notifications;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class HandleOverrideSrcNtf {
	
	private KeyHelper kh;
	private IModuleController controller;
	private NotificationHelper ntf;
	
	/**
	 * The helper is bound to the controller's module here, so every later showDependentModuleNtf
	 * call reports against that module.
	 */
	public HandleOverrideSrcNtf(KeyHelper kh, IModuleController controller) {
		this.kh = kh;
		this.ntf = new NotificationHelper();
		this.ntf.setModule(controller.getModule());
		this.controller = controller;
	}
	
	/**
	 * Returns a new list on each call, so callers may change it without affecting later
	 * validations.
	 */
	public List<ANotification> validate() {
		List<ANotification> result = new ArrayList<ANotification>();
		
		result.addAll(dependentModules());
		
		return result;
	}
	
	/**
	 * Runs seventeen checks in a fixed order and joins their results in that order. The setting is
	 * read again for every call rather than cached.
	 */
	private List<ANotification> dependentModules(){
		
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"TMR0.*", "TMR0"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"TMR1.*", "TMR1"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"TMR2.*", "TMR2"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"TMR3.*", "TMR3"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"TMR4.*", "TMR4"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"CCP1.*", "CCP1"));
		// For PWM the prefix and module name differ: a value starting with PWM1 maps to the module
		// named PWM1_16BIT, and likewise for PWM2 and PWM3.
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"PWM1.*", "PWM1_16BIT"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"PWM2.*", "PWM2_16BIT"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"PWM3.*", "PWM3_16BIT"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"NCO1.*", "NCO1"));
		// Comparator values use the CM prefix but refer to modules named CMP1 and CMP2.
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"CM1.*", "CMP1"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"CM2.*", "CMP2"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"ZCD.*", "ZCD"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"CLC1.*", "CLC1"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"CLC2.*", "CLC2"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"CLC3.*", "CLC3"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("hardwareOverrideSource"),"CLC4.*", "CLC4"));

		return alertList;
	}
}
