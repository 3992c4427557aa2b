package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.PinPpsSupport;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.DeviceState;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.PinData;
import com.microchip.mcc.core.pinManager.PinManagerControllerObservable;
import com.microchip.mcc.core.pinManager.PinManagerControllerObserver;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the latest DeviceState it is notified with and answers pin and function lookups from that
 * state or from the project's device description.
 */
public class PinManagerObserver extends PinManagerControllerObserver {
	DeviceState deviceState;

	public PinManagerObserver() {
	
	}
	/**
	 *  public interface for pinManager
	 */

	/**
	 * function to get pin (of this module) from peripherial function
	 * @param functionName
	 * @return pin or null if not found
	 */
	public String getPinFromFunction(String functionName) {
		Function function;

		// deviceState stays null until the first onStateChanged call, and lookups that need it
		// return null.
		if (deviceState == null)
		{
			return null;
		}
		
		// Matching is by substring, so "TX" matches any function whose name contains it; the first
		// hit in the map's iteration order wins.
		for (Pin pin: deviceState.getSelectedFunctions().keySet()) {
			for (Iterator<Function> it = deviceState.getSelectedFunctions().get(pin).iterator(); it.hasNext();) {
				function = it.next();
				if( function.getName().contains(functionName))
				{
					return pin.getName();
				}
			}
		}
		
		return null;
	}

