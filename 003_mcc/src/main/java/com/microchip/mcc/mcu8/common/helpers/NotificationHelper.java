/*
 * Builds lists of notification alerts tied to the controller of the module given through
 * setModule, which must be set before either show method runs. One method reports whether a
 * peripheral matching a pattern is loaded, and the other wraps a plain message in an alert.
 */
package com.microchip.mcc.mcu8.common.helpers;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NotificationHelper {
	private final String WARNING = "WARNING";
	private final String INFO = "INFO";
	private final String HINT = "HINT";

	/**
	 * Stays null until setModule is called, and both show methods dereference it.
	 */
	private IModule module = null;

	public void setModule(IModule module) {
		this.module = module;
	}

	/**
	 * Returns an empty list when either of the first two arguments is null or when
	 * optionDescription does not match the regex searchForModuleName; otherwise the list holds
	 * exactly one alert.
	 */
	public List<ANotification> showDependentModuleNtf(String optionDescription, String searchForModuleName,
			String dependentModuleInstance) {
		List<ANotification> alertList = new ArrayList<>();
		if ((null != optionDescription) && (null != searchForModuleName)) {
			if (optionDescription.matches(searchForModuleName)) {
				// module matches the search case, start showing notifications
				Set<IModule> moduleSet = ServiceFactory.getModuleService().getAllModules();
				boolean loadedModFound = false;
				String modName = "";
				// Picks the first PeripheralModule, in the set's iteration order, whose name
				// matches the regex dependentModuleInstance.
				for (IModule eachModule : moduleSet) {
					if ((eachModule instanceof PeripheralModule) && (eachModule.getName().matches(dependentModuleInstance))) {
						modName = eachModule.getName();
						break;
					}
				}
				loadedModFound = ServiceFactory.getModuleService().isModuleLoaded(modName);

				NotificationAlert alert = new NotificationAlert(module.getController(), "");
				StringBuilder sb = new StringBuilder();
				// A loaded peripheral gives an INFO alert reading "Uses peripheral <name>";
				// otherwise the alert is a WARNING asking to load it.
				if (loadedModFound){
					sb.append("Uses peripheral ");
					sb.append(modName);
					alert.setPropertyDescription(sb.toString());
					alert.propertyType().setValue(this.INFO);
				}
				else{
					sb.append("Load peripheral ");
					sb.append(modName);
					alert.setPropertyDescription(sb.toString());
					alert.propertyType().setValue(this.WARNING);
				}

				alertList.add(alert);
			}
		}
		return alertList;
	}

	/**
	 * Always returns a one-element list whose alert has msg as its description and the INFO type.
	 */
	public List<ANotification> showWarningMessage(String msg){
		List<ANotification> alertList = new ArrayList<>();
		NotificationAlert alert = new NotificationAlert(module.getController(), "");
		StringBuilder sb = new StringBuilder();
		sb.append(msg);
		alert.setPropertyDescription(sb.toString());
		alert.propertyType().setValue(this.INFO);
		alertList.add(alert);
		return alertList;
	}
}
