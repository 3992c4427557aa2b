/*
 * Configures one instance of the PRG peripheral: it builds extra option keys from the device's
 * setting options, ties the instance's pins to PPS and analog pin handling, reacts to setting
 * changes, checks the modules that selected inputs depend on, and produces register initialisation
 * data for code generation. createCustomKeys must run before load or reload, because it assigns
 * pinManager, keyHelper and the pin-enable keys that they use. The on-set handlers read and write
 * the shared tokenStore, and validate reports on it. The nested publisher class lets other
 * components request setting values. It writes to the live store while the module is loaded and
 * overrides defaults otherwise.
 */
package com.microchip.mcc.mcu8.modules.prg;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Pin;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.BasePinMapper;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.NumberUtils;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Links the controller to the help topic used for its controls in the help file.
 */
@MCCHelpMap(helpFilePath = "prg.hs", helpTopicMapId = "mcu8_prg_controls")
public class PRGController extends DefaultModuleController {

    /**
     * Fetched from the project in createCustomKeys.
     */
    private ASystemManagerController systemManager;
    /**
     * Stays null until createCustomKeys runs, so load and reload depend on that call having
     * happened first.
     */
    private IPinService pinManager;
    /**
     * The six option-name lists are filled by computeOptions and backed by addDefaultValues.
     * computeKeys uses their first entries as defaults, and addCustomOptions registers all their
     * entries as options.
     */
    private final ArrayList<String> voltageInputList = new ArrayList<String>();
    private final ArrayList<String> slopeRateList = new ArrayList<String>();
    private final ArrayList<String> risingTimingSourceList = new ArrayList<String>();
    private final ArrayList<String> fallingTimingSourceList = new ArrayList<String>();
    /**
     * Receives the options of both PRGREDG and PRGFEDG appended one after the other, so a name
     * shared by both settings appears once per setting.
     */
    private final ArrayList<String> inputSensList = new ArrayList<String>();
    private final ArrayList<String> eventPolarityList = new ArrayList<String>();
    /**
     * Custom "url*" keys whose default is the first entry of the matching option list. Their
     * options are the full list.
     */
    protected ITokenKey voltageInputKey;
    protected ITokenKey slopeRateKey;
    protected ITokenKey risingTimingKey;
    protected ITokenKey fallingTimingKey;
    protected ITokenKey risingInputKey;
    protected ITokenKey fallingInputKey;
    protected ITokenKey risingPolarityKey;
    protected ITokenKey fallingPolarityKey;
    protected KeyHelper keyHelper;
    /**
     * reload and reloaded forward to this object. Only its portAll does any work.
     */
    private final PRGBackwardCompatibilty backwardCompatibility = new PRGBackwardCompatibilty();
    /**
     * A decimal counter kept as a string and created as "0". It is incremented whenever another
     * module loads or unloads.
     */
    ITokenKey dependentModuleKey;
    /**
     * Enabled or disabled according to whether PRGRTSS (rising) or PRGFTSS (falling) selects this
     * instance's own pin input. Both are registered against PPS input names such as "PRG1R" and
     * "PRG1F".
     */
    public ITokenKey prgRisingPinEnableKey;
    public ITokenKey prgFallingPinEnableKey;
    /**
     * Both publishers are built with this controller. The configuration publisher also handles
     * incoming value requests through its setters.
     */
    private final PRGPublisher prgPublisher = new PRGPublisher(this);
    private final PRGConfigurationPublisher prgConfiguration = new PRGConfigurationPublisher(this);
    /**
     * Maps input and timing-source option names to the module that provides them. It is filled in
     * createCustomKeys and read only by validate, which compares names case-insensitively.
     */
    private final Map<String, String> optionModuleMap = new HashMap<>();

    @Override
    protected void load() {
        // For instance 2 this links function "PRG2R" to prgRisingPinEnableKey, and the next line
        // links "PRG2F" to the falling key.
        pinManager.setPpsInputEnabled(this, "PRG" + instance + "R", prgRisingPinEnableKey);
        pinManager.setPpsInputEnabled(this, "PRG" + instance + "F", prgFallingPinEnableKey);
        
        // Each mapper follows one of the PRGIN0/PRGIN1 custom keys that
        // handleVoltageInputSourceOnSet keeps mutually exclusive.
        pinManager.addAnalogInputPinMapper(new prgin0PinMapper());
        
        pinManager.addAnalogInputPinMapper(new prgin1PinMapper());
        super.load();
        
        // PRGEN is set to "enabled" on every load, whatever value was stored before.
        tokenStore.setValue(tokenKeys.getSettingKeyForAlias("PRGEN"), "enabled");
        
         // Configuration requests are refreshed before topics are published, so topic subscribers
         // see the refreshed state.
         prgConfiguration.refreshRequests();
         prgPublisher.publishTopics();
        
    }

    @Override
    protected void reload() {
        
        pinManager.setPpsInputEnabled(this, "PRG" + instance + "R", prgRisingPinEnableKey);
        pinManager.setPpsInputEnabled(this, "PRG" + instance + "F", prgFallingPinEnableKey);
        pinManager.addAnalogInputPinMapper(new prgin0PinMapper());
        pinManager.addAnalogInputPinMapper(new prgin1PinMapper());
        super.reload();
        backwardCompatibility.reload();
    }

