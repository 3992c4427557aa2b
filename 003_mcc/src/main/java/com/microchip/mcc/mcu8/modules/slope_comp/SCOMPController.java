/*
 * Drives the slope compensator's configuration. createCustomKeys must run first, because it fills
 * the pin service, key helper, token keys and two option maps that load, reload, validate and code
 * generation all read. validate looks up the chosen input (SCINS) and timing source (SCTSS) in
 * those maps and reports whether each module they rely on is loaded, then checks the slope against
 * the range setting. onChangeSlope turns each new slope into the current label the viewer shows.
 * getGeneratableItems hands the settings and the SLPCCON0/SLPCCON1 register data to an
 * SCOMPGenerator.
 */
package com.microchip.mcc.mcu8.modules.slope_comp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath= "scomp.hs" , helpTopicMapId = "mcu8_scomp_controls")
public class SCOMPController extends DefaultModuleController {


	public SCOMPController() {
	}

	private ASystemManagerController systemManager;
	private IPinService pinManager;

	public static final String RANGE_LOW = "low";
	public static final String RANGE_HIGH = "high";
	public static final String SCOMP_VALUE = "urlSlopeCusomValue";
	/**
	 * Custom token name shared with the viewer's currentSetting label; onChangeSlope writes the
	 * derived current here.
	 */
	public static final String CURRENT_VALUE = "urlCurrentValue";
	
    private String INITIALIZE = "Initialize";
    private ITokenKey currentCustomKey;
    private ITokenKey slopeEnableKey;
    /**
     * Counter stored as a decimal string, starting at "0", and raised by one on each moduleLoaded
     * and moduleUnloaded callback.
     */
    ITokenKey dependentModuleKey;
    private KeyHelper keyHelper;

    /**
     * Maps an input (SCINS) option name to the module that must be loaded for it; validate matches
     * the names ignoring case.
     */
    Map<String, String> inputModuleMap = new HashMap<String, String>();
    /**
     * Maps a timing source (SCTSS) option name to the module it needs; both COG outputs map to
     * COG, so either selection checks the same module.
     */
    Map<String, String> timingModuleMap = new HashMap<String, String>();

	@Override
	public void createCustomKeys() {
		
		systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());
        
        currentCustomKey = tokenKeys.addCustomKey(CURRENT_VALUE);
        slopeEnableKey = tokenKeys.getSettingKeyForAlias("SLPCCON0", "SCEN");
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");

        // Cleared before filling so a repeated call keeps no entries from an earlier call.
        inputModuleMap.clear();
        inputModuleMap.put("FVRBUF", "FVR");
        
