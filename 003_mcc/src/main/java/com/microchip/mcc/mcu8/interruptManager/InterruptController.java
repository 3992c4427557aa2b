/*
 * Keeps interrupt state for 8-bit devices and turns it into code generation input. When another
 * module's interrupts load or reload, CalculateOrder gives them order numbers after the current
 * highest and sets their priority keys to high. It then records them in moduleInterruptKeyMap,
 * which the priority reset, the enable scan and the order sort all read. calculateDerivedValues
 * keeps the MVECEN setting and the multi-vector custom key in step, and resets priorities when
 * high/low priority is turned off. validate checks the IVT base address against device memory
 * properties. getGeneratableItems fills an InterruptGenerator with the data needed to produce
 * interrupt_manager.c and .h.
 */
package com.microchip.mcc.mcu8.interruptManager;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Property;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.InterruptManagerController;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.interruptManager.generation.GenerationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "interrupt.hs", helpTopicMapId = "mcu8_interrupt_controls")
public class InterruptController extends InterruptManagerController{

	/**
	 * Names of the custom keys made in createCustomKeys; the low-priority ones exist only on
	 * devices whose name contains "PIC18".
	 */
	protected static final String PREEMPTIVE_HIGH       = "preemptiveHigh";
	protected static final String PREEMPTIVE_LOW        = "preemptiveLow";
	protected static final String SELECTED_INTERRUPT_INDEX_HIGH        = "SelectedInterruptIndexHigh";
	protected static final String SELECTED_INTERRUPT_INDEX_LOW        = "SelectedInterruptIndexLow";	
	protected static final String USE_HIGH_LOW_PRIORITY = "UseHighLowPriority";	
	
	/**
	 * Values stored in an interrupt's "priority" key; new interrupts and interrupts reset by
	 * calculateDerivedValues get HIGH_PRIORITY.
	 */
	protected static final String HIGH_PRIORITY = "1";
	protected static final String LOW_PRIORITY = "0";


	/**
	 * Public names of the vector table custom keys: enable flag, base address and table name.
	 */
	public static final String URL_MULTI_VECTOR_ENABLE = "MULTI_VECTOR_ENABLE";
	public static final String URL_BASE_ADDRESS = "BASE_ADDRESS";	
	public static final String URL_IVT_NAME = "IVT_NAME";	    

	/**
	 * preemptiveKeyLow and useHighLowPriorityKey stay null unless createCustomKeys found "PIC18"
	 * in the device name.
	 */
	protected ITokenKey preemptiveKeyHigh;
	protected ITokenKey preemptiveKeyLow;
	protected ITokenKey useHighLowPriorityKey;
	/**
	 * Replaced on every load and reload; getGeneratableItems reads IVT and interrupt lists from
	 * it.
	 */
	private GenerationHelper generate;    
	
    protected ITokenKey useVectorTableKey;


	@Override
	protected void load() {
		super.load();
		generate = new GenerationHelper(this); 
	}

	@Override
	protected void reload() {
		super.reload();
		generate = new GenerationHelper(this); 
	}

	/**
	 * Defaults are "disabled" for the vector table, "8" for the base address (the lowest value
	 * validate accepts) and "IVT1" for the table name; the preemptive flags start enabled and
	 * high/low priority starts disabled.
	 */
	protected void createCustomKeys() {

		// These are custom Keys for this Controller
		useVectorTableKey = tokenKeys.addCustomKey(URL_MULTI_VECTOR_ENABLE, "disabled");
		tokenKeys.addCustomKey(URL_BASE_ADDRESS, "8");
		tokenKeys.addCustomKey(URL_IVT_NAME, "IVT1");		
		tokenKeys.addCustomKey(SELECTED_INTERRUPT_INDEX_HIGH);
		preemptiveKeyHigh = tokenKeys.addCustomKey(PREEMPTIVE_HIGH, BaseViewer.ENABLED);		

				
		// Low-priority keys are created together, so when USE_HIGH_LOW_PRIORITY exists,
		// preemptiveKeyLow exists too; getGeneratableItems relies on this before reading
		// preemptiveLow.
		if (ServiceFactory.getProjectService().getProject().getDevice().get().getName().contains("PIC18"))
		{
			tokenKeys.addCustomKey(SELECTED_INTERRUPT_INDEX_LOW);
			preemptiveKeyLow = tokenKeys.addCustomKey(PREEMPTIVE_LOW, BaseViewer.ENABLED);
			useHighLowPriorityKey = tokenKeys.addCustomKey(USE_HIGH_LOW_PRIORITY, BaseViewer.DISABLED);	
		}
	}

