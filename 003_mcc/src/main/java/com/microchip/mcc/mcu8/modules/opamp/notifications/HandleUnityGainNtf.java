/*
 * Builds the alert list for the op-amp's unity-gain configuration from the posChannel setting.
 * validate returns the positive-channel alerts first, then those from dependentModules.
 * dependentModules checks the value against DAC1 and DAC2 prefix patterns through a
 * NotificationHelper that the constructor binds to the controller's module.
 */
package com.microchip.mcc.mcu8.modules.opamp.notifications;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.NotificationHelper;
import com.microchip.mcc.mcu8.modules.opamp.helper.ModuleHelper;

import java.util.ArrayList;
import java.util.List;

public class HandleUnityGainNtf {
	
	private KeyHelper kh;
	private IModuleController controller;
	private NotificationHelper ntf;
	
	public HandleUnityGainNtf(KeyHelper kh, IModuleController controller) {
		this.kh = kh;
		this.ntf = new NotificationHelper();
		this.ntf.setModule(controller.getModule());
		this.controller = controller;
	}
	
	public List<ANotification> validate() {
		List<ANotification> result = new ArrayList<ANotification>();
		
		result.addAll(positiveChannel());
		result.addAll(dependentModules());
		
		return result;
	}
	
	private List<ANotification> positiveChannel() {
		
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		String posChann = this.kh.cKeyValueFromTs("posChannel");
		// Only a GSEL selection, in any letter case, yields an alert, which is raised against the
		// controller and marked WARNING. posChann must be non-null, or this call throws.
		if(posChann.equalsIgnoreCase("GSEL")){
			ANotification signalAlert = new NotificationAlert(controller, "Invalid selection for Positive Channel in this configuration");
			signalAlert.propertyType().setValue("WARNING");
			ModuleHelper.isModuleLoaded(posChann);
			alertList.add(signalAlert);
		}
		
		return alertList;
	}
	
	private List<ANotification> dependentModules() {
		
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		// Checks the same setting once per DAC and joins the results in DAC1, DAC2 order.
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("posChannel"),"DAC1.*", "DAC1"));
		alertList.addAll(ntf.showDependentModuleNtf(this.kh.cKeyValueFromTs("posChannel"),"DAC2.*", "DAC2"));
		
		return alertList;
	}

}