        timingModuleMap.clear();
        timingModuleMap.put("C1OUT_sync", "CMP1");
        timingModuleMap.put("C2OUT_sync", "CMP2");
        timingModuleMap.put("COG1_output0", "COG");
        timingModuleMap.put("COG1_output1", "COG");

	}

	@Override
	public void load() {
		// Adds the SCINS analog input pin mapper ahead of the base load, just as reload does ahead
		// of the base reload.
		addPinMapper();
		super.load();

		// Runs after super.load, so SCEN ends up "enabled" whatever value the load restored.
		tokenStore.setValue(slopeEnableKey, "enabled");

	}

	@Override
	protected void reload() {
		addPinMapper();
		super.reload();
	}

	@Override
	protected void moduleUnloaded(IModuleController controller) {

		super.moduleUnloaded(controller);

		// Both checks guard the parse. The counter goes up on unload as it does on load, so its
		// value changes whenever the set of loaded modules does. The stored string must parse as a
		// long.
		if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
			long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
			tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
		}
	}

	@Override
	protected void moduleLoaded(IModuleController controller) {
		super.moduleLoaded(controller);
		if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
			long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
			tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
		}

	}	
	

	@Override
	protected void reloaded() {
		super.reloaded();
	}

    @Override
    public Collection<IGeneratable> getGeneratableItems(){

        List<IGeneratable> listGeneratables = new ArrayList<>();

        // A fresh generator is made on each call. addMetaData runs before the addItem calls, so
        // these items replace any property-file entries with the same names.
        SCOMPGenerator sCOMPGenerator = new SCOMPGenerator();
        sCOMPGenerator.setModule(getModule());

        sCOMPGenerator.addMetaData();

        sCOMPGenerator.addItem("initializers", new String[]{INITIALIZE});
        sCOMPGenerator.addItem("filePrefix", "");
        sCOMPGenerator.addItem("functionPrefix", "");
        // Register data for SLPCCON0 and SLPCCON1 only, passed to the templates as
        // initUIRegisters.
        sCOMPGenerator.addItem("initUIRegisters", keyHelper.getKeyDataRegisterList(new String[] { "SLPCCON0", "SLPCCON1" }));
        
        listGeneratables.addAll(sCOMPGenerator.getItems());

        return listGeneratables;
    }

    @Override
    public Map<String, Integer> getIncludeFiles(){
        Map<String , Integer> includeFiles = new HashMap<> ();
        includeFiles.put("scomp" + instance + ".h", 300);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers(){
        Map<String , Integer> initializers = new HashMap<> ();
        initializers.put("SCOMP" + instance + "_Initialize", 300);
        return initializers;
    }

	@Override
	protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> statusList = new ArrayList<>();
        
        // Missing SCISET or SCRNG values fall back to "0"; a "0" slope then parses to 0.0 and
        // lands in the below-1 branch.
        SettingKey scisetKey = tokenKeys.getSettingKeyForAlias("SLPCCON1", "SCISET");  
        SettingKey rangeKey = tokenKeys.getSettingKeyForAlias("SLPCCON1", "SCRNG");  
        String scisetvalue = "0";
        String rangeValue = "0";
        
        if (tokenStore.hasValue(scisetKey)) 
        {
        	scisetvalue = (String) tokenStore.getValue(scisetKey);
		}
        
        if (tokenStore.hasValue(rangeKey)) 
        {
        	rangeValue = (String) tokenStore.getValue(rangeKey);
		}
        
        String inputValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SCINS"));
        String timmingValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("SCTSS"));
        
        // Scans the keys instead of calling get because the match ignores case. Each matching
        // option adds exactly one notification: an alert when its module is not loaded, or a uses
        // notice when it is.
        for (String optionName : inputModuleMap.keySet()) {
        	if (optionName.equalsIgnoreCase(inputValue)) 
        	{
        		if (!isModuleLoaded(inputModuleMap.get(optionName))) {
            		statusList.add(new NotificationAlert(this, "Configure " + inputModuleMap.get(optionName) + " module"));
        		} else {
        			statusList.add(new NotificationUses(this,
							moduleName + " uses " + inputModuleMap.get(optionName) + " module"));
				}
        		
			}
		}

        for (String optionName : timingModuleMap.keySet()) {
        	if (optionName.equalsIgnoreCase(timmingValue)) 
        	{
        		if (!isModuleLoaded(timingModuleMap.get(optionName))) {
                	statusList.add(new NotificationAlert(this, "Configure " + timingModuleMap.get(optionName) + " module"));				
        		} else {
        			statusList.add(new NotificationUses(this,
							moduleName + " uses " + timingModuleMap.get(optionName) + " module"));
				}
        		
			}
		}
        
		// Strips spaces and the unit so the setting parses as a number. For example, "1.5 V/us"
		// becomes "1.5", 1.5 >= 1, and the range must then be "high"; 0.5 would instead need
		// "low".
		scisetvalue = scisetvalue.replaceAll(" ", "");
		scisetvalue = scisetvalue.replace("V/us", "");
        
        if (Double.parseDouble(scisetvalue) >= 1) {
			if (!rangeValue.equals(RANGE_HIGH)) {
                statusList.add(new NotificationAlert(this, "Selected slope value is not in range! Appropriate values: 0.2 - 0.95 V/us"));
			}
		}else
		{
			if (!rangeValue.equals(RANGE_LOW)) {
                statusList.add(new NotificationAlert(this, "Selected slope value is not in range! Appropriate values: " + "1" + " - " + "2.5" + " V/us"));
			}
		}

		return statusList;
	}
	
	@MCCOnSetFunction(registerAlias = "SLPCCON1", settingAlias = "SCISET")
	public void onChangeSlope(ITokenKey key) 
	{
		// Uses the same normalisation as validate, then multiplies by ten: "0.5 V/us" gives 0.5,
		// then 5.0, stored as "5.0 uA". The value must parse as a double once spaces and "V/us"
		// are removed.
		String value = (String) tokenStore.getValue(key);
		value = value.replaceAll(" ", "");
		value = value.replace("V/us", "");
		double currentValue = Double.parseDouble(value);
		currentValue = currentValue * 10;
		tokenStore.setValue(currentCustomKey, String.valueOf(currentValue) + " uA");
	}


    private void addPinMapper() {
        pinManager.addAnalogInputPinMapper(new SCOMPInputPinManager());
    }

    /**
     * Inner class, so its constructor can reach the controller's tokenKeys. It ties the SCINS
     * setting to the SLPCIN pin name.
     */
    class SCOMPInputPinManager extends BasePinMapper {

        public SCOMPInputPinManager() {
            super();
            key = SCOMPController.this.tokenKeys.getSettingKeyForAlias("SCINS");
        	map.put("SLPCIN", "SLPCIN");
        }
    
    }
    
	/**
	 * Linear scan of the loaded modules. Only PeripheralModule instances count, and their
	 * description names are compared ignoring case, so "cog" would match a module named "COG".
	 */
	boolean isModuleLoaded(String moduleName) {
		for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
		    if(usedModule instanceof PeripheralModule){
		        String modName = ((PeripheralModule)usedModule).getModuleDescription().getName();
		        
		        if (modName.equalsIgnoreCase(moduleName)) {
		        	return true;
				}
		    }
		}
		
		return false;
	}

}
