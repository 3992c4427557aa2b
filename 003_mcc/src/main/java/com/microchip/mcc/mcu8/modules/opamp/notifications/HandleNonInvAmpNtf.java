/*
 * Produces warnings for the non-inverting-amplifier configuration by comparing settings read
 * through the key helper with the values this mode needs. validate runs five checks in order
 * (positive channel, negative channel, negative source, feedback mode and DAC dependency) and
 * returns their warnings concatenated. Each check adds at most one warning, except the dependency
 * check, whose output comes from the notification helper.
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

public class HandleNonInvAmpNtf {
	private KeyHelper kh;
	private IModuleController controller;
	private NotificationHelper ntf;
	
	
	public HandleNonInvAmpNtf(KeyHelper kh, IModuleController controller) {
		
		this.kh = kh;
		// The helper is tied to this controller's module once, at construction.
		this.ntf = new NotificationHelper();
		this.ntf.setModule(controller.getModule());
		this.controller = controller;
	}
	
	public List<ANotification> validate() {
		List<ANotification> result = new ArrayList<ANotification>();

		result.addAll(positiveChannel());
		result.addAll(negativeChannel());
		result.addAll(negativeSrc());
		result.addAll(feedbackMode());
		result.addAll(dependentModules());		
		
		return result;
	}
	
private List<ANotification> positiveChannel() {
		
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		String posChann = kh.cKeyValueFromTs("posChannel");
		
  // Only GSEL is rejected for the positive channel, compared ignoring case.
  if (posChann.equalsIgnoreCase("GSEL")) {

			ANotification signalAlert = new NotificationAlert(controller, "Invalid selection for Positive Channel in this configuration");
			signalAlert.propertyType().setValue("WARNING");
			ModuleHelper.isModuleLoaded(posChann);		
			alertList.add(signalAlert);
  }
		return alertList;
	}	
	
private List<ANotification> negativeChannel() {
		
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		String negChann = kh.cKeyValueFromTs("negChannel");
		
  // Any negative channel other than GSEL warns, so GSEL is the single accepted value.
  if (!negChann.equalsIgnoreCase("GSEL")) {

			ANotification signalAlert = new NotificationAlert(controller, "Invalid selection for Negative Channel in this configuration");
			signalAlert.propertyType().setValue("WARNING");
	

			alertList.add(signalAlert);
  }
		return alertList;
	}	
	

private List<ANotification> negativeSrc() {
		
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		String negSrc = kh.cKeyValueFromTs("negSrc");
  // The negative source must be Vss in this mode; any other value adds one warning.
  if (!negSrc.equalsIgnoreCase("Vss")) {

			ANotification signalAlert = new NotificationAlert(controller, "Invalid selection for Negative Source in this configuration");
			signalAlert.propertyType().setValue("WARNING");
	

			alertList.add(signalAlert);
  }
		return alertList;
	}
	
		
	


private List<ANotification> feedbackMode() {
	
	List<ANotification> alertList = new ArrayList<ANotification>();
	
	String feedbackMode = kh.cKeyValueFromTs("feedbackMode");
	
  // Feedback must be OPA1OUT, matched ignoring case; other values warn.
  if (!feedbackMode.equalsIgnoreCase("OPA1OUT")) {

		ANotification signalAlert = new NotificationAlert(controller, "Invalid selection for Feedback Mode Selection in this configuration");
		signalAlert.propertyType().setValue("WARNING");
		

		alertList.add(signalAlert);
  }
	return alertList;
}		

	private List<ANotification> dependentModules() {
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		// Only the positive channel is checked for DAC1 or DAC2 use, through patterns matching
		// values that start with those names.
		alertList.addAll(ntf.showDependentModuleNtf(kh.cKeyValueFromTs("posChannel"), "DAC1.*", "DAC1"));
		alertList.addAll(ntf.showDependentModuleNtf(kh.cKeyValueFromTs("posChannel"), "DAC2.*", "DAC2"));
		
		return alertList;
	}

	
}
