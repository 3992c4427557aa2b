/*
 * Reads the board crystal component's "properties" (value and function) and "pins" data, gives
 * them to the viewer and checks them against the Internal Oscillator module. On validation, the
 * inner validator finds that module and binds an interface consumer to it, then reads its clock
 * settings and pin states. It compares them with the component's frequency and wiring, raising
 * warnings for frequency mismatches and info notices for unconnected oscillator pins. The
 * properties map and the consumer are cached once found and are not looked up again.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.crystalOscillator;

import com.microchip.mcc.boardsupportlibrary.common.BoardFirmwareController;
import com.microchip.mcc.boardsupportlibrary.utils.PinUtils;
import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.FunctionType;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.SelectionState;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.protocols.interfaceprotocol.InterfaceConsumer;
import com.microchip.mcc.protocolServices.data.beans.IConnectorBean;
import com.microchip.mcc.protocolServices.data.beans.IProtocolBean;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareModule;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareViewer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IInterfaceConsumer;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleDataReader;
import com.microchip.mcc.protocolServices.utils.CastUtils;
import com.microchip.mcc.protocolServices.utils.IMapReader;
import com.microchip.mcc.protocolServices.utils.PinDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CrystalOscillatorController extends BoardFirmwareController {

	//
	// Board model properties
	//
	private static final String COMPONENT_PROPERTIES = "properties";
	/**
	 * Keys inside the component's properties map: "value" holds the frequency text that is
	 * compared verbatim, and "function" picks the validation branch.
	 */
	private static final String PROPERTY_VALUE = "value";
	private static final String PROPERTY_FUNCTION = "function";
	/**
	 * Set as the property type of each notification: WARNING for frequency mismatches, INFO for
	 * unconnected pins.
	 */
	private static final String PROPERTY_WARNING = "WARNING";
	private static final String PROPERTY_INFO = "INFO";

	//
	// Gets component properties data from the board
	//
	private Map<Object, Object> properties;
	
	/**
	 * Null until getClockInterface first finds the Internal Oscillator module; once set, discovery
	 * is never run again.
	 */
	private IInterfaceConsumer pCrystalOscillatorConsumer;
	/**
	 * Key of the pin list in the component info, read by getComponentNumberToName.
	 */
	private static final String COMPONENT_PIN_NAME = "pins";

	/**
	 * Builds a new set on each call with two analog functions under the module's current name:
	 * Osc1 as input and Osc2 as output.
	 */
	protected Set<Function> getPinFunctions() {
		Set<Function> function = new HashSet<Function>();
		IFirmwareModule mod=getModule();
		String modName=mod.getName();
		function.add(new Function(modName, "Osc1", FunctionDirection.INPUT, FunctionType.ANALOG));
		function.add(new Function(modName, "Osc2", FunctionDirection.OUTPUT, FunctionType.ANALOG));
		return function;
	}
	
	//
	// Any port pin may be offered for a function
	//
	@Override
	protected Set<Pin> getPinOptions(Function function) {
		return PinUtils.getPortPins();
	}

	@Override
	public void load() {
		// The base load runs first, so the viewer refresh reads the loaded component data; the
		// viewer may be null before the UI exists.
		super.load();
		IFirmwareViewer viewer = getModule().getViewer();
		if(viewer != null)
			viewer.refresh();
	}
	
	@Override
	public void reload() {
		super.reload();
	
	}

	@SuppressWarnings("unchecked")
	private Map<Object, Object> getComponentProperty() {
		// The cache is filled only when the component info has a properties map that casts
		// successfully; empty-map fallbacks are not stored, so a missing entry is looked up again
		// on the next call.
		if (null == properties) {
			Map<Object, Object> componentInfo = super.getComponentInfo();
			if ( null == componentInfo) {
				return Collections.emptyMap();
			}
			Object componentProperties = componentInfo.get(COMPONENT_PROPERTIES);
			if (componentProperties == null)
				return Collections.emptyMap();
			properties = CastUtils.castMap(componentProperties, false);

			// A failed cast leaves the field null, so the next call retries the lookup.
			if (properties == null)
				return Collections.emptyMap();
		}

		return properties;
	}

	/**
	 * Returns the "value" property as text, or "" when absent; validation compares this string
	 * exactly with the oscillator module's frequency.
	 */
	public String getComponentFrequency() {

		Object o = getComponentProperty().get(PROPERTY_VALUE);
		if (null == o)
			return "";
		return o.toString();

	}

	/**
	 * "PRIMARY_CRYSTAL" or "SECONDARY_CRYSTAL" selects a validation branch; "" or any other value
	 * produces no alerts.
	 */
	public String getComponentFunction() {

		Object o = getComponentProperty().get(PROPERTY_FUNCTION);
		if (null == o)
			return "";
		return o.toString();

	}

	//
	// Gets the component pin configurations
	//
	public Map<IConnectorBean, Set<IConnectorBean>> getComponentPinConnection() {
		// Maps each connector bean of this component to the beans wired to it; both the viewer and
		// the validator read it.
		return getComponentPinConnections();
	}

	@Override
	protected boolean displayPins() {
		return false;
	}
	
	@Override
	protected void createCustomKeys() {
		super.createCustomKeys();
	}
	
	private IProtocolBean discoverClockInterface(){
		
		// Matches only beans whose group is exactly "Internal Oscillator".
		Set<IProtocolBean> discovered = getBroadcastService()
				.discoverWithCriteria(bean -> {
						String group = bean.getGroup();
						return group.equals("Internal Oscillator");
					}
				);
			
		if (null == discovered || discovered.isEmpty() ) {
			BaseLoggingService.Log.Error(getClass(), "Internal Oscillator module not found");
			return null;
		}
		
		// Several matches only log a warning; the first element the set's iterator yields is used.
		if ( discovered.size() > 1 ) {
			BaseLoggingService.Log.Warning(getClass(), "Multiple Internal Oscillator modules found");
		}
		return discovered.iterator().next();
	}
	
	/**
	 * Discovers lazily: until the module is found, each call repeats the discovery and returns
	 * null.
	 */
	private IInterfaceConsumer getClockInterface() {
		
		if ( null == pCrystalOscillatorConsumer ) {
			IProtocolBean sbean = discoverClockInterface();
			if ( null == sbean ) {
				BaseLoggingService.Log.Info(this, "Internal Oscillator module not found");
				return null;
			}
			// The consumer only reads the oscillator module's data; returning null from
			// getChangeRequestData means this controller sends no change request.
			pCrystalOscillatorConsumer = new InterfaceConsumer(sbean) {
				@Override
				public IModuleDataReader getChangeRequestData() {
					return null;
				}
			};
			// Binds the consumer to this controller before caching it.
			pCrystalOscillatorConsumer.bind(this);
		}
		return pCrystalOscillatorConsumer;
	}
	
	@SuppressWarnings("unchecked")
	protected Map<String, String> getComponentNumberToName() {
		Map<String, String> ret = new HashMap<String, String>();
		Map<Object, Object> componentInfo = getComponentInfo();
		if ( null == componentInfo ) {
			return Collections.emptyMap();
		}
		Object componentPinNames = componentInfo.get(COMPONENT_PIN_NAME);
		if (componentPinNames == null)
			return Collections.emptyMap();

		Set<Object> componentPinName = CastUtils.castSet(componentPinNames, false);
		for (Object pinDetails : componentPinName) {
			Map<String, String> pinxml = com.microchip.mcc.core.util.CastUtils.convertMap(pinDetails, String.class, String.class);
			if(pinxml != null) {
				String number = pinxml.get("number");
				String name = pinxml.get("name");
				ret.put(number, name);
			}
		}
		return ret;
	}

	/**
	 * Created with this controller, so every alert it makes is owned by this controller.
	 */
	private final CrystalOscillatorValidator validator = new CrystalOscillatorValidator(this);
	//
	// Validation of the pin
	//
	@Override
	protected List<ANotification> validate(final Set<ITokenKey> transaction) {

		// The transaction is not used; each validation re-reads the full state.
		return validator.validate();
	}

	protected class CrystalOscillatorValidator {

		public static final String ALERT_NO_PINSELECTED = "No output pin selected";
		/**
		 * Matched against component pin names taken from the "pins" data and against function
		 * names in the current pin selections.
		 */
		private static final String PRIMARY_OSCILLATOR_INPUT_PIN_FUNCTION = "OSCI";
		private static final String PRIMARY_OSCILLATOR_OUTPUT_PIN_FUNCTION = "OSCO";
		private static final String SECONDARY_OSCILLATOR_INPUT_PIN_FUNCTION = "SOSCI";
		private static final String SECONDARY_OSCILLATOR_OUTPUT_PIN_FUNCTION = "SOSCO";
		
		IModuleController controller;

        /**
         * Constructor
         * 
         * @param controller
         */
        private CrystalOscillatorValidator(IModuleController controller) {
            this.controller = controller;
        }

        /**
         * Valides a module
         * 
         * @return a list of alerts returned
         */
		private List<ANotification> validate() {
			
			// Only the frequency and pin checks contribute alerts.
			List<ANotification> alertList = new ArrayList<>();
			
			alertList.addAll(validateFrequency());
			
			return alertList;
		}

		/**
         * Validate input clock configuration
         * 
         * @return a list of alerts
         */
		@SuppressWarnings("unchecked")
		private List<ANotification> validateFrequency() {
			
			List<ANotification> alertList = new ArrayList<>();
			
			// Obtains the interface and gets the data
			IInterfaceConsumer cinter = getClockInterface();
			
			// Without an Internal Oscillator module, validation reports nothing.
			if ( null == cinter ) {
				return Collections.emptyList();
			}
			
			IModuleDataReader mdata = cinter.getModuleData();
			
			// When the "pinstates" map is absent, getCurrentPinSelections yields an empty map.
			Optional<IMapReader> opt = mdata.getPinData().getAsMapData("pinstates");
			Map<String, Set<Pin>> currPinSelections = getCurrentPinSelections(opt);
			Map<String, Set<Pin>> compPinConnections = getComponentPinConnections();
			String compFreq = getComponentFrequency();
			String compFunc=getComponentFunction();
			// For example, function "PRIMARY_CRYSTAL" with value "8000000" against a module
			// frequency of "16000000" yields one mismatch warning, plus pin notices.
			switch(compFunc) {
                case "PRIMARY_CRYSTAL":
                	{
						Optional<Object> oPriSrc = mdata.get("PRIMARY_CLOCK_SOURCE");
						Optional<Object> oPriFreq = mdata.get("PRIMARY_CLOCK_FREQUENCY");
						
						if (oPriFreq.isPresent() && oPriSrc.isPresent() ) {
							String sSrc = oPriSrc.get().toString();
							String sFreq = oPriFreq.get().toString();
							// A primary source whose text lacks "Primary" means the crystal is not
							// in use, so no alerts are raised for it.
							if(!sSrc.contains("Primary")) {
								break;
							}
							// The comparison is exact string equality, so "8000000" and
							// "8000000.0" count as a mismatch.
							if (!sFreq.equals(compFreq)) {
								NotificationAlert notification = new NotificationAlert(controller, "Primary Input Crystal Frequency Mismatch");
								notification.propertyType().set(PROPERTY_WARNING);
								alertList.add(notification);
							}
							
							// Pins are checked only if the component declares a pin with this
							// name; an undeclared pin gives no alert.
							if(checkIfTheComponentPinExists(PRIMARY_OSCILLATOR_INPUT_PIN_FUNCTION, compPinConnections)) {
								NotificationAlert nPin1 = validatePin(currPinSelections,compPinConnections,PRIMARY_OSCILLATOR_INPUT_PIN_FUNCTION);
								if(null !=nPin1)
									alertList.add(nPin1);
							}
							
							if(checkIfTheComponentPinExists(PRIMARY_OSCILLATOR_OUTPUT_PIN_FUNCTION, compPinConnections)) {
								NotificationAlert nPin2=validatePin(currPinSelections,compPinConnections,PRIMARY_OSCILLATOR_OUTPUT_PIN_FUNCTION);
								if(null !=nPin2)
									alertList.add(nPin2);
							}
						}
						break;
                	}
                case "SECONDARY_CRYSTAL":
                	{
						Optional<Object> oSecEnabled = mdata.get("SECONDARY_CLOCK_ENABLED");
						Optional<Object> oSecFreq = mdata.get("SECONDARY_CLOCK_FREQUENCY");
						
						if ( oSecEnabled.isPresent() && oSecFreq.isPresent() ) {
							String sEnabled = oSecEnabled.get().toString();
							// Only the exact string "enabled" turns on the secondary checks.
							if("enabled".equals(sEnabled)) {
								String sFreq = oSecFreq.get().toString();
								if (!sFreq.equals(compFreq)) {
									NotificationAlert notification = new NotificationAlert(controller, "Secondary Input Crystal Frequency Mismatch");
									notification.propertyType().set(PROPERTY_WARNING);
									alertList.add(notification);
								}
								
								if(checkIfTheComponentPinExists(SECONDARY_OSCILLATOR_INPUT_PIN_FUNCTION, compPinConnections)) {
									NotificationAlert nPin1 = validatePin(currPinSelections,compPinConnections,SECONDARY_OSCILLATOR_INPUT_PIN_FUNCTION);
									if(null !=nPin1)
										alertList.add(nPin1);
								}
								
								if(checkIfTheComponentPinExists(SECONDARY_OSCILLATOR_OUTPUT_PIN_FUNCTION, compPinConnections)) {
									NotificationAlert nPin2=validatePin(currPinSelections,compPinConnections,SECONDARY_OSCILLATOR_OUTPUT_PIN_FUNCTION);
									if(null !=nPin2)
										alertList.add(nPin2);
								}
							}
						}
						break;
                	}
			}
				
			return alertList;
		}
		
		/**
		 * Returns an INFO alert naming the pin function when it is not connected, or null
		 * otherwise; callers add only non-null results.
		 */
		public NotificationAlert validatePin(Map<String, Set<Pin>> currPinSelections,Map<String, Set<Pin>> compPinConnections,String funname) {
			
			boolean bConnected = checkIfConnected(currPinSelections,compPinConnections,funname);
			if(!bConnected) {
				NotificationAlert notification = new NotificationAlert(controller, "Input Crystal's Pin" +" '"+ funname+"' not connected");
				notification.propertyType().set(PROPERTY_INFO);
				return notification;
			}
			return null;
		}
		
		/**
		 * Returns true when some key equals funname; a null or empty map gives false.
		 */
		private boolean checkIfTheComponentPinExists(String funname,Map<String, Set<Pin>> compPinConnections) {
			
			boolean pinStatus= false;
			if ( null != compPinConnections && !compPinConnections.isEmpty() ) {
				
				for ( Map.Entry<String, Set<Pin>> entry : compPinConnections.entrySet()) {
					if(entry.getKey().equals(funname)) {
						pinStatus=true;
						break;
					}
				}
				return pinStatus;
			}
			return pinStatus;
		}

		private boolean checkIfConnected(Map<String, Set<Pin>> currPinSelections,Map<String, Set<Pin>> compPinConnections,String funname) {
			
			Set<Pin> currPins = null;
			Set<Pin> compPins = null;
			// If a selection key is "OSC1" and funname is "OSCI", that key's pins are used and the
			// loop stops; otherwise the pins for funname are used. An empty selection map leaves
			// currPins null.
			for ( Map.Entry<String, Set<Pin>> entry : currPinSelections.entrySet() ) {
				
				if(entry.getKey().equals("OSC1") && funname.equals("OSCI")) {
					/** OSCI pin function in MC firmware module is replaced by OSC1 pin function in pin manager **/
					currPins = currPinSelections.get(entry.getKey());
					break;
				} else {
					currPins = currPinSelections.get(funname);
				}
			}
			
			// A component pin that is missing or wired to no pic pin counts as not connected.
			compPins = compPinConnections.get(funname);
			if ( null == compPins || compPins.isEmpty() ) {
				return false;
			}
			
			if ( compPinConnections.isEmpty() ) {
				return true;
			}
			
			// Connected when any pic pin wired to the component pin is currently selected for the
			// function; e.g. component OSCI wired to pic "RA7" with RA7 selected for OSC1.
			for ( Pin compPin : compPins ) {
				if ( null != currPins && currPins.contains(compPin)) {
					return true; //connected
				}
			}
			
			return false;
		}
		
		/**
		 * Turns packed pin states into a map from function name to selected pins. Only SELECTED
		 * and SELECTED_LOCKED_OUT states count, and a function with no selected pin still gets an
		 * empty set. Functions sharing a name replace each other's set.
		 */
		public Map<String, Set<Pin>> getCurrentPinSelections(Optional<IMapReader> opt){
			
			Map<Function, Map<Pin, SelectionState>> currPinStates = opt.isPresent()
					? PinDataUtils.unpackPinStates(opt.get())
					: Collections.<Function, Map<Pin, SelectionState>>emptyMap();
			
			Map<String, Set<Pin>> ret = new HashMap<>();
			for ( Map.Entry<Function, Map<Pin, SelectionState>> entry  : currPinStates.entrySet() ) {
				Function fun = entry.getKey();
				Map<Pin, SelectionState> states = entry.getValue();
				ret.put(fun.getName(), new HashSet<Pin>());
				for ( Map.Entry<Pin, SelectionState> e : states.entrySet()) {
					Pin pin = e.getKey();
					SelectionState value = e.getValue();
					if ( !value.equals(SelectionState.SELECTED) && ! value.equals(SelectionState.SELECTED_LOCKED_OUT) ) {
						continue;
					}
					ret.get(fun.getName()).add(pin);
				}
			}
			return ret;
			
		}
	
		/**
		 * Builds a map from component pin name to the pic pins wired to it. Component pins without
		 * a name are skipped, connections whose parent group is not "pic" are ignored, and pic pin
		 * numbers are turned into names through getPinNumberToNameMap before being wrapped in Pin.
		 */
		public Map<String, Set<Pin>> getComponentPinConnections(){
			
			Map<IConnectorBean, Set<IConnectorBean>> componentPinConnection = getComponentPinConnection();
			Map<String, String> compPinInfo = getComponentNumberToName();
			
			Map<String, Set<Pin>> ret = new HashMap<>();
			for ( Map.Entry<IConnectorBean, Set<IConnectorBean>> entry : componentPinConnection.entrySet()) {
				IConnectorBean mypin = entry.getKey();
				String mypinname = compPinInfo.get(mypin.getPinNumber());
				if ( null == mypinname ){
					continue;
				}
				ret.put(mypinname, new HashSet<>());
				Set<IConnectorBean> otherpins = entry.getValue();
				for ( IConnectorBean otherpin : otherpins ) {
					if (otherpin.getParent().getGroup().equals("pic")) {
						String picpinname = getPinNumberToNameMap().get(otherpin.getPinNumber());
						ret.get(mypinname).add(new Pin(picpinname));
					}
				}
			}
			return ret;
		}
	}
}