    @Override
    protected void unload() {
        super.unload();
    }

    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);
        // Bump the counter so that dependants re-evaluate
        if ((tokenStore.hasKey(dependentModuleKey)) && (tokenStore.hasValue(dependentModuleKey))) {
            // The value must parse as a long; "3" becomes "4". A non-numeric value would throw
            // NumberFormatException.
            long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
        }
    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);
        if ((tokenStore.hasKey(dependentModuleKey)) && (tokenStore.hasValue(dependentModuleKey))) {
            long l = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(l + 1));
        }
    }
    
    @Override
    protected void reloaded() {
        super.reloaded();
        backwardCompatibility.reloaded();
    }

    @Override
    public void createCustomKeys() {

        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());
        computeOptions();
        addDefaultValues();
        computeKeys();
        addCustomOptions();

        // The map is rebuilt on every call. Keys are option names as stored in PRGINS, PRGRTSS or
        // PRGFTSS, and values are the module names passed to isModuleLoaded.
        optionModuleMap.clear();
        // Entries containing "OPA" are skipped by validate's module loop. Those selections are
        // checked against the PRGIN0/PRGIN1 pin keys instead.
        optionModuleMap.put("PRG1IN0/OPA1OUT", "OPA1");
        optionModuleMap.put("PRG1IN1/OPA2OUT", "OPA2");
        optionModuleMap.put("PRG2IN1/OPA1OUT", "OPA1");
        optionModuleMap.put("PRG2IN0/OPA2OUT", "OPA2");
        optionModuleMap.put("PRG3IN0/OPA3OUT", "OPA3");
        optionModuleMap.put("PRG3IN1/OPA4OUT", "OPA4");
        optionModuleMap.put("PRG4IN1/OPA3OUT", "OPA3");
        optionModuleMap.put("PRG4IN0/OPA4OUT", "OPA4");
        // The "Switched" variants point to the same amplifier as their plain counterparts.
        optionModuleMap.put("Switched PRG1IN0/OPA1OUT", "OPA1");
        optionModuleMap.put("Switched PRG1IN1/OPA2OUT", "OPA2");
        optionModuleMap.put("Switched PRG2IN1/OPA1OUT", "OPA1");
        optionModuleMap.put("Switched PRG2IN0/OPA2OUT", "OPA2");
        optionModuleMap.put("Switched PRG3IN0/OPA3OUT", "OPA3");
        optionModuleMap.put("Switched PRG3IN1/OPA4OUT", "OPA4");
        optionModuleMap.put("Switched PRG4IN1/OPA3OUT", "OPA3");
        optionModuleMap.put("Switched PRG4IN0/OPA4OUT", "OPA4");
        // Both buffer options depend on the single FVR module.
        optionModuleMap.put("FVR_buffer1", "FVR");
        optionModuleMap.put("FVR_buffer2", "FVR");
        optionModuleMap.put("DAC1_output", "DAC1");
        optionModuleMap.put("DAC2_output", "DAC2");
        optionModuleMap.put("DAC3_output", "DAC3");
        optionModuleMap.put("DAC4_output", "DAC4");
        optionModuleMap.put("DAC5_output", "DAC5");
        optionModuleMap.put("DAC6_output", "DAC6");
        optionModuleMap.put("DAC7_output", "DAC7");
        optionModuleMap.put("DAC8_output", "DAC8");
        optionModuleMap.put("sync_C1OUT", "CMP1");
        optionModuleMap.put("sync_C2OUT", "CMP2");
        optionModuleMap.put("sync_C3OUT", "CMP3");
        optionModuleMap.put("sync_C4OUT", "CMP4");
        optionModuleMap.put("sync_C5OUT", "CMP5");
        optionModuleMap.put("sync_C6OUT", "CMP6");
        optionModuleMap.put("sync_C7OUT", "CMP7");
        optionModuleMap.put("PWM3_output", "PWM3");
        optionModuleMap.put("PWM4_output", "PWM4");
        optionModuleMap.put("PWM5_output", "PWM5");
        optionModuleMap.put("PWM6_output", "PWM6");
        optionModuleMap.put("PWM9_output", "PWM9");
        optionModuleMap.put("PWM10_output", "PWM10");
        optionModuleMap.put("PWM11_output", "PWM11");
        optionModuleMap.put("PWM12_output", "PWM12");
        optionModuleMap.put("CCP1_out", "CCP1");
        optionModuleMap.put("CCP2_out", "CCP2");
        optionModuleMap.put("LC1_out", "CLC1");
        optionModuleMap.put("LC2_out", "CLC2");
        optionModuleMap.put("LC3_out", "CLC3");
        optionModuleMap.put("LC4_out", "CLC4");

        // The counter starts at "0" so that moduleLoaded and moduleUnloaded can parse and
        // increment it.
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");
        // The PRGIN0 and PRGIN1 pin keys hold "enabled" or "disabled". They are written by
        // handleVoltageInputSourceOnSet and read by the pin mappers and by validate.
        tokenKeys.addCustomKey(KeyConstants.PRGIN0_PIN);
        tokenKeys.addCustomKey(KeyConstants.PRGIN1_PIN);
        tokenKeys.addCustomKey("LR");

        // Only "enabled" and "disabled" are offered, with no default value. The PRGRTSS and
        // PRGFTSS handlers set them.
        prgRisingPinEnableKey = createCustomKey("prgRisingPinEnableKey", Arrays.asList(new String[]{"enabled", "disabled"}), null);
        prgFallingPinEnableKey = createCustomKey("prgFallingPinEnableKey", Arrays.asList(new String[]{"enabled", "disabled"}), null);
        prgPublisher.publishTopics();
        prgConfiguration.publishConfigurableTopics();
    }

    public PRGConfiguration getPrgConfiguration(){
        // Returns the publisher through its PRGConfiguration type, so callers reach the request
        // setters.
        return prgConfiguration;
    }
    
    /**
     * Registers a custom key, then its default (skipped when null), then each option in list order
     * (skipped when the list is null).
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {
           ITokenKey key = tokenKeys.addCustomKey(keyName);
           if(defaultValue != null) {
               tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
           }
           if(options != null) {
               for(String option : options) {
                   tokenKeys.addCustomOptionKey(keyName, option);
               }
           }
           return key;
       }

    public Collection<IGeneratable> getGeneratableItems() {
        // Builds one PRGGenerator carrying the module, its metadata, the template version from the
        // module description, an initializer name and generation items. The items include bit
        // names from keyHelper and the register list.
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        PRGGenerator generatable = new PRGGenerator();
        new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        generatable.setModule(getModule());

        generatable.addMetaData();
        PeripheralModuleDescription prgDescription = ((PeripheralModule) getModule()).getModuleDescription();
        String version = prgDescription.getVersion();
        generatable.setTemplateVersion(version);
        StringBuilder sbInit = new StringBuilder();
        // A module named "prg1" yields the initializer "PRG1_Initialize".
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});
            
            // The instance string is passed unchanged, for example "1".
            generatable.addItem("instanceNumber", instance);
            // Each bit-name item is resolved from its setting alias through keyHelper, which
            // createCustomKeys created.
            generatable.addItem("prgRampGenReadyBit", keyHelper.getRegisterSettingBitName("PRGRDY"));
            generatable.addItem("prgRampGenControlStartBit", keyHelper.getRegisterSettingBitName("PRGGO"));
            generatable.addItem("prgEnableOneShotBit", keyHelper.getRegisterSettingBitName("PRGOS"));
            generatable.addItem("prgRampGenerationUpdateSlopeBit", keyHelper.getRegisterSettingBitName("PRGISET"));
            // Registers come out in this order. An alias with no register key, or with a key
            // absent from the store, is left out.
            generatable.addItem("initRegisters", getKeyDataRegisterList(new String[]{"PRGCON0", "PRGCON1", "PRGINS", "PRGCON2", "PRGRTSS", "PRGFTSS"}));
            listGeneratables.addAll(generatable.getItems());
        
        return listGeneratables;
    }
    
    
     public List<IKeyData> getKeyDataRegisterList(String[] regAliasArray){
        // For each register alias, builds a KeyData entry with the register name, a "0x"-prefixed
        // value and a comment listing its writable settings. The LinkedList keeps the input order.
        List<IKeyData> regList = new LinkedList<IKeyData>();
        StringBuilder sb = new StringBuilder();
        for (String regAlias : regAliasArray) {
            ITokenKey key = getTokenManager().getRegisterKeyForAlias(regAlias);
            if (key != null) {
                if (tokenStore.hasKey(key)) {
                    IKeyData kd = new KeyData();
                    kd.setName(key.getName());
                    String keyStr = "";
                    
                    // PRGCON2 is handled specially. When an LR setting exists and reads "disabled"
                    // in any case, its value comes from the PRGISET option for "LR-disabled" mode
                    // instead of the stored register value.
                    if(regAlias.equals("PRGCON2"))
                    {
                        if (getTokenManager().getSettingKeyForAlias("LR") == null) {
                            keyStr = (String) tokenStore.getValue(key);
                        }
                        else{
                            String lrValue = keyHelper.getStringValueForKey("SET", "LR");
                            if ("disabled".equalsIgnoreCase(lrValue)) {
                                keyStr = handleIsetWithLowRangeDisabled();
                            } 
                            else {
                                keyStr = (String) tokenStore.getValue(key);
                            }
                        }
                    } 
                    else {
                        keyStr = (String) tokenStore.getValue(key);
                    }                  
                    // Values that already contain "0x" are used as they are. Decimal strings are
                    // converted: "5" becomes "0x05" and "200" becomes "0xC8".
                    if (keyStr.contains("0x")) {
                        kd.setValue(keyStr);
                    } 
                    else {
                        sb = new StringBuilder();
                        sb.append("0x");
                        String valStr = Integer.toHexString(Integer.parseInt(keyStr));
                        // Single hex digits are padded with a leading zero, so every converted
                        // value has at least two digits.
                        if (valStr.length() < 2) {
                            sb.append('0');
                        }
                        sb.append(valStr.toUpperCase());
                        kd.setValue(sb.toString());
                    }
                    StringBuilder comment = new StringBuilder();
                    // Looks up this register's settings by alias through a raw Map cast.
                    Map<String, SettingKey> settingKeyMap = (Map) getTokenManager().getRegisterSettingKeyMap().get(regAlias);
                    if (settingKeyMap != null) {
                        for (String settingAlias : settingKeyMap.keySet()) {
                            SettingKey settingKey = settingKeyMap.get(settingAlias);
                                // Read-only settings are left out of the comment.
                                if(!settingKey.isWritable())
                                {
                                    continue;
                                }
                            String settingName = settingKey.getSetting().getName();
                            // Each writable setting adds "name value; " to the comment, in the
                            // map's iteration order.
                            comment.append(settingName).append(" ");
                            String settingValue = (String) tokenStore.getValue(settingKey);
                            comment.append(settingValue).append("; ");

                        }
                    }
                    kd.setComment(comment.toString());
                    regList.add(kd);
                }
            }
        }
        return regList;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put("prg" + instance + ".h", 300);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put("PRG" + instance + "_Initialize", 300);
        return initializers;
    }

    /**
     * Runs whenever PRGRTSS is set and recomputes the rising pin-enable key from the new value.
     */
    @MCCOnSetFunction(settingAlias = "PRGRTSS")
    public void handlePrgRisingPin_Enable(ITokenKey key) {
        handlePRGRisingPin();
    }
    
    /**
     * Runs whenever PRGFTSS is set and recomputes the falling pin-enable key.
     */
    @MCCOnSetFunction(settingAlias = "PRGFTSS")
    public void handlePrgFallingPin_Enable(ITokenKey key) {
        handlePRGFallingPin();
    }
    
    
    @MCCOnSetFunction(registerAlias = "PRGCON2", settingAlias = "LR")
    public boolean handleSetLowRange(ITokenKey key) {
     boolean isHandled = false;
        if (getStatus().equals(AModuleController.Status.LOADED)) {
            
            String valueLR = keyHelper.getStringValueForKey("SET", "LR");
            String selectedOption = keyHelper.getStringValueForKey("SET", "PRGISET");
            
            // This comparison is case-sensitive, so any value other than exactly "disabled" takes
            // the "LR-enabled" branch.
            if ("disabled".equals(valueLR)) {
                List<String> itemList = keyHelper.getOptionListForKey("SET", "PRGISET", "LR-disabled");
                selectedOption = itemList.get(0);
                keyHelper.setStringValueForKey("SET", "PRGISET", selectedOption);
            } else {
                List<String> itemList = keyHelper.getOptionListForKey("SET", "PRGISET", "LR-enabled");
                selectedOption = itemList.get(0);
                keyHelper.setStringValueForKey("SET", "PRGISET", selectedOption);
            }
            isHandled = true;
        }
        return isHandled;
    }   
   
    // Looks up the PRGISET register value for the selected option in "LR-disabled" mode
    private String handleIsetWithLowRangeDisabled() {

        // The stored PRGISET value is an option alias. The loop finds the option in "LR-disabled"
        // mode with that alias; if several match, the last one wins, and if none match the result
        // stays "".
        String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PRGISET"));
        String optionHexValue = "";
        String mode = "LR-disabled";

        for(Option option : tokenKeys.getSettingKeyForAlias("PRGISET").getSetting().getOptions()){
            if((option.getMode().equalsIgnoreCase(mode)) && (option.getAlias().equalsIgnoreCase(value))){
                optionHexValue = option.getValue();
              
                // The hex text is parsed and reformatted. For "0x0C", decValue is 12 and the
                // result is "0x0C". For "0x05", decValue is 5 and the result is the bare "5",
                // which the caller reads as decimal 5 and pads to "0x05"; digits 0 to 9 mean the
                // same in both bases.
                int decValue = Integer.parseInt(optionHexValue.toLowerCase().replace("0x", ""), 16);
                optionHexValue = Integer.toHexString(decValue);
                
                if ((decValue > 9) && (decValue < 16)) {
                    optionHexValue = "0x0" + optionHexValue.toUpperCase();
                }else if (decValue > 15) {
                    optionHexValue = "0x" + optionHexValue.toUpperCase();
                }                
            }
        }
        return optionHexValue;
    }

    private void handlePRGRisingPin()
    {
        if (this.tokenStore.hasValue(this.tokenKeys.getSettingKeyForAlias("PRGRTSS"))) {     
            String risingValue = (String)this.tokenStore.getValue(this.tokenKeys.getSettingKeyForAlias("PRGRTSS"));
            if (risingValue.equalsIgnoreCase("PRG"+instance+"R")) {
                tokenStore.setValue(prgRisingPinEnableKey, "enabled");
            } else {
                tokenStore.setValue(prgRisingPinEnableKey, "disabled");
            }
        }
    }
    
    private void handlePRGFallingPin()
    {
        if (this.tokenStore.hasValue(this.tokenKeys.getSettingKeyForAlias("PRGFTSS"))) {     
            String risingValue = (String)this.tokenStore.getValue(this.tokenKeys.getSettingKeyForAlias("PRGFTSS"));
            if (risingValue.equalsIgnoreCase("PRG"+instance+"F")) {
                    tokenStore.setValue(prgFallingPinEnableKey, "enabled");
            } else {
                tokenStore.setValue(prgFallingPinEnableKey, "disabled");
            }
        }
    }
    
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<ANotification>();
        String mode = "Default";
        String value = "Default";
        String OPA_instance = "Default";
        

       
        // Any of these may be null when the device lacks the alias, which is why the loop checks
        // for null first.
        List<ITokenKey> keys = Arrays.asList(
                tokenKeys.getSettingKeyForAlias("PRGINS"),
                tokenKeys.getSettingKeyForAlias("PRGRTSS"),
                tokenKeys.getSettingKeyForAlias("PRGFTSS")
        );

        for (ITokenKey key : keys) {
            if ((key != null) && (tokenStore.hasKey(key)) && (tokenStore.hasValue(key))) {
                String option = (String) tokenStore.getValue(key);
                
                // Every map key is compared case-insensitively with the selected option.
                for (String optionName : optionModuleMap.keySet()) {
                    if (optionName.equalsIgnoreCase(option)) {
                        if (!option.contains("OPA")) {
                            if (!isModuleLoaded(optionModuleMap.get(optionName))) {
                                // duplicateEntry keeps a module from being reported twice. If both
                                // PRGRTSS and PRGFTSS select "sync_C1OUT" and CMP1 is loaded, only
                                // one "uses CMP1 module" message is added.
                                if(!duplicateEntry(statusList, optionModuleMap.get(optionName))) {
                                    statusList.add(new NotificationAlert(this, "Configure " + optionModuleMap.get(optionName) + " module"));
                                }
                                } else {
                                 if (!duplicateEntry(statusList, optionModuleMap.get(optionName))) {
                                    statusList.add(new NotificationUses(this, moduleName + " uses " + optionModuleMap.get(optionName) + " module"));
                                 }
                               }
                        }
                    }
                }
            }
        }     
        
        // The PRGIN0 check runs only when its custom key exists and has a value.
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN0_PIN))) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN0_PIN)))) {
            mode = tokenKeys.getValueForCustomKeyByName(KeyConstants.PRGIN0_PIN);
            value = (String) this.tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PRGINS"));
            // The amplifier number is the character right after "OPA" in the PRGINS value;
            // "PRG1IN0/OPA1OUT" gives "1".
            OPA_instance = Character.toString(value.charAt((value.indexOf("OPA") + 3)));
            // Applies only when PRGINS selects an IN0 input. If the pin is disabled, a loaded OPA
            // gives a "uses" note and an unloaded OPA gives an alert. If the pin is enabled and
            // the OPA is also loaded, a conflict alert is added. An enabled pin with an unloaded
            // OPA adds nothing.
            if (value.contains("IN0"))
            {
                if (mode.equals("disabled") && (isModuleLoaded("OPA" + OPA_instance))) {
                    statusList.add(new NotificationUses(this, moduleName + " uses OPA" + OPA_instance));
                                
                }
                if (mode.equals("disabled") && !(isModuleLoaded("OPA" + OPA_instance))) {
                    statusList.add(new NotificationAlert(this, "Configure OPA" + OPA_instance + " or select the PRG" + instance + "IN0 pin"));
                    
                }
                if (mode.equals("enabled") && (isModuleLoaded("OPA" + OPA_instance))) {
                    statusList.add(new NotificationAlert(this, "Use either OPA" + OPA_instance + " output or input from PRG pin"));
                }
            }
        }

        // Repeats the IN0 check for IN1, reusing the mode, value and OPA_instance variables.
        if ((tokenStore.hasKey(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN1_PIN))) && (tokenStore.hasValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN1_PIN)))) {
            mode = tokenKeys.getValueForCustomKeyByName(KeyConstants.PRGIN1_PIN);
            value = (String) this.tokenStore.getValue(tokenKeys.getSettingKeyForAlias("PRGINS"));
            OPA_instance = Character.toString(value.charAt((value.indexOf("OPA") + 3)));
            if (value.contains("IN1"))
            {
                if (mode.equals("disabled") && (isModuleLoaded("OPA" + OPA_instance))) {
                    statusList.add(new NotificationUses(this, moduleName + " uses OPA" + OPA_instance));
                                
                }
                 if (mode.equals("disabled") && !(isModuleLoaded("OPA" + OPA_instance))) {
                    statusList.add(new NotificationAlert(this, "Configure OPA" + OPA_instance + " or select the PRG" + instance + "IN1 pin"));
                    
                }
                if (mode.equals("enabled") && (isModuleLoaded("OPA" + OPA_instance))) {
                statusList.add(new NotificationAlert(this, "Use either OPA" + OPA_instance + " output or input from PRG"+ instance + "IN1 pin"));
                          
            }    
        }
            
        }
       // The Low Range alert is raised only when the LR option value is 1.
       int lrValue = keyHelper.getOptionValueForKey( "SET", "LR");
        if(lrValue ==1){
        statusList.add(new NotificationAlert(this, "Low Range is only available in revision A3 silicon, refer to the device Errata for help in identifying the device silicon revision"));
        }

        return statusList;
    }
    
    
    private boolean duplicateEntry(List<ANotification> list, String option) {
        // Rebuilds both message forms ("Configure X module" and "<moduleName> uses X module") and
        // compares their property descriptions as strings with each existing notification. It
        // returns true on the first match. The OPA pin messages use other wording, so they never
        // match.
        boolean flag = false;
        ANotification notificationAlert = new NotificationAlert(this, "Configure " + option + " module");
        ANotification notificationUses = new NotificationUses (this, moduleName +" uses " + option + " module");
        for(ANotification notification : list)
        {
            if((notification.propertyDescription().toString().equals(notificationAlert.propertyDescription().toString()) || (notification.propertyDescription().toString().equals(notificationUses.propertyDescription().toString())))){
                flag = true;
                break;
            }
        }
        return flag;
    }

        private void computeOptionsList(SettingKey key, ArrayList<String> list) {
        // Appends every option name of the setting. A null key leaves the list unchanged, and
        // addDefaultValues then supplies a fallback.
        if (key != null) {
            List<Option> options = key.getSetting().getOptions();
            for (Option o : options) {
                list.add(o.getName());
            }
        }
    }
  
        @MCCOnSetFunction(settingAlias = "PRGINS")
    public void handleVoltageInputSourceOnSet(ITokenKey key) {
        if (!this.tokenStore.hasValue(key)) {
            return;
        }
        String value = (String) this.tokenStore.getValue(key);        
        if (value.contains("PRG"+ instance + "IN0")) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN0_PIN), "enabled");
            tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN1_PIN), "disabled");
        } else if (value.contains("PRG"+ instance + "IN1")) {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN0_PIN), "disabled");
            tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN1_PIN), "enabled");
        } else {
            tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN0_PIN), "disabled");
            tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.PRGIN1_PIN), "disabled");
        }
    }

  /**
   * Follows the PRGIN0 custom key. For instance 2, "enabled" maps to the text "PRG(2|1)IN0", and
   * "disabled" maps to null.
   */
  class prgin0PinMapper extends BasePinMapper {

        public prgin0PinMapper() {
            key = tokenKeys.getCustomKeyForName(KeyConstants.PRGIN0_PIN);
            map.put("enabled", "PRG(" + instance + "|1)IN0");
            map.put("disabled", null);           
        }
    }

    /**
     * Same as prgin0PinMapper, but for the PRGIN1 key and "PRG(<instance>|1)IN1".
     */
    class prgin1PinMapper extends BasePinMapper {

        public prgin1PinMapper() {
            key = tokenKeys.getCustomKeyForName(KeyConstants.PRGIN1_PIN);
            map.put("enabled", "PRG(" + instance + "|1)IN1");
            map.put("disabled", null);
            
        }
    }
  
    private void computeOptions() {
        // Each setting is looked up by register alias and setting alias. The rising and falling
        // variants of sensitivity and polarity share one list.
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGINS", "PRGINS"), voltageInputList);
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGCON2", "PRGISET"), slopeRateList);
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGRTSS", "PRGRTSS"), risingTimingSourceList);
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGFTSS", "PRGFTSS"), fallingTimingSourceList);
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGCON0", "PRGREDG"), inputSensList);
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGCON0", "PRGFEDG"), inputSensList);
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGCON1", "PRGRPOL"), eventPolarityList);
        computeOptionsList(tokenKeys.getSettingKeyForAlias("PRGCON1", "PRGFPOL"), eventPolarityList);
    }

    private void computeKeys() {
        // Every list is non-empty by now because addDefaultValues ran first, so get(0) always
        // succeeds.
        voltageInputKey = tokenKeys.addCustomKey("urlVoltageInput", voltageInputList.get(0));
        slopeRateKey = tokenKeys.addCustomKey("urlSlopeRate", slopeRateList.get(0));
        risingTimingKey = tokenKeys.addCustomKey("urlRisingTiming", risingTimingSourceList.get(0));
        fallingTimingKey = tokenKeys.addCustomKey("urlFallingTiming", fallingTimingSourceList.get(0));
        risingInputKey = tokenKeys.addCustomKey("urlRisingInput", inputSensList.get(0));
        fallingInputKey = tokenKeys.addCustomKey("urlFallingInput", inputSensList.get(0));
        risingPolarityKey = tokenKeys.addCustomKey("urlRisingPolarity", eventPolarityList.get(0));
        fallingPolarityKey = tokenKeys.addCustomKey("urlFallingPolarity", eventPolarityList.get(0));

    }

    private void addDefaultValues() {
        // Each fallback applies only when the device gave no options for that setting. The list
        // then holds one entry, which becomes the key's default and only option.
        if (voltageInputList.isEmpty()) {
            voltageInputList.add("PRG1IN0/OPA1OUT");
        }
        if (slopeRateList.isEmpty()) {
            slopeRateList.add("0.20 V/us");
        }
        if (risingTimingSourceList.isEmpty()) {
            risingTimingSourceList.add("sync_C1OUT");
        }
        if (fallingTimingSourceList.isEmpty()) {
            fallingTimingSourceList.add("sync_C1OUT");
        }
        if (inputSensList.isEmpty()) {
            inputSensList.add("edge_sensitive");
        }
        if (eventPolarityList.isEmpty()) {
            eventPolarityList.add("active_high");
        }

    }

    private void addCustomOptions() {

        for (String option : voltageInputList) {
            tokenKeys.addCustomOptionKey("urlVoltageInput", option);
        }

        for (String option : slopeRateList) {
            tokenKeys.addCustomOptionKey("urlSlopeRate", option);
        }

        for (String option : risingTimingSourceList) {
            tokenKeys.addCustomOptionKey("urlRisingTiming", option);
        }

        for (String option : fallingTimingSourceList) {
            tokenKeys.addCustomOptionKey("urlFallingTiming", option);
        }

        for (String option : inputSensList) {
            tokenKeys.addCustomOptionKey("urlRisingInput", option);
            tokenKeys.addCustomOptionKey("urlFallingInput", option);
        }

        for (String option : eventPolarityList) {
            tokenKeys.addCustomOptionKey("urlRisingPolarity", option);
            tokenKeys.addCustomOptionKey("urlFallingPolarity", option);
        }
    }

    /**
     * Compares the given name case-insensitively with the description name of each loaded
     * peripheral module, so "cmp1" matches "CMP1". Modules that are not PeripheralModule are
     * ignored. The parameter shadows the moduleName field.
     */
    boolean isModuleLoaded(String moduleName) {
        for (IModule usedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (usedModule instanceof PeripheralModule) {
                String modName = ((PeripheralModule) usedModule).getModuleDescription().getName();
                if (modName.equalsIgnoreCase(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }        

    private void addPinMappers(){

        // Registers the PRGINS-based mapper with the analog input pins.
        pinManager.addAnalogInputPinMapper(new PRGInputMapper());
        
    }
    
    class PRGInputMapper extends BasePinMapper {

        public PRGInputMapper() {
            key = tokenKeys.getSettingKeyForAlias("PRGINS");
            
            if (instance.isEmpty()) {
                map.put("PRG1IN0/OPA1OUT", "PRG1IN0");
            }
            else if(1 == (Integer.parseInt(instance))){
            map.put("PRG" + instance + "IN0/OPA1OUT", "PRG" + instance + "IN0");
            map.put("PRG" + instance + "IN1/OPA2OUT", "PRG" + instance + "IN1");
            } else if(2 == (Integer.parseInt(instance))){
                map.put("PRG" + instance + "IN0/OPA2OUT", "PRG" + instance + "IN0");
                map.put("PRG" + instance + "IN1/OPA1OUT", "PRG" + instance + "IN1");
            } else if(3 == (Integer.parseInt(instance))){
                map.put("PRG" + instance + "IN0/OPA3OUT", "PRG" + instance + "IN0");
                map.put("PRG" + instance + "IN1/OPA4OUT", "PRG" + instance + "IN1");
            } else if(4 == (Integer.parseInt(instance))){
                map.put("PRG" + instance + "IN0/OPA4OUT", "PRG" + instance + "IN0");
                map.put("PRG"+instance+"IN1/OPA3OUT", "PRG"+instance+"IN1");
            } 
        } 
         
    }
    
    public IModuleController getController() {
        // Lets the nested publisher reach the outer controller and its status.
        return this;
    }
    
    /**
     * Turns configuration requests into setting writes through requestSettingKey and into PPS
     * input writes through the pin setters. Previous pin choices are remembered in oldValueMap so
     * that they can be cleared.
     */
    private class PRGConfigurationPublisher extends PRGConfiguration {

       public PRGConfigurationPublisher(IModuleController controller) {
           super(controller);
       }
       
       /**
        * The LOADING and RELOADING states count as loaded here, so requests made during them go to
        * the live store rather than the defaults.
        */
       public boolean isModuleLoaded() {
           AModuleController moduleController = (AModuleController) PRGController.this.getController();

           // Loading and reloading states count as loaded as well
           return moduleController.getStatus() == AModuleController.Status.LOADED || 
            moduleController.getStatus() == AModuleController.Status.RELOADED || 
            moduleController.getStatus() == AModuleController.Status.LOADING || 
            moduleController.getStatus() == AModuleController.Status.RELOADING;
       }
       
        /**
         * Each setter names a register alias and a setting alias; setSlopeRateValue, for instance,
         * writes PRGCON2/PRGISET.
         */
        @Override
        public boolean setOneShotValue(String value) {
            return requestSettingKey("PRGCON0","PRGOS",value);
        }
          
        @Override
        public boolean setVoltageInValue(String value) {
           return requestSettingKey("PRGINS","PRGINS",value);
        }
        
        @Override
        public boolean setRsTimingValue(String value) {
           return requestSettingKey("PRGRTSS","PRGRTSS",value);
        }
        
        @Override
        public boolean setRsSensitivityValue(String value) {
           return requestSettingKey("PRGCON0","PRGREDG",value);
        }
        
        @Override
        public boolean setRsPolarityValue(String value) {
           return requestSettingKey("PRGCON1","PRGRPOL",value);
        }
        
        @Override
        public boolean setFsTimingValue(String value) {
           return requestSettingKey("PRGFTSS","PRGFTSS",value);
        }
        
        @Override
        public boolean setFsSensitivityValue(String value) {
           return requestSettingKey("PRGCON0","PRGFEDG",value);
        }
        
        @Override
        public boolean setFsPolarityValue(String value) {
           return requestSettingKey("PRGCON1","PRGFPOL",value);
        }
        
        @Override
        public boolean setSlopeRateValue(String value) {
           return requestSettingKey("PRGCON2","PRGISET",value);
        }
        
        @Override
        public boolean setGenModeValue(String value) {
           return requestSettingKey("PRGCON0","PRGMODE",value);
        }
        
        private boolean requestSettingKey(String regName, String keyName, String value) {
           
            if(isModuleLoaded())
            {
                if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null )
                    return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                else
                    return false;
            } 
            else
            {
                if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null)
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                 else
                     return false;
            }
        }
        
          private String getPpsPinValue(String pinName){
            // Scans the device pins for a name containing pinName and converts that pin's PPS
            // value to a decimal string. When several names contain it, the last in device order
            // wins. An empty or null name, or no match, gives "0".
            String ppsValue = "0";
            List<Pin> pinList = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get()).getPins();
            if(pinName != null && !pinName.isEmpty() && pinList !=null){
                for(Pin pin:pinList){
                    if(pin.getName().contains(pinName)){
                        ppsValue = NumberUtils.convertToDecimal(pin.getPpsValue());
                    }
                }
            }
            return ppsValue;
        }
        
          /**
           * Remembers the last pin chosen for each function name, for example "PRG1F", so that the
           * old PPS entry can be zeroed later.
           */
          private final Map<String, String> oldValueMap = new HashMap<>();
          private boolean clearPpsPin(String pinFunction, String value) {
              // When a previous pin is recorded for the function, its PPS input key is set to "0",
              // in the store or as a default depending on load state. It then records the new
              // value, which is empty on this path. It returns false when no previous pin was
              // recorded.
              boolean returnValue = false;
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService()
                            .getProject().getPinManagerController().get();
          if (oldValueMap.get(pinFunction) != null && !oldValueMap.get(pinFunction).isEmpty()) {
                                   ITokenKey oldPinKey = basePinManager.getPpsPins().getInputKey(new Function(moduleName, pinFunction, FunctionDirection.INPUT), new com.microchip.mcc.core.pinManager.Pin(oldValueMap.get(pinFunction)));
                                   if (isModuleLoaded()) {
                                   returnValue = tokenStore.setValue(oldPinKey, "0");
                                   } else {
                                   returnValue = tokenKeys.overrideDefault(oldPinKey, "0");
                                   }
               }
           oldValueMap.put(pinFunction, value);
           return returnValue;
        }
        @Override
        public boolean setPRGFPinValue(String value) {
            boolean returnValue = false;
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService()
                            .getProject().getPinManagerController().get();
            String pinFunction = moduleName+"F";
            // Computed before the empty check; an empty name gives "0" and is not used.
            String ppsValue = getPpsPinValue(value);
            if (!value.isEmpty()) {
                   ITokenKey pinKey = basePinManager.getPpsPins().getInputKey(new Function(moduleName, pinFunction, FunctionDirection.INPUT), new com.microchip.mcc.core.pinManager.Pin(value));
                   if (isModuleLoaded()) {
                   returnValue = tokenStore.setValue(pinKey, ppsValue);
                   } else {
                   returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
                   }
               oldValueMap.put(pinFunction, value);
               } else {
               returnValue=clearPpsPin(pinFunction,value);
               }
            return returnValue;
        }  
          
        @Override
        public boolean setPRGRPinValue(String value) {
            boolean returnValue = false;
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService()
                            .getProject().getPinManagerController().get();
            String pinFunction = moduleName+"R";
            String ppsValue = getPpsPinValue(value);
            if (!value.isEmpty()) {
                   ITokenKey pinKey = basePinManager.getPpsPins().getInputKey(new Function(moduleName, pinFunction, FunctionDirection.INPUT), new com.microchip.mcc.core.pinManager.Pin(value));
                   if (isModuleLoaded()) {
                   returnValue = tokenStore.setValue(pinKey, ppsValue);
                   } else {
                   returnValue = tokenKeys.overrideDefault(pinKey, ppsValue);
                   }
               oldValueMap.put(pinFunction, value);
               } else {
               returnValue = clearPpsPin(pinFunction,value);
               }
            return returnValue;
        }     
      
   }

     /**
      * Every porting hook is empty except portAll, which gives LR a value when it has none.
      */
     private class PRGBackwardCompatibilty extends APeripheralBackwardCompatibility {       
        public PRGBackwardCompatibilty() {
            super(PRGController.this);
        }       
        
        @Override
        public void addMissingKeys() {
        }     
        
        @Override
        protected void portSetting(final SettingKey legacyKey,final String value) {        
        }

        @Override
        protected void portOption(final OptionKey legacyKey,final String value) {          
        }

        @Override
        protected void portCustom(final CustomKey legacyKey,final String value) {
           
        }

        @Override
        protected void portAll(Set<ITokenKey> legacyKeys) {
            Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
            if (uninitialisedItems.contains(tokenKeys.getSettingKeyForAlias("LR")))
             {
              tokenStore.setValue(tokenKeys.getSettingKeyForAlias("LR"), "disabled");
             }
        }        
   }
        
}
