/*
 * Produces warning notifications for the direct-connection op-amp configuration. validate runs
 * four checks in a fixed order, so the result lists positive-channel, negative-channel,
 * DAC-dependency and same-pin warnings in that sequence. Every setting is fetched as a string from
 * the key helper each time a check runs.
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

public class HandleDirectConnNtf {
	private KeyHelper kh;
	private IModuleController controller;
	private NotificationHelper ntf;
	
	
	public HandleDirectConnNtf(KeyHelper kh, IModuleController controller) {
		
		this.kh = kh;
		// Binds the notification helper to this controller's module for the dependency checks.
		this.ntf = new NotificationHelper();
		this.ntf.setModule(controller.getModule());
		this.controller = controller;
	}
	
	public List<ANotification> validate() {
		List<ANotification> result = new ArrayList<ANotification>();

		result.addAll(positiveChannel());
		result.addAll(negativeChannel());
		result.addAll(dependentModules());		
		result.addAll(samePosNegSrc());
		

		return result;
	}
	
private List<ANotification> positiveChannel() {
		
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		String posChann = kh.cKeyValueFromTs("posChannel");
		
  // GSEL is not an accepted positive channel in this configuration; the match ignores case.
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
		
  // The same rule applies to the negative channel: a GSEL selection yields one warning.
  if (negChann.equalsIgnoreCase("GSEL")) {

			ANotification signalAlert = new NotificationAlert(controller, "Invalid selection for Negative Channel in this configuration");
			signalAlert.propertyType().setValue("WARNING");
			ModuleHelper.isModuleLoaded(negChann);		
			alertList.add(signalAlert);
  }
		return alertList;
	}	

	private List<ANotification> samePosNegSrc() {
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		String posSrc = kh.cKeyValueFromTs("posSrc");
		// Drops the trailing polarity sign so pins are compared by name, e.g. OPA1IN3+ and
		// OPA1IN3- both become OPA1IN3. An empty value would make substring throw.
		String posSrc0 = posSrc.substring(0, posSrc.length() - 1);
		String negSrc = kh.cKeyValueFromTs("negSrc");
		String negSrc0 = negSrc.substring(0, negSrc.length() - 1);
						
		// Default config for Differential Amp.
		// POS Source: OPA1IN0+
		// NEG Source: OPA1IN0-
		if(posSrc.equalsIgnoreCase("OPA1IN0+") && negSrc.equalsIgnoreCase("OPA1IN0-")) {
			// skip warning
		}
		// warn if posSrc and negSrc refer to the same pin, Ex. IN1+ with IN1-
		else if(posSrc0.equals(negSrc0) == true){
			// The warning severity is set on the notification's type property after construction.
			ANotification signalAlert = new NotificationAlert(controller, "Both the Positive and Negative Sources are mapped to the same pin");

			signalAlert.propertyType().setValue("WARNING");
			alertList.add(signalAlert);
		}
		
		return alertList;
	}

	private List<ANotification> dependentModules() {
		List<ANotification> alertList = new ArrayList<ANotification>();
		
		// Checks both channels against DAC1 and DAC2; the patterns match any value that begins
		// with the DAC name.
		alertList.addAll(ntf.showDependentModuleNtf(kh.cKeyValueFromTs("posChannel"), "DAC1.*", "DAC1"));
		alertList.addAll(ntf.showDependentModuleNtf(kh.cKeyValueFromTs("posChannel"), "DAC2.*", "DAC2"));
		alertList.addAll(ntf.showDependentModuleNtf(kh.cKeyValueFromTs("negChannel"), "DAC1.*", "DAC1"));
		alertList.addAll(ntf.showDependentModuleNtf(kh.cKeyValueFromTs("negChannel"), "DAC2.*", "DAC2"));
		
		return alertList;
	}

	
}