	// Sorts interrupt order keys by their numeric value
	private Comparator<? super ITokenKey> comparatorInterruptOrder = new Comparator<ITokenKey>() {
		// If either stored value is missing or not an integer, the exception is logged and the
		// pair counts as equal (0), so the sort goes on without failing.
		@Override
		public int compare(ITokenKey o1, ITokenKey o2) {
			try {
				int value1 = Integer.parseInt((String)tokenStore.getValue(o1));				int value2 = Integer.parseInt((String)tokenStore.getValue(o2));				return value1 < value2 ? -1 : value1 > value2 ? 1: 0;			}
			catch (Exception e)
			{
				BaseLoggingService.Log.Fine(this, "Sorting of the interrupt list based on Order key is not working");
			}
			return 0;
		}
	};

	/**
	 * Gathers the "order" key of every interrupt in every recorded module and sorts them in
	 * ascending order by their stored number; for example, values "3", "1", "2" come back as 1, 2,
	 * 3. Interrupts without an order key are left out.
	 */
	private List<ITokenKey> getOrderKeyList() {
		List<ITokenKey> orderKeyList = new ArrayList<ITokenKey>();

		if	(moduleInterruptKeyMap.size()>0)
		{

			for (String locModuleName : moduleInterruptKeyMap.keySet()) {
				Map<String,Map<String,SettingKey>> interruptKeys =(Map<String, Map<String,SettingKey>>)moduleInterruptKeyMap.get(locModuleName);
				for (String interruptName : interruptKeys.keySet())
				{
					ITokenKey orderKey= interruptKeys.get(interruptName).get("order");
					if (orderKey != null)
						orderKeyList.add(orderKey);
				}
			}
		}
		if (orderKeyList.size() > 0)
			Collections.sort(orderKeyList, comparatorInterruptOrder);
		return orderKeyList;
	}

	/**
	 * Returns one more than the highest stored order number, taken from the last key of the sorted
	 * list. For example, a highest value of 5 gives 6. With no order keys, or a missing or
	 * non-numeric last value, it returns 1.
	 */
	protected int getNextOrderNumber() {
		int lastOrderNumber = 0;
		List<ITokenKey> orderKeyList =  getOrderKeyList();
		if(orderKeyList.size() > 0 ){
			ITokenKey orderKey = orderKeyList.get(orderKeyList.size()-1);
			if ((tokenStore.hasKey(orderKey)) && (tokenStore.hasValue(orderKey))){
				try {
					lastOrderNumber = Integer.parseInt((String)tokenStore.getValue(orderKey));
				}catch(Exception e){
					BaseLoggingService.Log.Fine(this.getClass(), "getNextOrderNumber: Number format Exception while next Interrupt Order number");		
				}
			}
		}

		return lastOrderNumber+1;
	}

	/**
	 * Only BasePeripheralController instances carry an interrupt key map, so other controllers are
	 * ignored.
	 */
	protected void CalculateOrder(IModuleController controller){

		if (!(controller instanceof BasePeripheralController)) {
			return;
		}

		Map<String,Map<String,SettingKey>> interruptKeys = ((BasePeripheralController) controller).getTokenManager().getInterruptKeyMap();
		String locModuleName = controller.getModule().getName();

		// Renumbering happens when the module is new to the map, is "Pin Module", is a CWG module
		// while this controller is reloaded, or is TMR0 on an HV/F75 device while reloaded.
		// Otherwise the module keeps its existing order values.
		if(	(!moduleInterruptKeyMap.containsKey(locModuleName) || (locModuleName.equals("Pin Module")) || (getStatus().equals(AModuleController.Status.RELOADED) && (locModuleName.contains("CWG")))) || isTMR0InterruptEnabledIn75x(locModuleName)) {

			Map<ITokenKey,String> inputMap = new HashMap<ITokenKey,String>();

			// Numbers are given out one after another in the map's key iteration order. For
			// example, with a highest order of 3, a module with two ordered interrupts gets 4 and
			// 5.
			int nextOrderNumber =  getNextOrderNumber();

			for(String interruptName : interruptKeys.keySet())
			{
				if(interruptKeys.get(interruptName) != null)
				{
					ITokenKey orderKey = interruptKeys.get(interruptName).get("order");
					if(orderKey != null)
					{
						inputMap.put(orderKey, Integer.toString(nextOrderNumber));
						nextOrderNumber++;
					}
					ITokenKey prorityKey = interruptKeys.get(interruptName).get("priority");
					if(prorityKey != null)
					{
						// Every interrupt in a renumbered module starts at high priority, whatever
						// value it had before.
						inputMap.put(prorityKey, HIGH_PRIORITY);
					}
				}
			}

			// All new order and priority values are written in one setValues call, and only if at
			// least one key was found.
			if(inputMap.size()>0)
				tokenStore.setValues(inputMap);
		}

		// An empty interrupt map is not recorded, but observers are notified either way, including
		// when nothing was renumbered.
		if (interruptKeys.size() > 0) {
			moduleInterruptKeyMap.put(locModuleName, interruptKeys);
		}
			controllerObservable.notifyChange(moduleInterruptKeyMap);

	}