	/**
	 * function to get peripherial function of this module - for indicated pin and peripherial function
	 * @param moduleName
	 * @param functionName
	 * @param pinName
	 * @return peripherial function or null if not found
	 */
	public ITokenKey getFunction(String moduleName, String functionName, String pinName) {
		String name;
		Pin pinI; 
		Pin pinDesired =  null;
		Function function;
		Function functionDesired =  null;
		
		if (deviceState == null)
		{
			return null;
		}

		// The search stops at the first matching function that has a matching pin, so
		// functionDesired stays the function that owns pinDesired.
		for (Iterator<Function> it = deviceState.getFunctionStates().keySet().iterator(); it.hasNext();) {
			function = it.next();
			if( function.getModuleName().equalsIgnoreCase(moduleName))
			{
				if( function.getName().contains(functionName))
				{
					functionDesired = function;
					for (Iterator<Pin> itP = deviceState.getFunctionStates().get(function).keySet().iterator(); itP.hasNext();) {
						pinI = itP.next();
						name  = pinI.getName();
						// This is a substring match, so pinName "RA1" also matches "RA10"; the
						// first such pin of this function is taken.
						if( name.contains(pinName)) {
							pinDesired = pinI;
							break;
						}
					}
					if (pinDesired != null) {
						break;
					}
				}
			}
		}
		if ( functionDesired != null && pinDesired != null )
		{
			// Both the function and the pin must be found. The key comes from the project's pin
			// manager controller, which is cast to BasePinManagerController.
			BasePinManagerController controller =  (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
			PinData pinData = controller.getPinData();
			return pinData.getKey(functionDesired, pinDesired);
		}
		
		return null;
	}

	/**
	 * function to get peripherial function of this module - for its first pin
	 * @param moduleName
	 * @param functionName - sample "IVT Pin"
	 * @return peripherial function or null if not found
	 */
	public ITokenKey getFunction(String moduleName, String functionName) {
		Pin pinDesired =  null;
		Function function;
		Function functionDesired =  null;
		
		if (deviceState == null)
		{
			return null;
		}

		// The loop stops at the first matching function even when that function has no pins, and
		// null is then returned.
		for (Iterator<Function> it = deviceState.getFunctionStates().keySet().iterator(); it.hasNext();) {
			function = it.next();
			if( function.getModuleName().equalsIgnoreCase(moduleName))
			{
				if( function.getName().contains(functionName))
				{
					functionDesired = function;
					Set<Pin> pins= deviceState.getFunctionStates().get(function).keySet();
					if (!pins.isEmpty())
					{
						// This is the first pin in the set's iteration order.
						pinDesired = pins.iterator().next();
					}
					break;
				}
			}
		}
		if ( functionDesired != null && pinDesired != null )
		{
			BasePinManagerController controller =  (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
			PinData pinData = controller.getPinData();
			return pinData.getKey(functionDesired, pinDesired);
		}
		
		return null;
	}

	/**
	 * getPpsInput - function to get PPS
	 * @param pinName (example "RA0")
	 * @return ppsValue - i.e. "RPI50"
	 */
	public String getPpsInputValue(String pinName){
		String pname; 

		// This reads the project's device description, not deviceState, and the name must match
		// exactly apart from case.
		DeviceDescription deviceDescription = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
		for (com.microchip.mcc.core.device.Pin pin: deviceDescription.getPins()) {
			pname = pin.getName();
			if( pname.equalsIgnoreCase(pinName)) {
				return pin.getPpsValue();
			}
		}

		return null;  
	}


	/**
	 * getPPSOutput - function to get output pin by PPS
	 * @param functionName peripherial function
	 * @return pps output like "RB0"
	 */
	public String getPpsOutputValue(String functionName) {

		List<AdditionalProperties> 	propList;

		DeviceDescription deviceDescription = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
		// find remap properties
		propList = deviceDescription.getManager("Pin Manager").getAdditionalProperties();
		for(Iterator<AdditionalProperties> iterAddPro = propList.iterator(); iterAddPro.hasNext();){
			AdditionalProperties adp = iterAddPro.next();    
			if("remap".equals(adp.getName())) {
				for(Iterator<PinAlias> iterPinAlias = adp.getPinAlias().iterator(); iterPinAlias.hasNext();){
					PinAlias pa = iterPinAlias.next();     
					if( pa.getAlias().equalsIgnoreCase(functionName)) {
						return pa.getValue();
					}
				}
			}
		}


		// An empty string, not null, signals that no alias matched.
		return "";
	}

	/**
	 * functions to get available pin with PPS for peripherial function
	 * @param module name and function name
	 * @return pin list able to use in PPS or EMPTY list 
	 */
	public List<String> getAvailablePins(String moduleName, String functionName) {
		// There are two sources in order: PPS values from the device's remap aliases, then pins of
		// matching functions in deviceState. The result is never null, and an empty list means
		// neither source found anything.
		List<PinPpsSupport> 		ppsSupport;
		String						modName;
		List<String>				pinList = new ArrayList<String>();
		List<AdditionalProperties> 	propList;
		Function				function;


		DeviceDescription deviceDescription = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();
		// find remap properties
		propList = deviceDescription.getManager("Pin Manager").getAdditionalProperties();
		for(Iterator<AdditionalProperties> iterAddPro = propList.iterator(); iterAddPro.hasNext();){
			AdditionalProperties adp = iterAddPro.next();    
			if("remap".equals(adp.getName())) {
				for(Iterator<PinAlias> iterPinAlias = adp.getPinAlias().iterator(); iterPinAlias.hasNext();){
					PinAlias pa = iterPinAlias.next();     
					// An alias's module is its first listed module; an alias with no modules
					// matches only an empty moduleName.
					if(  pa.getModules().length > 0) 
						modName = pa.getModules()[0] ;
					else
						modName = "";

					if( modName.equalsIgnoreCase(moduleName)) {
						// The alias is matched by substring. If it lists no PPS values, the search
						// leaves this group and goes on with the next remap group.
						if( pa.getAlias().contains(functionName))
						{
							for( Iterator<PinPpsSupport> iterPpsSupport = pa.getPpsSupport().iterator(); iterPpsSupport.hasNext();){
								PinPpsSupport pps = iterPpsSupport.next();    
								pinList.add(pps.getPps());
							}
							if (!pinList.isEmpty()){ 
								return pinList;
							}
							break;
						}
					}
				}
			}
		}


		// deviceState null means, that we are outside of the project
		if (deviceState == null)
		{
			return pinList;
		}
		
		
		
		for (Iterator<Function> it = deviceState.getFunctionStates().keySet().iterator(); it.hasNext();) {
			function = it.next();
			if( function.getModuleName().equalsIgnoreCase(moduleName))
			{
				if( function.getName().contains(functionName))
				{
					Set<Pin>	pins = deviceState.getFunctionStates().get(function).keySet();
					if (!pins.isEmpty())
					{
						for(Iterator<Pin> itP =  pins.iterator(); itP.hasNext();)
						{
							pinList.add(itP.next().getName());
						}
						// These are the pins of the first matching function with a non-empty pin
						// set; matching functions without pins are skipped.
						return pinList;
					}
				}
			}
		}

		return pinList;
	}
	
	@Override
	public void onStateChanged(PinManagerControllerObservable o, DeviceState state) {

		// Only this method sets deviceState, and it replaces the previous state.
		deviceState = state;
		
	}

}
