/*
 * Controls one DMA channel submodule. createCustomKeys builds the KeyHelper kh, which the
 * generator, validation and on-set handlers all rely on. getGeneratableItems fills a Generator
 * with interrupt priorities, priority-lock and IVT data. Channel settings are kept in sync with a
 * DMA manager over publish/subscribe. Messages on DMA_CHANNEL/DMAMODULEINFO/MANAGER are written
 * into the named loaded channel's registers, and local changes to SMODE, SMR, DMODE, EN, AIRQ and
 * SIRQ are published on DMA_CHANNEL/DMAMODULEINFO. The currOperation field is shared by the
 * subscriber and the handlers: while it is non-empty they all do nothing.
 */
package com.microchip.mcc.mcu8.dmaManager.submodule;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerSubmodule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.dmaManager.generate.DataToTemplate;
import com.microchip.mcc.mcu8.dmaManager.generate.Generator;
import com.microchip.mcc.mcu8.dmaManager.helper.DMABackwardCompatibility;
import com.microchip.mcc.mcu8.dmaManager.helper.DMADataModelInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DMAModulesController extends DefaultModuleController {

	private ASystemManagerController systemManager;
	private IPinService pinManager;
	private KeyHelper kh;
	private GenHelper gh;
	private DataToTemplate dt;
	private Generator gen;
	/**
	 * An empty string means no handler is running. Each guarded handler sets a marker on entry and
	 * resets it to "" on exit.
	 */
	private String currOperation="";


	private final PublishHelper publisher = new PublishHelper(this);
	/**
	 * Plain onPublish callbacks are ignored; map messages are handled by the subscriber installed
	 * in subscribeTopics.
	 */
	private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback() {

		@Override
		public void onPublish(IPublisher publisher, String topic, String value) {
		}
	};

	private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
	
	private final Set<String> interruptManagerDMASettingList = new HashSet<String>();

	/**
	 * This is the inner subclass declared at the end of this file. Its portAll adds dependencies
	 * through kh.
	 */
	private final DMABackwardCompatibilty backwardCompatibility = new DMABackwardCompatibilty();

	@Override
	public void createCustomKeys() {

		// The system manager and pin service are captured here. kh is bound to this module's token
		// manager and must exist before any other method that reads or writes settings.
		this.systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject()
				.getSystemManagerController().get();
		this.pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
		kh = new KeyHelper(getTokenManager());
		kh.setModule(getModule());
	}

	public Collection<IGeneratable> getGeneratableItems() {

		// A fresh GenHelper and Generator are made on every call, so items from earlier calls are
		// not reused.
		gh = new GenHelper(getTokenManager(), getModule());

		gen = new Generator();
		gen.setModule(getModule());

		KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService()
				.getProject().getInterruptManagerController().get()).getTokenManager());

		// The interrupt manager's CUST MULTI_VECTOR_ENABLE key is read. The flag is true only when
		// its value equals "enabled", ignoring case.
		gen.addItem("isVectoredInterruptEnabled", "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")));
		
		gen.addItem("isHighPriority_SCNTI", kh.isInterruptHighPriority("DMASCNTI"));
		gen.addItem("isHighPriority_DCNTI", kh.isInterruptHighPriority("DMADCNTI"));
		gen.addItem("isHighPriority_AI", kh.isInterruptHighPriority("DMAAI"));
		gen.addItem("isHighPriority_ORI", kh.isInterruptHighPriority("DMAORI"));
		
		// Registers of the CPU module in the System Module manager are scanned. One whose alias
		// contains PRLOCK supplies the lock register alias and the name of its PRLOCKED setting.
		List<Register> registers = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice()
				.get()).getManager("System Module").getModule("CPU").getRegisters();
		for (Register register : registers) {
			if (register.getAlias().contains("PRLOCK")) {
				gen.addItem("PriorityLockRegister", register.getAlias());
				gen.addItem("PriorityLockedBit", register.getSettingByAlias("PRLOCKED").getName());
			} else {
				// A name like DMA1PR only triggers the item; the value comes from this module's
				// name. For example, "DMA1 CHANNEL" becomes "DMA1 ", then "DMA1", then "DMA1PR".
				if (register.getName().matches("^DMA[0-9]PR$")) {
					String moduleName = getModule().getName().replace("CHANNEL", "");
					moduleName = moduleName.replaceAll("\\s+", "");
					gen.addItem("DMAxPR", moduleName.concat("PR"));
				}
			}
		}
		
		// The key is looked up in the interrupt manager's token manager, but its value is read
		// from this controller's tokenStore. The item is added only when the key exists and holds
		// a value.
		ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject()
				.getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
		if (null != ivtNameKey && tokenStore.hasValue(ivtNameKey)) {
			gen.addItem("IVTBaseAddress", tokenStore.getValue(ivtNameKey));
		}

		// Built after all items above are added, from this controller's kh, gh and gen.
		dt = new DataToTemplate(kh, gh, gen);
		dt.updateData();
		
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

		// Returns a new list holding the generator's items.
		listGeneratables.addAll(gen.getItems());
		return listGeneratables;
	}

	@Override
	public Map<String, Integer> getInitializers() {

		Map<String, Integer> initializers = new HashMap<String, Integer>();
		// One initializer named after the module, with value 5. For example, a module named "DMA1"
		// gives "DMA1_Initialize".
		initializers.put(module.getName().concat("_Initialize"), 5);
		return initializers;
	}

	@Override
	protected void load() {
		super.load();
		// Subscriptions are set up after the base load; reload and reloaded re-subscribe the same
		// way.
		subscribeTopics();

	}

	@Override
	protected void reload() {
		super.load();

		// Runs the compatibility helper's reload step before subscribing again.
		backwardCompatibility.reload();
		subscribeTopics();

	}

	@Override
	protected void reloaded() {
		super.reloaded();
		backwardCompatibility.reloaded();
		subscribeTopics();
	}

	@Override
	protected void unload() {
		super.unload();
	}

	@Override
	protected boolean calculateDerivedValues(ITokenKey key) {
		boolean returnValue = false;

		returnValue = super.calculateDerivedValues(key);
		return returnValue;

	}

	@Override
	public Map<String, Integer> getIncludeFiles() {
		// This module contributes no include files.
		return new HashMap<String, Integer>();
	}

	protected List<ANotification> validate(Set<ITokenKey> transaction) {
		List<ANotification> alertList = new ArrayList<ANotification>();
		// A warning is raised when the channel's EN setting is disabled while any of its four DMA
		// interrupts is enabled. The message uses the lower-cased module name.
		if (isDMADisabledForChannel() && isDMAInterruptEnabledForChannel()) {
			NotificationAlert alert = new NotificationAlert();
			alert.setPropertyType("WARNING");
			alert.setPropertyModuleName(this.moduleName);
			String msg = "Please enable " + this.moduleName.toLowerCase();
			alert.setPropertyDescription(msg);
			alertList.add(alert);
		}
		return alertList;
	}

	private boolean isDMADisabledForChannel() {
		// The comparison is exact and case-sensitive, unlike the equalsIgnoreCase checks in the
		// on-set handlers.
		String enableValue = kh.sKeyValueFromTs("DMACON0", "EN");
		return "disabled".equals(enableValue);
	}

	private boolean isDMAInterruptEnabledForChannel() {
		// DMA Interrupts enabled
		String aiINTValue = kh.sKeyValueFromTs("DMAAI", "enable");
		String dcntINTValue = kh.sKeyValueFromTs("DMADCNTI", "enable");
		String riINTValue = kh.sKeyValueFromTs("DMAORI", "enable");
		String cnitINTValue = kh.sKeyValueFromTs("DMASCNTI", "enable");

		// Any single enabled interrupt (abort, destination count, overrun or source count) makes
		// this true.
		return "enabled".equals(aiINTValue) || "enabled".equals(dcntINTValue) || "enabled".equals(riINTValue)
				|| "enabled".equals(cnitINTValue);

	}

	private void subscribeTopics() {
		// Three topics are subscribed, but the map subscriber acts only on the DMA manager topic;
		// oscillator messages pass through unused.
		List<String> topicSet = new ArrayList<String>();
		topicSet.add("INTERNAL_OSC/FOSC");
		topicSet.add("INTERNAL_OSC/HFINTOSC");
		topicSet.add("DMA_CHANNEL/DMAMODULEINFO/MANAGER");
		
		subHelper.setMapSubscriber(((publisher, topic, dataMap) -> {

			if ("DMA_CHANNEL/DMAMODULEINFO/MANAGER".equalsIgnoreCase(topic)) {
				
				for (String dmaSelectChannel : dataMap.keySet()) {
					// Each key has the form "instance#column". For example, "DMA2#Src Mode" yields
					// instance "DMA2" and column "Src Mode", and the map value is the new setting.
					// Entries that arrive while currOperation is set are skipped.
					String[] settingAndValue = dmaSelectChannel.split("#");
					if (currOperation.isEmpty()) {
						currOperation = "updateRegisterView";
						updateRegisterView(settingAndValue[0], settingAndValue[1],
								dataMap.get(dmaSelectChannel));
						currOperation = "";
					}
				}
				
			}
		}));
		subHelper.subscribeForTopics(topicSet);

	}
	
	private void updateRegisterView(String dmaInstance, String columnName, String value) {
		// Messages for an empty instance or one containing NONE are dropped.
		if ("".equalsIgnoreCase(dmaInstance) || dmaInstance.contains("NONE")) {
			return;
		}
		KeyHelper helper = null;
		// The target is the loaded ManagerSubmodule whose name matches, ignoring case. Writes go
		// through that module's token manager, so a message can change a channel other than this
		// one. If no module matches, helper stays null and nothing is written.
		for (IModule intermoduleComm : ServiceFactory.getProjectService().getProject().getModuleService()
				.getLoadedModules()) {
			if (dmaInstance.equalsIgnoreCase(intermoduleComm.getName()) && !dmaInstance.contains("NONE") && intermoduleComm instanceof ManagerSubmodule) {
				ManagerSubmodule loadedModule = (ManagerSubmodule) intermoduleComm;
				helper = new KeyHelper(loadedModule.getController().getTokenManager());
				helper.setModule(loadedModule);
				break;
			}
		}
		if (helper != null) {
			switch (columnName) {
			
			case "Src Region":
				helper.sKeyValueToTs("DMACON1", "SMR", value);
				break;
				
			case "Src Mode":
				helper.sKeyValueToTs("DMACON1", "SMODE", value);
				break;
				
			// The whole DMASCNTL register is set from the value, not a single setting.
			case "Src Message Size":
				helper.rKeyValueToTs("DMASCNTL", value);
				break;

			case "Dst Mode":
				helper.sKeyValueToTs("DMACON1", "DMODE", value);
				break;
				
			case "Start Trigger":
				// "None", ignoring case, clears SIRQEN and anything else sets it. SIRQ receives
				// the value in both cases.
				if(value.equalsIgnoreCase("None"))
					helper.sKeyValueToTs("DMACON0", "SIRQEN", "disabled");
				else
					helper.sKeyValueToTs("DMACON0", "SIRQEN", "enabled");
				helper.sKeyValueToTs("DMASIRQ", "SIRQ", value);
				break;
				
			case "Abort Trigger":	
				// Same pattern as the start trigger, applied to AIRQEN and AIRQ.
				if(value.equalsIgnoreCase("None"))
					helper.sKeyValueToTs("DMACON0", "AIRQEN", "disabled");
				else
					helper.sKeyValueToTs("DMACON0", "AIRQEN", "enabled");
				helper.sKeyValueToTs("DMAAIRQ", "AIRQ", value);
				break;
				
				
			case "DMA Channels":
				// Only "true", ignoring case, enables the channel; any other value disables it.
				if ("true".equalsIgnoreCase(value)) {
					helper.sKeyValueToTs("DMACON0", "EN", "enabled");
					String dmaSelectedModule = dmaInstance;
					// All non-digits are stripped and one is subtracted to get SLCT. For example,
					// "DMA3" becomes "3", which gives SLCT "2".
					dmaSelectedModule = dmaSelectedModule.replaceAll("[^0-9]", "");
					if (!dmaSelectedModule.isEmpty() && dmaSelectedModule.matches("[0-9]+")) {
						// parseInt still throws for digit strings beyond int range; SLCT is then
						// left unchanged.
						try {
							int dmaRegValue = Integer.parseInt(dmaSelectedModule);
							dmaRegValue = dmaRegValue - 1;
							String dmaSelectValue = String.valueOf(dmaRegValue);
							helper.sKeyValueToTs("DMASELECT", "SLCT", dmaSelectValue);
						} catch (NumberFormatException e) {
							// Do nothing
						}
					}
				} else {
					helper.sKeyValueToTs("DMACON0", "EN", "disabled");
				}
				// The published EN value is read through this controller's kh, not through the
				// target module's helper.
				publishRegSettingInfo("DMA_ENABLE", "DMACON0", "EN");
				break;

			// These columns are accepted but change no settings.
			case "Src Module":
				break;
			case "Src SFR":
				break;
			case "Src VarName":
				break;
			case "Src VarSize":
				break;
			case "Dst SFR":
				break;
			case "Dst Message Size":
				break;
			default:
				break;

			}
		}
	}

	private void publishRegSettingInfo(String columnName, String regName, String settingName) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// A single-entry map is published, keyed by this module's name with the value
		// "column#value". For example, {"DMA1": "Src Mode#<SMODE value>"} is sent on
		// DMA_CHANNEL/DMAMODULEINFO.
		map.put(module.getName(), columnName + "#" + getRegisterSelectedValue(regName, settingName));
		publisher.publishMap("DMA_CHANNEL/DMAMODULEINFO", map);
	}
	
	private String getRegisterSelectedValue(String regName, String settinName) {
		return kh.sKeyValueFromTs(regName, settinName);
	}

	/**
	 * The mode, region and trigger handlers publish only while DMACON0 EN reads "enabled",
	 * ignoring case.
	 */
	@MCCOnSetFunction (registerAlias = "DMACON1" , settingAlias = "SMODE")
	public void handleOnSetSMODE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSMODE";
			if("enabled".equalsIgnoreCase(getRegisterSelectedValue("DMACON0","EN")))
			publishRegSettingInfo("Src Mode", "DMACON1", "SMODE");
			currOperation = "";
		}

	}
	
	/**
	 * Both the "DMA Channels" and "DMA_ENABLE" entries are published whatever the new EN value is.
	 */
	@MCCOnSetFunction (registerAlias = "DMACON0" , settingAlias = "EN")
	public void handleOnSetENABLE(ITokenKey key) {

		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSMODE";
			publishRegSettingInfo("DMA Channels", "DMACON0", "EN");
			publishRegSettingInfo("DMA_ENABLE", "DMACON0", "EN");
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "DMACON1" , settingAlias = "SMR")
	public void handleOnSetSMR(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSMR";
			if("enabled".equalsIgnoreCase(getRegisterSelectedValue("DMACON0","EN")))
			publishRegSettingInfo("Src Region", "DMACON1", "SMR");
			currOperation = "";
		}
	}
	
	@MCCOnSetFunction (registerAlias = "DMACON1" , settingAlias = "DMODE")
	public void handleOnSetDMODE(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetDMODE";
			if("enabled".equalsIgnoreCase(getRegisterSelectedValue("DMACON0","EN")))
			publishRegSettingInfo("Dst Mode", "DMACON1", "DMODE");
			currOperation = "";
		}
	}
	
	/**
	 * A non-empty AIRQ value first updates AIRQEN ("None" disables it, anything else enables it),
	 * and the trigger is then published. An empty value leaves AIRQEN as it was.
	 */
	@MCCOnSetFunction (registerAlias = "DMAAIRQ" , settingAlias = "AIRQ")
	public void handleOnSetAIRQ(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetAIRQ";
			String regValue = (String) tokenStore.getValue(key);
			if (!regValue.isEmpty()) {
				if (regValue.equalsIgnoreCase("None")) {
					kh.sKeyValueToTs("DMACON0", "AIRQEN", "disabled");
				} else {
					kh.sKeyValueToTs("DMACON0", "AIRQEN", "enabled");
				}
			}
			if("enabled".equalsIgnoreCase(getRegisterSelectedValue("DMACON0","EN")))
			publishRegSettingInfo("Abort Trigger", "DMAAIRQ", "AIRQ");
			currOperation = "";
		}
	}
	
	/**
	 * Here the publish happens before SIRQEN is updated. The published entry carries the SIRQ
	 * value, not SIRQEN.
	 */
	@MCCOnSetFunction (registerAlias = "DMASIRQ" , settingAlias = "SIRQ")
	public void handleOnSetSIRQ(ITokenKey key) {
		if (currOperation.isEmpty()) {
			currOperation = "handleOnSetSIRQ";
			if("enabled".equalsIgnoreCase(getRegisterSelectedValue("DMACON0","EN")))
			publishRegSettingInfo("Start Trigger", "DMASIRQ", "SIRQ");
			String regValue = (String) tokenStore.getValue(key);
			if (!regValue.isEmpty()) {
				if (regValue.equalsIgnoreCase("None")) {
					kh.sKeyValueToTs("DMACON0", "SIRQEN", "disabled");
				} else {
					kh.sKeyValueToTs("DMACON0", "SIRQEN", "enabled");
				}
			}
			currOperation = "";
		}
	}
	
	
	/**
	 * portAll takes every DMA module name in the project and adds each one that is not loaded as a
	 * dependent module through the outer controller's kh. It therefore needs createCustomKeys to
	 * have run first.
	 */
	private class DMABackwardCompatibilty extends DMABackwardCompatibility {
		public DMABackwardCompatibilty() {
			super(DMAModulesController.this);
		}

		@Override
		protected void portAll(Set<ITokenKey> legacyKeys) {
		  
			Set<String> dmaModuleList = DMADataModelInitializer.getDMAAllInstance();
			
			if(!dmaModuleList.isEmpty()) {
				for( String dmaModuleName: dmaModuleList) {
					if(!ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded(dmaModuleName)) {
						DMAModulesController.this.kh.addDependentModule(dmaModuleName);
					}
				}
			}
		}
	}

}