	// True for TMR0 on HV or F75 devices while reloading
	private boolean isTMR0InterruptEnabledIn75x(String modName) {
		// Device name containing "HV" or "F75", controller status RELOADED, and module name TMR0
		// ignoring case; each of these must hold.
		if ((ServiceFactory.getProjectService().getProject().getDevice().get().getName().contains("HV") || ServiceFactory.getProjectService().getProject().getDevice().get().getName().contains("F75")) && (getStatus().equals(AModuleController.Status.RELOADED)) && (modName.equalsIgnoreCase("TMR0"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Ordering runs after the base class handles the controller, on load and on reload alike.
	 */
	@Override
	protected void loadInterrupts(IModuleController controller) {
		super.loadInterrupts(controller);
		CalculateOrder(controller);
	}

	@Override
	protected void reloadInterrupts(IModuleController controller) {
		super.reloadInterrupts(controller);
		CalculateOrder(controller);
	}


	/**
	 * The MVECEN sync runs only while the system manager's status is LOADED. The priority reset
	 * below runs regardless of that status.
	 */
	protected boolean calculateDerivedValues(ITokenKey key) {

		// Keeps the MVECEN setting and the multi-vector custom key in sync

        ASystemManagerController systemManager = (ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get();

        if(systemManager.getStatus().equals(AModuleController.Status.LOADED))
        {
            // A changed MVECEN of "ON" (ignoring case) sets the custom key to "enabled"; any other
            // value sets it to "disabled".
            if(key.getName().equalsIgnoreCase("MVECEN"))
            {
                if(((String)tokenStore.getValue(key)).equalsIgnoreCase("ON"))
                    tokenStore.setValue(tokenKeys.getCustomKeyForName(URL_MULTI_VECTOR_ENABLE), "enabled");            
                else
                    tokenStore.setValue(tokenKeys.getCustomKeyForName(URL_MULTI_VECTOR_ENABLE), "disabled");
            }
            // The reverse direction maps "enabled" to MVECEN "ON" and anything else to "OFF", but
            // only when the system manager has an MVECEN setting key.
            if(key.getName().equalsIgnoreCase(URL_MULTI_VECTOR_ENABLE))
                if(systemManager.getTokenManager().getSettingKeyForAlias("MVECEN")!=null)
                {
                    if(((String)tokenStore.getValue(key)).equalsIgnoreCase("enabled")){
                        tokenStore.setValue(systemManager.getTokenManager().getSettingKeyForAlias("MVECEN"), "ON");
                    }
                    else{
                        tokenStore.setValue(systemManager.getTokenManager().getSettingKeyForAlias("MVECEN"), "OFF");
                    }
                }

        }
		
		String keyName = key.getName();
		String keyValue = (String)tokenStore.getValue(key);

		// Turning high/low priority off moves every recorded interrupt back to high priority.
		if(keyName.equals(USE_HIGH_LOW_PRIORITY) && keyValue.equals("disabled") && moduleInterruptKeyMap.size() > 0)
		{
			for (String locModuleName : moduleInterruptKeyMap.keySet()) {
				Map<String,Map<String,SettingKey>> interruptKeys =(Map<String, Map<String,SettingKey>>)moduleInterruptKeyMap.get(locModuleName);

				for (String interruptName : interruptKeys.keySet()) {
					ITokenKey priorityKey = interruptKeys.get(interruptName).get("priority");
					if(priorityKey != null) {
						if(tokenStore.hasKey(priorityKey) && tokenStore.hasValue(priorityKey)) {
							// Priority keys already at "1" or holding "enabled" are left as they
							// are; any other value, such as "0", becomes "1".
							if(!((String)tokenStore.getValue(priorityKey)).equals(HIGH_PRIORITY) && !"enabled".equals(tokenStore.getValue(priorityKey))) {
								tokenStore.setValue(priorityKey,HIGH_PRIORITY);
							}
						}
					}
				}
			}			
		}
		// Always returns true.
		return true;
	}

	/**
	 * True as soon as any recorded interrupt's "enable" key holds exactly "enabled". Keys that are
	 * missing or have no value count as disabled.
	 */
	private boolean anyInterruptEnabled() {

		for (String locModuleName : moduleInterruptKeyMap.keySet())
		{
			Map<String,Map<String,SettingKey>> interruptKeys =(Map<String, Map<String,SettingKey>>)moduleInterruptKeyMap.get(locModuleName);
			for (String interruptName : interruptKeys.keySet())
			{
				SettingKey enableKey = interruptKeys.get(interruptName).get("enable");
				if(enableKey != null)
				{
					if (tokenStore.hasKey(enableKey) && tokenStore.hasValue(enableKey))
					{
						if(((String) tokenStore.getValue(enableKey)).equals("enabled"))
						{
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * True only when the USE_HIGH_LOW_PRIORITY custom key exists and holds exactly "enabled"; this
	 * picks the PIC18 templates and adds the low-priority items.
	 */
	private boolean usesPriority() {
		ITokenKey usePriorityKey = tokenKeys.getCustomKeyForName(USE_HIGH_LOW_PRIORITY);
		if ((usePriorityKey != null) && (tokenStore.hasValue(usePriorityKey)) && ((String) tokenStore.getValue(usePriorityKey)).equals("enabled")) {
			return true;
		}
		return false;
	}

	/**
	 * Device names containing any of the listed family substrings report no PIE registers; every
	 * other name reports them available.
	 */
	private boolean isPieAvailable() {
		String deviceName = ServiceFactory.getProjectService().getProject().getDevice().get()
				.getName();

		if (deviceName.contains("K42") || deviceName.contains("K83") || deviceName.contains("Q43") || deviceName.contains("Q83") || deviceName.contains("Q84") || deviceName.contains("Q40") || deviceName.contains("Q41")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns no files when no interrupt is enabled and the vector table is not enabled. Otherwise
	 * it configures one generator and returns the .c and .h items that the generator picks.
	 */
	public Collection<IGeneratable> getGeneratableItems() {
		if (!anyInterruptEnabled() && (!tokenStore.hasValue(useVectorTableKey) || !((String) tokenStore.getValue(useVectorTableKey)).equals("enabled"))) {
			return Collections.emptyList();
		}
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
		InterruptGenerator generator = new InterruptGenerator();
		generator.setModule(module);
		if (usesPriority()) {
			generator.usesIPEN(true);
		}
		// IVT data is added only with the vector table enabled, which also switches the generator
		// to the IVT C template.
		if (useVectorTableKey!=null && tokenStore.hasValue(useVectorTableKey) &&  ((String) tokenStore.getValue(useVectorTableKey)).equals("enabled")) {
			generator.usesMVECEN(true);
			generator.addItem("IVTInterrupts", generate.getIVTInterrupts());	
			generator.addItem("IVTName", generate.getIVTName());	
			generator.addItem("IVTBaseAddress", generate.getIVTBaseAddress());
			generator.addItem("IVTBASEUval", generate.getIVTADUval());
			generator.addItem("IVTBASEHval", generate.getIVTADHval());
			generator.addItem("IVTBASELval", generate.getIVTADLval());
			
		}

		// Property-file entries go into the same map as the items, so a later addItem with the
		// same name replaces a metadata value.
		generator.addMetaData();
		generator.addItem("pieAvailable", isPieAvailable());
		generator.addItem("VectorInterruptEnable", useVectorTableKey!=null && tokenStore.hasValue(useVectorTableKey) && ((String) tokenStore.getValue(useVectorTableKey)).equals("enabled"));
		generator.addItem("INTCON", generate.getINTCONName());
		generator.addItem("IPENData", generate.getIPENdata());	
		generator.addItem("priorityEnabled", usesPriority());
		generator.addItem("hasHighInterrupts", generate.getHighInterrupts().size() > 0);
		generator.addItem("highInterrupts", generate.getHighInterrupts());
		// Read without a null check; preemptiveKeyHigh is created on every device in
		// createCustomKeys.
		generator.addItem("preemptiveHigh", ((String) tokenStore.getValue(preemptiveKeyHigh)).equalsIgnoreCase("enabled"));
		
		// Low-priority lists and preemptiveLow are added only when priority levels are in use.
		if (usesPriority()) {
			generator.addItem("hasLowInterrupts", generate.getLowInterrupts().size() > 0);		
			generator.addItem("lowInterrupts", generate.getLowInterrupts());
			generator.addItem("preemptiveLow", ((String) tokenStore.getValue(preemptiveKeyLow)).equalsIgnoreCase("enabled"));
		}
		listOfFilesToGenerate.addAll(generator.getItems());
		return listOfFilesToGenerate;
    }

    /**
     * Warnings are produced only when the vector table is enabled and a base address value is
     * present; at most one warning comes back.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

		List<ANotification> alertList = new ArrayList<>();
				
		if(useVectorTableKey!=null && tokenStore.hasValue(useVectorTableKey)){			
			if(((String)tokenStore.getValue(useVectorTableKey)).equals("enabled")) {
				Property flashProp = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getModule("MEMORY").getPropertyByName("END_FLASH");
				String endFlash= getValueFromProperty(flashProp);
				Property ivtSizeProp = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Interrupt Manager").getModule("INT").getPropertyByName("IVTSize");
				String ivtSize= getValueFromProperty(ivtSizeProp);	
				
				if(tokenStore.hasValue(tokenKeys.getCustomKeyForName(URL_BASE_ADDRESS)))
				{
					try
					{
						// A base address that is not numeric makes parseInt throw. The catch
						// below then returns a warning for it.
						Integer ivtBaseAddress =Integer.parseInt((String) tokenStore.getValue(tokenKeys.getCustomKeyForName(URL_BASE_ADDRESS)));
						// If the flash end or IVT size property is absent or blank, no range or
						// alignment check is made.
						if(!(endFlash.isEmpty()) && !(ivtSize.isEmpty()))
						{
							// These parses sit in the same try block, so a flash end or table size
							// that is not a plain number also produces the "valid numeric address"
							// warning.
							Integer endFalshValue = Integer.parseInt(endFlash);
							Integer lastPossibleIntOffset = Integer.parseInt(ivtSize);

							// The checks stop at the first match: below 8, then above END_FLASH
							// minus IVTSize, then odd. For example, 7 gives the reset value
							// warning; 9 gives the even address warning when it is within range.
							if(ivtBaseAddress<8)
							{
								ANotification alert = new NotificationAlert(this,
										"The IVT base address cannot be lower than the default reset value.");
								alert.propertyType().setValue("WARNING");
								alertList.add(alert);
							}
							else if(ivtBaseAddress>(endFalshValue-lastPossibleIntOffset))
							{
								ANotification alert = new NotificationAlert(this,
										"IVT base address is invalid and the table contents may exceed the range of program memory.");
								alert.propertyType().setValue("WARNING");
								alertList.add(alert);
							}
							else if(ivtBaseAddress%2 !=0) 
								{
									ANotification alert = new NotificationAlert(this,
										"IVT base address must be an even address.");
									alert.propertyType().setValue("WARNING");
									alertList.add(alert);
							}
						}
					}
					catch(Exception e)
					{ 
						ANotification alert = new NotificationAlert(this,
								"IVT base address must be a valid numeric address.");
						alert.propertyType().setValue("WARNING");
						alertList.add(alert);
					}
				}	
			}				
		}
		return alertList;

    }
	/**
	 * Returns "" for a null property or value. A single decimal digit is re-rendered, for example
	 * "5" stays "5". A "0x" hex value becomes decimal, for example "0x10" gives "16". Anything
	 * else, such as "12", is returned trimmed but otherwise unchanged.
	 */
	private String getValueFromProperty(Property property) {
		String retValue="";
		if(property != null && property.getValue() != null){
		String evalValue = property.getValue().trim();		
		if (evalValue.matches("\\d")) //is decimal
			retValue =Integer.toString(Integer.parseInt(evalValue));
		else if (evalValue.matches("^0x[0-9A-Fa-f]+$")) //is Hexadecimal
			retValue =Integer.toString(Integer.parseInt(evalValue.toLowerCase().replace("0x", ""), 16));
		else //is other
			retValue =evalValue;
		}
		return retValue;
	}
}
