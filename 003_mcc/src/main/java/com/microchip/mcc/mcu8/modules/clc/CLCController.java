/*
 * Manages one CLC peripheral instance in the configurator. It creates the instance's custom keys
 * and defaults, checks its settings, supplies template values for code generation, and keeps the
 * eight CLCIN PPS input enable keys in step with the input mux selections of every loaded CLC.
 * createCustomKeys must run first, because it assigns pinManager, the CLCINn keys and the lookup
 * maps that load, reload, validate and calculateDerivedValues rely on. When an LCDnS input mux
 * changes, calculateDerivedValues rebuilds all eight enable keys from the mux values of the loaded
 * CLC controllers. A direct edit of an enable key that disagrees with those muxes is rejected with
 * a pop-up. The inner CLCConfigurationPublisher lets other code set CLC settings and the output
 * pin: it writes live values while the module is loaded and overrides defaults when it is not.
 */
package com.microchip.mcc.mcu8.modules.clc;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.FunctionDirection;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.popUp.IPopUpService;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.core.util.NumberUtils;
import com.microchip.mcc.mcu8.common.IKeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "clc.hs", helpTopicMapId = "mcu8_clc_controls")
@SuppressWarnings("serial")
public class CLCController extends DefaultModuleController implements IPublisher {

    /**
     * Both services are looked up in createCustomKeys. load and reload call pinManager, so they
     * depend on createCustomKeys having run first.
     */
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;

    /**
     * Pairs each true-input setting of gates 1 to 4 with the inverted setting for the same data
     * input, for example LCG2D3T with LCG2D3N. validate raises an alert when both sides of a pair
     * are enabled.
     */
    private final Bijection<SettingKey, SettingKey> orGateSettingMap = new Bijection<>();

    /**
     * Maps each existing clcinNEnable key to the LCDnS option text that selects its PPS input,
     * such as "CLCIN3 (CLCIN3PPS)". It is searched both ways: key to text in getInputValue, and
     * text to key in getPpsEnableKey.
     */
    private final Bijection<ITokenKey, String> ppsEnableKeyInputValueMap = new Bijection<>();
    /**
     * Holds the PPS setting name, such as CLCIN3PPS, that appears in the pop-up messages of
     * onSetPpsEnableKey. It is filled alongside the bijection above, so both maps have the same
     * keys.
     */
    private final Map<ITokenKey, String> ppsEnableKeyPssSettingNameMap = new HashMap<>();

    protected static final String CLC_INTERRUPT = "CLCI";//NORELOC
    protected static final String CLC_INTERRUPT_FUNCTION_NAME = "ISR"; //NORELOC
    protected static final String URL_CUST_CLC_MODE = "custClcMode"; //NORELOC

    /**
     * These names are the custom keys made in createCustomKeys. initPpsEnableKeyInputValueMap
     * finds them again by building "clcin" + i + "Enable", so renaming one here without changing
     * that loop leaves the key out of the PPS maps.
     */
    public static String CLCIN0_PIN = "clcin0Enable";//NORELOC
    public static String CLCIN1_PIN = "clcin1Enable";//NORELOC
    public static String CLCIN2_PIN = "clcin2Enable";//NORELOC
    public static String CLCIN3_PIN = "clcin3Enable";//NORELOC
    public static String CLCIN4_PIN = "clcin4Enable";//NORELOC
    public static String CLCIN5_PIN = "clcin5Enable";//NORELOC
    public static String CLCIN6_PIN = "clcin6Enable";//NORELOC
    public static String CLCIN7_PIN = "clcin7Enable";//NORELOC
    /**
     * SLCT is the alias of the select setting whose default createCustomKeys sets to the instance
     * number minus one.
     */
    public static final String SET_CLCSELECT = "SLCT"; //NORELOC
    public static final String REG_CLCSELECT = "CLCSELECT"; //NORELOC
    private static final String CLC_INTERMODULE = "clcIntermodule"; //NORELOC

    /**
     * Maps an LCDnS option name to the module that must be loaded for it. validate matches options
     * ignoring case, so entries that differ only in case, such as NCO1_out and NCO1_OUT, resolve
     * to the same module.
     */
    Map<String, String> optionModuleMap = new HashMap<>();

    /**
     * Created in createCustomKeys with the value BaseViewer.ENABLED. getCLCKey, getHardwareKey and
     * both published topics return this key.
     */
    ITokenKey clcInterModuleKey;
    /**
     * Starts at "0" and is raised by one on every moduleLoaded or moduleUnloaded callback, so its
     * value changes whenever another module's load state changes.
     */
    ITokenKey dependentModuleKey;

    /**
     * Filled by getSettingKeyForAlias in createCustomKeys, so it is null when the device has no
     * such alias. The CLCINn keys below come from addCustomKey instead.
     */
    protected ITokenKey clcOutputEnableKey;
    protected ITokenKey clcSelectKey;
    protected ITokenKey clcin0PinKey;
    protected ITokenKey clcin1PinKey;
    protected ITokenKey clcin2PinKey;
    protected ITokenKey clcin3PinKey;
    protected ITokenKey clcin4PinKey;
    protected ITokenKey clcin5PinKey;
    protected ITokenKey clcin6PinKey;
    protected ITokenKey clcin7PinKey;

    /**
     * Its reload and reloaded are called from this controller's reload and reloaded, each after
     * the superclass version.
     */
    private final ClcBackwardCompatibilty backwardCompatibility = new ClcBackwardCompatibilty();

    private KeyHelper keyHelper;

    /**
     * Publishes its topics twice: from createCustomKeys and again at the end of load.
     */
    private final CLCPublisher clcPublisher = new CLCPublisher(this);

    /**
     * Publishes its configurable topics in createCustomKeys and refreshes pending requests as the
     * last step of load.
     */
    private final CLCConfigurationPublisher clcConfiguration = new CLCConfigurationPublisher(this);

    /**
     * Marks all eight CLCINn PPS inputs enabled through their custom keys, then runs the base load
     * and collapses the CLCINn pin functions. Only after the base load does it republish topics
     * and refresh configuration requests.
     */
    @Override
    protected void load() {

        //Enable the CLCIN PPS inputs
        pinManager.setPpsInputEnabled(this, "CLCIN0", clcin0PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN1", clcin1PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN2", clcin2PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN3", clcin3PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN4", clcin4PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN5", clcin5PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN6", clcin6PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN7", clcin7PinKey, "enabled");

        super.load();
        collapseInputs();
        clcPublisher.publishTopics();
        clcConfiguration.refreshRequests();
    }

    /**
     * Performs the same PPS input setup as load. Here the backward-compatibility reload runs after
     * the base reload and before the CLCINn functions are collapsed, and topics are not
     * republished.
     */
    @Override
    protected void reload() {
        //Enable the CLCIN PPS inputs
        pinManager.setPpsInputEnabled(this, "CLCIN0", clcin0PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN1", clcin1PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN2", clcin2PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN3", clcin3PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN4", clcin4PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN5", clcin5PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN6", clcin6PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "CLCIN7", clcin7PinKey, "enabled");

        super.reload();
        backwardCompatibility.reload();
        collapseInputs();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
        backwardCompatibility.reloaded();
    }

    /**
     * Each call passes the pattern CLC\\d+, which matches instance names such as CLC1 or CLC12,
     * together with the label CLCx and one CLCINn function. load and reload both call this after
     * their base step.
     */
    private void collapseInputs() {
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN0", "CLCIN0"); //NORELOC
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN1", "CLCIN1"); //NORELOC
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN2", "CLCIN2"); //NORELOC
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN3", "CLCIN3"); //NORELOC
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN4", "CLCIN4"); //NORELOC
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN5", "CLCIN5"); //NORELOC
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN6", "CLCIN6"); //NORELOC
        pinManager.collapseFunctions("CLCx", "CLC\\d+", "CLCIN7", "CLCIN7"); //NORELOC
    }

    /**
     * Both getters return the same intermodule key created in createCustomKeys. It is null until
     * that method has run.
     */
    public ITokenKey getCLCKey() {
        return clcInterModuleKey;
    }
    public ITokenKey getHardwareKey() {
        return clcInterModuleKey;
    }

    /**
     * Registers this controller with the project's subscription service as publisher of ICLC and
     * IHardware. getPublishedData supplies the data for these two names.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
        subscription.publish(this, "ICLC"); //NORELOC
        subscription.publish(this, "IHardware"); //NORELOC
    }

    /**
     * Returns the inner CLCConfigurationPublisher, typed as its base class.
     */
    public CLCConfiguration getClcConfiguration() {
        return clcConfiguration;
    }

    /**
     * Both published topics hand out clcInterModuleKey, and any other topic gets null.
     */
    @Override
    public Object getPublishedData(String topic) {
        switch (topic) {
            case "ICLC": //NORELOC
                return clcInterModuleKey;
            case "IHardware": //NORELOC
                return clcInterModuleKey;
            default:
                return null;
        }
    }

    /**
     * Builds the status list for this instance in two passes. First it flags any OR-gate pair
     * whose true and inverted inputs are both enabled. Then, for each LCD1S to LCD4S value, it
     * adds one "Configure X module" alert or one "uses X module" note for the module that option
     * depends on. Example: LCD1S set to C1OUT and LCD3S set to sync_C1OUT both map to CMP1, so
     * only one CMP1 notification is added.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        String src;

        List<ANotification> statusList = new ArrayList<>();
        // Walks only the true-side keys of orGateSettingMap; validateOrGate finds the inverted
        // partner of each.
        for (ITokenKey key : orGateSettingMap.keySet()) {
            if ((key instanceof SettingKey)) {
                if (tokenStore.hasKey(key) && tokenStore.hasValue(key)) {
                    Object status = validateOrGate((SettingKey) key);
                    if (status != null) {
                        statusList.add(new NotificationAlert(this, (String) status));
                    }
                }
            }
        }

        // Aliases the device lacks give null entries, and the loop skips them.
        final List<ITokenKey> lcdsKeys = Arrays.asList(tokenKeys.getSettingKeyForAlias("LCD1S"), tokenKeys.getSettingKeyForAlias("LCD2S"), tokenKeys.getSettingKeyForAlias("LCD3S"), tokenKeys.getSettingKeyForAlias("LCD4S")); // NORELOC
        for (ITokenKey lcdsKey : lcdsKeys) {
            if (lcdsKey != null && tokenStore.hasKey(lcdsKey) && tokenStore.hasValue(lcdsKey)) {
                src = (String) tokenStore.getValue(lcdsKey);
                // The loop does not stop at the first match, so several option names that equal
                // src ignoring case can each try to add a notification. duplicateEntry keeps only
                // one per module.
                for (String optionName : optionModuleMap.keySet()) {
                    if (optionName.equalsIgnoreCase(src)) {
                        // A module that is not loaded gets an alert, and a loaded one gets an
                        // informational "uses" note. Either is skipped when the list already holds
                        // a notification for that module.
                        if (!isModuleLoaded(optionModuleMap.get(optionName))) {
                            if (!duplicateEntry(statusList, optionModuleMap.get(optionName))) {
                                statusList.add(new NotificationAlert(this, "Configure " + optionModuleMap.get(optionName) + " module"));
                            }
                        } else  if (!duplicateEntry(statusList, optionModuleMap.get(optionName))) {
                            statusList.add(new NotificationUses(this, moduleName + " uses " + optionModuleMap.get(optionName) + " module"));
                        }

                    }
                }
                // For the ADCRC source, this also reads the ADOEN setting of the Internal
                // Oscillator module when that module and setting are present. It raises an alert
                // when the setting reads disabled, ignoring case.
                if (src.equalsIgnoreCase("ADCRC") && getOscTokenManager() != null && getOscTokenManager().getSettingKeyForAlias("ADOEN") != null) // NORELOC
                {
                    String value = (String) tokenStore.getValue(getOscTokenManager().getSettingKeyForAlias("ADOEN")); // NORELOC
                    if (value.equalsIgnoreCase("disabled")) // NORELOC
                    {
                        statusList.add(new NotificationAlert(this, "Enable ADOEN bit in the register view of System Module to use ADCRC."));
                    }
                }
            }
        }
        return statusList;
    }
    /**
     * Scans the loaded modules for the one named Internal Oscillator, ignoring case, and returns
     * its token manager. Returns null when no such module is loaded.
     */
    public PeripheralTokenManager getOscTokenManager() {

        for (IModule loadedModule : ServiceFactory.getModuleService().getLoadedModules()) {
            if (loadedModule.getName().equalsIgnoreCase("Internal Oscillator")) // NORELOC
            {
                return (PeripheralTokenManager) loadedModule.getController().getTokenManager();
            }
        }

        return null;
    }

    /**
     * Runs before load. It fetches the system and pin services, builds every key and map this
     * controller later reads, and sets defaults based on the instance number. The CLCINn keys must
     * exist before initPpsEnableKeyInputValueMap runs near the end, because that method finds them
     * by name.
     */
    @Override
    public void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = ((IPinService) ServiceFactory.getPinManagerService().get());

        // Reads the gate setting keys, so tokenKeys must already hold the device's settings at
        // this point.
        setOrGateSettingMap();
        clcInterModuleKey = tokenKeys.addCustomKey(CLC_INTERMODULE, BaseViewer.ENABLED);
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");

        clcOutputEnableKey = tokenKeys.getSettingKeyForAlias("LCOE"); // NORELOC
        clcSelectKey = tokenKeys.getSettingKeyForAlias(SET_CLCSELECT);
        // Only a whole instance string of digits with no leading zero passes. Instance "3" gives
        // the select setting the default "2", while "0" or a non-numeric instance leaves the
        // device default in place.
        if ((null != clcSelectKey) && (instance.matches("^[1-9][0-9]*"))) {
            tokenKeys.overrideDefault(clcSelectKey, String.valueOf(Integer.parseInt(instance) - 1));
        }
        // Each CLCINn enable key gets exactly two options, disabled and enabled; setPpsEnableKeys
        // writes only these two words.
        clcin0PinKey = tokenKeys.addCustomKey(CLCIN0_PIN);
        tokenKeys.addCustomOptionKey(CLCIN0_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN0_PIN, "enabled"); // NORELOC

        clcin1PinKey = tokenKeys.addCustomKey(CLCIN1_PIN);
        tokenKeys.addCustomOptionKey(CLCIN1_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN1_PIN, "enabled"); // NORELOC

        clcin2PinKey = tokenKeys.addCustomKey(CLCIN2_PIN);
        tokenKeys.addCustomOptionKey(CLCIN2_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN2_PIN, "enabled"); // NORELOC

        clcin3PinKey = tokenKeys.addCustomKey(CLCIN3_PIN);
        tokenKeys.addCustomOptionKey(CLCIN3_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN3_PIN, "enabled"); // NORELOC

        clcin4PinKey = tokenKeys.addCustomKey(CLCIN4_PIN);
        tokenKeys.addCustomOptionKey(CLCIN4_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN4_PIN, "enabled"); // NORELOC

        clcin5PinKey = tokenKeys.addCustomKey(CLCIN5_PIN);
        tokenKeys.addCustomOptionKey(CLCIN5_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN5_PIN, "enabled"); // NORELOC

        clcin6PinKey = tokenKeys.addCustomKey(CLCIN6_PIN);
        tokenKeys.addCustomOptionKey(CLCIN6_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN6_PIN, "enabled"); // NORELOC

        clcin7PinKey = tokenKeys.addCustomKey(CLCIN7_PIN);
        tokenKeys.addCustomOptionKey(CLCIN7_PIN, "disabled"); // NORELOC
        tokenKeys.addCustomOptionKey(CLCIN7_PIN, "enabled"); // NORELOC

        // Cleared first so that a repeated createCustomKeys starts again from the fixed list
        // below.
        optionModuleMap.clear();

        // Keys are option names as they appear in the LCDnS menus; values are module names
        // compared with loaded peripheral names in isModuleLoaded. A key put twice keeps its last
        // value.
        optionModuleMap.put("C1OUT", "CMP1"); // NORELOC
        optionModuleMap.put("C2OUT", "CMP2"); // NORELOC
        optionModuleMap.put("C3OUT", "CMP3"); // NORELOC
        optionModuleMap.put("C4OUT", "CMP4"); // NORELOC
        optionModuleMap.put("C5OUT", "CMP5"); // NORELOC
        optionModuleMap.put("C6OUT", "CMP6"); // NORELOC
        optionModuleMap.put("C7OUT", "CMP7"); // NORELOC
        optionModuleMap.put("C8OUT", "CMP8"); // NORELOC
        optionModuleMap.put("sync_C1OUT", "CMP1"); // NORELOC
        optionModuleMap.put("SYNCC1OUT", "CMP1"); // NORELOC
        optionModuleMap.put("sync_C2OUT", "CMP2"); // NORELOC
        optionModuleMap.put("CMP1_OUT", "CMP1"); // NORELOC
        optionModuleMap.put("CMP2_OUT", "CMP2"); // NORELOC
        optionModuleMap.put("SYNCC2OUT", "CMP2"); // NORELOC
        optionModuleMap.put("sync_C3OUT", "CMP3"); // NORELOC
        optionModuleMap.put("sync_C4OUT", "CMP4"); // NORELOC
        optionModuleMap.put("sync_C5OUT", "CMP5"); // NORELOC
        optionModuleMap.put("sync_C6OUT", "CMP6"); // NORELOC
        optionModuleMap.put("CLKR_OUT", "CLKREF");
        optionModuleMap.put("CWG1A_OUT", "CWG1");
        optionModuleMap.put("CWG1B_OUT", "CWG1");
        optionModuleMap.put("CWG1A", "CWG");
        optionModuleMap.put("CWG1B", "CWG");
        optionModuleMap.put("CWG2A", "CWG2");
        optionModuleMap.put("CWG2B", "CWG2");
        optionModuleMap.put("CWG3A", "CWG3");
        optionModuleMap.put("CWG3B", "CWG3");

        optionModuleMap.put("COG1A", "COG1");
        optionModuleMap.put("COG1B", "COG1");
        optionModuleMap.put("COG2A", "COG2");
        optionModuleMap.put("COG2B", "COG2");
        optionModuleMap.put("COG3A", "COG3");
        optionModuleMap.put("COG3B", "COG3");
        optionModuleMap.put("COG4A", "COG4");
        optionModuleMap.put("COG4B", "COG4");
        optionModuleMap.put("ZCDx_out", "ZCD"); // NORELOC
        optionModuleMap.put("ZCD1_out", "ZCD"); // NORELOC
        optionModuleMap.put("ZCD_OUT", "ZCD"); // NORELOC
        optionModuleMap.put("NCO1_out", "NCO1");
        optionModuleMap.put("NCO1OUT", "NCO1");
        optionModuleMap.put("T2_postscaled_out", "TMR2");
        optionModuleMap.put("T4_postscaled_out", "TMR4");
        optionModuleMap.put("T6_postscaled_out", "TMR6");
        optionModuleMap.put("T8_postscaled_out", "TMR8");
        optionModuleMap.put("T2_postscaled", "TMR2");
        optionModuleMap.put("T4_postscaled", "TMR4");
        optionModuleMap.put("T6_postscaled", "TMR6");
        optionModuleMap.put("T2_match", "TMR2");
        optionModuleMap.put("TMR2=PR2", "TMR2");
        optionModuleMap.put("T4_match", "TMR4");
        optionModuleMap.put("T6_match", "TMR6");

        optionModuleMap.put("LC1_out", "CLC1");
        optionModuleMap.put("LC2_out", "CLC2");
        optionModuleMap.put("LC3_out", "CLC3");
        optionModuleMap.put("LC4_out", "CLC4");

        optionModuleMap.put("CLC1_OUT", "CLC1");
        optionModuleMap.put("CLC2_OUT", "CLC2");
        optionModuleMap.put("CLC3_OUT", "CLC3");
        optionModuleMap.put("CLC4_OUT", "CLC4");
        optionModuleMap.put("CLC5_OUT", "CLC5");
        optionModuleMap.put("CLC6_OUT", "CLC6");
        optionModuleMap.put("CLC7_OUT", "CLC7");
        optionModuleMap.put("CLC8_OUT", "CLC8");

        optionModuleMap.put("LC1OUT", "CLC1");
        optionModuleMap.put("LC2OUT", "CLC2");
        optionModuleMap.put("LC3OUT", "CLC3");
        optionModuleMap.put("LC4OUT", "CLC4");
        optionModuleMap.put("T1_overflow", "TMR1");
        optionModuleMap.put("TMR1IF", "TMR1");
        optionModuleMap.put("T2_overflow", "TMR2");
        optionModuleMap.put("T4_overflow", "TMR4");
        optionModuleMap.put("T3_overflow", "TMR3");
        optionModuleMap.put("T5_overflow", "TMR5");
        optionModuleMap.put("SMT1", "SMT1");
        optionModuleMap.put("SMT2", "SMT2");
        optionModuleMap.put("SMT1_OUT", "SMT1");
        optionModuleMap.put("SMT2_OUT", "SMT2");

        optionModuleMap.put("T0_overflow", "TMR0");
        optionModuleMap.put("TMR0IF", "TMR0");
        optionModuleMap.put("DSM_OUT", "DSM");
        optionModuleMap.put("MDx_OUT", "DSM");

        optionModuleMap.put("CCP1 output", "CCP1");
        optionModuleMap.put("CCP2 output", "CCP2");
        optionModuleMap.put("CCP1_OUT", "CCP1");
        optionModuleMap.put("CCP2_OUT", "CCP2");
        optionModuleMap.put("CCP3_OUT", "CCP3");
        optionModuleMap.put("CCP4_OUT", "CCP4");
        optionModuleMap.put("CCP5_OUT", "CCP5");
        optionModuleMap.put("CCP7_OUT", "CCP7");
        optionModuleMap.put("CCP8_OUT", "CCP8");

        optionModuleMap.put("PWM1OUT", "PWM1");
        optionModuleMap.put("PWM3_out", "PWM3");
        optionModuleMap.put("PWM3OUT", "PWM3");
        optionModuleMap.put("PWM4OUT", "PWM4");
        optionModuleMap.put("PWM4_OUT", "PWM4");
        optionModuleMap.put("PWM5_out", "PWM5");
        optionModuleMap.put("PWM6_out", "PWM6");
        optionModuleMap.put("PWM7_OUT", "PWM7");
        optionModuleMap.put("PWM9_out", "PWM9");

        optionModuleMap.put("PWM10_OUT", "PWM10");
        optionModuleMap.put("PWM11_out", "PWM11"); // NORELOC
        optionModuleMap.put("PWM12_OUT", "PWM12"); // NORELOC

        optionModuleMap.put("Angular TMR Comp1", "AT");//NORELOC
        optionModuleMap.put("Angular TMR Comp2", "AT");//NORELOC
        optionModuleMap.put("Angular TMR Comp3", "AT");//NORELOC
        optionModuleMap.put("Angular TMR missed pulse", "AT");//NORELOC
        optionModuleMap.put("Angular TMR period", "AT");//NORELOC
        optionModuleMap.put("Angular angle clock", "AT");//NORELOC

        optionModuleMap.put("TX/CK from EUSART", "EUSART");
        optionModuleMap.put("TX/CK from EUSART1", "EUSART1"); // NORELOC
        optionModuleMap.put("TX/CK from EUSART2", "EUSART2"); // NORELOC
        optionModuleMap.put("RX/DT from EUSART", "EUSART");
        optionModuleMap.put("RX/DT from EUSART1", "EUSART1"); // NORELOC
        optionModuleMap.put("RX/DT from EUSART2", "EUSART2"); // NORELOC
        optionModuleMap.put("DT from EUSART", "EUSART");
        optionModuleMap.put("DT from EUSART2", "EUSART2"); // NORELOC

        optionModuleMap.put("SMT_overflow", "SMT1");
        optionModuleMap.put("SMT1_Overflow", "SMT1"); // NORELOC

        optionModuleMap.put("SCK from MSSP", "MSSP");
        optionModuleMap.put("SDO from MSSP", "MSSP");

        optionModuleMap.put("SCK from MSSP1", "MSSP1"); // NORELOC
        optionModuleMap.put("SDO from MSSP1", "MSSP1"); // NORELOC
        optionModuleMap.put("SCK from MSSP2", "MSSP2"); // NORELOC
        optionModuleMap.put("SDO from MSSP2", "MSSP2"); // NORELOC

        optionModuleMap.put("SCK", "MSSP");
        optionModuleMap.put("SDO", "MSSP");

        optionModuleMap.put("CLKR_OUT", "CLKREF");
        optionModuleMap.put("RTCC_seconds", "RTCC"); // NORELOC

        optionModuleMap.put("PWM1_OUT1", "PWM1");//NORELOC
        optionModuleMap.put("PWM1_OUT2", "PWM1");//NORELOC
        optionModuleMap.put("PWM2_OUT1", "PWM2");//NORELOC
        optionModuleMap.put("PWM2_OUT2", "PWM2");//NORELOC
        optionModuleMap.put("PWM3_OUT1", "PWM3");//NORELOC
        optionModuleMap.put("PWM3_OUT2", "PWM3");//NORELOC
        optionModuleMap.put("PWM4_OUT1", "PWM4");//NORELOC
        optionModuleMap.put("PWM4_OUT2", "PWM4");//NORELOC
        optionModuleMap.put("DSM_OUT", "DSM");//NORELOC
        optionModuleMap.put("NCO1_OUT", "NCO1");//NORELOC
        optionModuleMap.put("NCO2_OUT", "NCO2");//NORELOC
        optionModuleMap.put("NCO3_OUT", "NCO3");//NORELOC

        optionModuleMap.put("SPI1 SDO OUT", "SPI1");
        optionModuleMap.put("SPI1 SCK OUT", "SPI1");
        optionModuleMap.put("SPI1 SS OUT", "SPI1");

        optionModuleMap.put("SPI2 SDO OUT", "SPI2");
        optionModuleMap.put("SPI2 SCK OUT", "SPI2");
        optionModuleMap.put("SPI2 SS OUT", "SPI2");

        optionModuleMap.put("I2C SCL OUT", "I2C1");//NORELOC
        optionModuleMap.put("I2C SDA OUT", "I2C1");//NORELOC

        optionModuleMap.put("UART1 TX OUT", "UART1");//NORELOC
        optionModuleMap.put("UART2 TX OUT", "UART2");//NORELOC
        optionModuleMap.put("UART3 TX OUT", "UART3");//NORELOC
        optionModuleMap.put("UART4 TX OUT", "UART4");//NORELOC
        optionModuleMap.put("UART5 TX OUT", "UART5");//NORELOC

        optionModuleMap.put("TMR0", "TMR0");//NORELOC
        optionModuleMap.put("TMR1", "TMR1");//NORELOC
        optionModuleMap.put("TMR2", "TMR2");//NORELOC
        optionModuleMap.put("TMR3", "TMR3");//NORELOC
        optionModuleMap.put("TMR4", "TMR4");//NORELOC
        optionModuleMap.put("TMR5", "TMR5");//NORELOC
        optionModuleMap.put("TMR6", "TMR6");//NORELOC

        optionModuleMap.put("TU16A", "TU16A");//NORELOC
        optionModuleMap.put("TU16B", "TU16B");//NORELOC
        
        //Set the default ISR function name
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(CLC_INTERRUPT)) != null) {
            // The override is skipped when no custom key exists for the CLCI ISR name; otherwise
            // the default becomes ISR.
            tokenKeys.overrideDefault(tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(CLC_INTERRUPT)), CLC_INTERRUPT_FUNCTION_NAME);
        }

        //enable LCEN by default
        tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias("LCEN"), "enabled");

        // Must follow the CLCINn key creation above, because it looks those keys up by name and
        // skips any it cannot find.
        initPpsEnableKeyInputValueMap();

        // The helper wraps tokenKeys and is used by getCLCRegisterList during generation.
        keyHelper = new KeyHelper(tokenKeys);
        // Topics are published here, once the keys exist, and clcPublisher publishes again in
        // load.
        publishTopics();
        clcPublisher.publishTopics();
        clcConfiguration.publishConfigurableTopics();
    }

    /**
     * Fills one CLCGenerator with the template values for this instance, then returns the
     * generator's items. The values are the register init data, the ISR and initializer names, the
     * output bit name, interrupt enable, priority and vector details, and the select register
     * default.
     */
    @Override
    public Collection<IGeneratable> getGeneratableItems() {

        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        final CLCGenerator generator = new CLCGenerator();
        generator.setModule(module);
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        // The ISR name is moduleName plus "_ISR", so module name CLC1 gives CLC1_ISR.
        generator.addItem("isrName", moduleName + "_ISR"); // NORELOC
        // getCLCRegisterList places CLCCON last in this list.
        generator.addItem("initRegisters", getCLCRegisterList());
        generator.addItem("initializers", new String[]{getModule().getName().concat("_Initialize")});
        // The output bit name is the register name, then "bits.", then the setting name. A
        // register CLCCON with setting LCOUT would give CLCCONbits.LCOUT.
        StringBuilder clcOutBit = new StringBuilder();

        clcOutBit.append(tokenKeys.getSettingKeyForAlias("LCOUT").getRegister().getName());
        clcOutBit.append("bits."); // NORELOC
        clcOutBit.append(tokenKeys.getSettingKeyForAlias("LCOUT").getSetting().getName());
        generator.addItem("CLCOUTbitName", clcOutBit.toString());
        // Only the priority key is null-checked below; when it is missing, no isHighPriority item
        // is added.
        ITokenKey interruptEnable = tokenKeys.getSettingKeyForAlias(CLC_INTERRUPT, "enable"); // NORELOC
        ITokenKey interruptPriority = tokenKeys.getSettingKeyForAlias(CLC_INTERRUPT, "priority"); // NORELOC
        // interruptEnabled is true only when the CLCI enable setting reads enabled, ignoring case.
        generator.addItem("interruptEnabled", ((String) tokenStore.getValue(interruptEnable)).equalsIgnoreCase("enabled")); // NORELOC

        // Priority counts as high when its value is "enabled" or "1", ignoring case.
        if (interruptPriority != null) {
            generator.addItem("isHighPriority", ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("enabled") || ((String) tokenStore.getValue(interruptPriority)).equalsIgnoreCase("1")); // NORELOC

        }
        // The CLCI interrupt description supplies the enable and flag bit names.
        Interrupt clcInterrupt = ((PeripheralModuleDescription) module.getModuleDescription()).getInterrupt(CLC_INTERRUPT);
        generator.addItem("interruptEnableBitName", clcInterrupt.getEnable());
        generator.addItem("interruptFlagName", clcInterrupt.getFlag());
        // Underscores are stripped from the handler name, so CLC_1 becomes CLC1. No IRQname item
        // is added when there is no handler name.
        if (clcInterrupt.getHandler_name() != null) {
            generator.addItem("IRQname", clcInterrupt.getHandler_name().replaceAll("_", ""));
        }
        generator.addItem("isVectoredInterruptEnabled", isVectoredInterruptEnabled());
        generator.addItem("IVTBaseAddress", getIVTBaseAddress());

        // Looked up again here rather than taken from the field, and guarded by the same regex as
        // in createCustomKeys. The value is written in hex: instance "12" gives 11, emitted as
        // "0xb".
        clcSelectKey = tokenKeys.getSettingKeyForAlias(SET_CLCSELECT);

        if ((null != clcSelectKey) && (instance.matches("^[1-9][0-9]*"))) {
            String clcSelValue = Integer.toHexString(Integer.parseUnsignedInt(getInstance()) - 1);

            generator.addItem("clcSelectRegDefault", "0x".concat(clcSelValue));
        }

        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }

    /**
     * Collects the aliases of all module registers with CLCCON moved to the end, so registers
     * [CLCCON, CLCPOL, CLCSEL0] give [CLCPOL, CLCSEL0, CLCCON]. CLCCON is appended even if the
     * module lists no register with that alias. keyHelper then turns the aliases into key data.
     */
    private List<IKeyData> getCLCRegisterList() {
        List<Register> registers = ((PeripheralModuleDescription) module.getModuleDescription()).getRegisters();

        List<String> regList = new ArrayList<>();
        for (Register reg : registers) {
            if (!reg.getAlias().equalsIgnoreCase("CLCCON")) {
                regList.add(reg.getAlias());
            }
        }
        regList.add("CLCCON");

        String[] regNameList = regList.toArray(new String[regList.size()]);

        return keyHelper.getKeyDataRegisterList(regNameList);
    }

    /**
     * Returns the interrupt manager's BASE_ADDRESS value, or an empty string when that key is
     * missing or has no value.
     */
    private String getIVTBaseAddress() {
        ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
        return ((ivtNameKey != null) && tokenStore.hasValue(ivtNameKey)) ? (String) tokenStore.getValue(ivtNameKey) : ""; //NORELOC
    }

    /**
     * Returns true only when the device name contains one of the seven listed family strings and
     * the interrupt manager's MULTI_VECTOR_ENABLE reads enabled, ignoring case. Any other device
     * gets false without the key being read.
     */
    private boolean isVectoredInterruptEnabled() {
        String deviceId = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
        if (!deviceId.contains("K42") //NORELOC
                && !deviceId.contains("K83") //NORELOC
                && !deviceId.contains("Q43") //NORELOC
                && !deviceId.contains("Q83") //NORELOC
                && !deviceId.contains("Q84") //NORELOC
                && !deviceId.contains("Q40") //NORELOC
                && !deviceId.contains("Q41")) //NORELOC
        {
            return false;
        }
        ITokenKey multiVectorKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("MULTI_VECTOR_ENABLE"); //NORELOC
        String value = (String) tokenStore.getValue(multiVectorKey);
        return value.equalsIgnoreCase("enabled"); //NORELOC
    }

    /**
     * Module name CLC1 gives the include clc1.h with weight 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", Integer.valueOf(200)); //NORELOC
        return includeFiles;
    }

    /**
     * Upper-cases the module name, so clc1 gives CLC1_Initialize with weight 200.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", Integer.valueOf(200)); //NORELOC
        return initializers;
    }

    /**
     * Bumps dependentModuleKey just as moduleLoaded does. When the unloaded module is a CLC, it
     * also rebuilds the PPS enable keys from the CLC controllers loaded at that moment.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller) {
        super.moduleUnloaded(controller);

        // The value is stored as a decimal string, so "0" becomes "1", then "2", and so on.
        // Nothing happens when the key has no value.
        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long count = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(++count));
        }

        if (controller instanceof CLCController) {
            setPpsEnableKeys();
        }

    }

    @Override
    protected void moduleLoaded(IModuleController controller) {
        super.moduleLoaded(controller);

        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey)) {
            long count = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(++count));
        }
    }

    /**
     * Pairs are indexed by gate (CLCGLS0 to CLCGLS3 hold gates 1 to 4) and by data input 1 to 4,
     * giving 16 true-to-inverted pairs.
     */
    private void setOrGateSettingMap() {
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D1T"), tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D1N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D2T"), tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D2N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D3T"), tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D3N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D4T"), tokenKeys.getSettingKeyForAlias("CLCGLS0", "LCG1D4N"));//NORELOC

        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D1T"), tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D1N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D2T"), tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D2N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D3T"), tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D3N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D4T"), tokenKeys.getSettingKeyForAlias("CLCGLS1", "LCG2D4N"));//NORELOC

        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D1T"), tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D1N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D2T"), tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D2N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D3T"), tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D3N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D4T"), tokenKeys.getSettingKeyForAlias("CLCGLS2", "LCG3D4N"));//NORELOC

        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D1T"), tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D1N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D2T"), tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D2N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D3T"), tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D3N"));//NORELOC
        orGateSettingMap.put(tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D4T"), tokenKeys.getSettingKeyForAlias("CLCGLS3", "LCG4D4N"));//NORELOC
    }

    /**
     * Returns an error message only when both keys exist and have values, and both read exactly
     * "enabled" (case-sensitive); otherwise returns null. The message uses getSetting().getName()
     * of each key, so it shows setting names, not aliases. Example: with LCG2D3T and LCG2D3N both
     * enabled, it names both settings and says they can't both be enabled.
     */
    private Object validateOrGate(SettingKey changedValueKey, SettingKey unchangedValueKey) {
        if (tokenStore.hasKey(unchangedValueKey) && tokenStore.hasValue(unchangedValueKey) && tokenStore.hasKey(changedValueKey) && tokenStore.hasValue(changedValueKey)) {
            final String changedValue = (String) tokenStore.getValue(changedValueKey);
            final String existingValue = (String) tokenStore.getValue(unchangedValueKey);
            if (changedValue.equals("enabled") && existingValue.equals("enabled")) {//NORELOC
                final String changedName = changedValueKey.getSetting().getName();
                final String unchangedName = unchangedValueKey.getSetting().getName();
                final String errorMessage = "Can't have both \"" + changedName + "\" and \"" + unchangedName + "\" settings enabled."; //NORELOC
                return errorMessage;
            }
        }
        return null;
    }

    /**
     * Finds the partner of key on either side of the bijection. It first treats key as an inverted
     * value and looks up its true key, then treats it as a true key and looks up its inverted
     * value. A key on neither side yields null.
     */
    private Object validateOrGate(SettingKey key) {
        final SettingKey nonInvertedkey = orGateSettingMap.getKey(key);
        if (nonInvertedkey != null) {
            return validateOrGate(key, nonInvertedkey);
        }

        final SettingKey invertedkey = orGateSettingMap.getValue(key);
        if (invertedkey != null) {
            return validateOrGate(key, invertedkey);
        }

        return null;
    }

    /**
     * Checks against the description names of loaded peripheral modules, ignoring case, and skips
     * non-peripheral modules. It differs from the inner class's isModuleLoaded, which checks this
     * controller's own status.
     */
    boolean isModuleLoaded(String moduleName) {
        Set<IModule> listOfUsesModule = ServiceFactory.getModuleService().getLoadedModules();
        for (IModule usedModule : listOfUsesModule) {
            if (!(usedModule instanceof PeripheralModule)) {
                continue;
            }
            PeripheralModule peripheralUsesModule = (PeripheralModule) usedModule;
            String modName = peripheralUsesModule.getModuleDescription().getName();
            if (modName.equalsIgnoreCase(moduleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds both notification texts this controller would emit for the option, and reports
     * whether any entry's property description string equals either one. An alert and a "uses"
     * note for the same module therefore also count as duplicates.
     */
    private boolean duplicateEntry(List<ANotification> list, String option) {
        boolean flag = false;
        ANotification na = new NotificationAlert(this, "Configure " + option + " module"); // NORELOC
        ANotification nu = new NotificationUses(this, moduleName + " uses " + option + " module"); //NORELOC

        for (ANotification notification : list) {
            if (notification.propertyDescription().toString().equals(na.propertyDescription().toString())
                    || notification.propertyDescription().toString().equals(nu.propertyDescription().toString())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * <b>Description</b> This class will handle back ward compatibility.
     *
     */
    private class ClcBackwardCompatibilty extends APeripheralBackwardCompatibility {

        /**
         * Constructor calls the super class constructor with the peripheral reference..
         *
         */
        public ClcBackwardCompatibilty() {
            super(CLCController.this);
        }

        /**
         * The per-key port hooks do nothing. Only portAll acts, recomputing the PPS enable keys
         * from the current mux selections.
         */
        @Override
        public void addMissingKeys() {

        }

        @Override
        protected void portSetting(SettingKey legacyKey, String value) {
        }

        @Override
        protected void portOption(OptionKey legacyKey, String value) {
        }

        @Override
        protected void portCustom(CustomKey legacyKey, String value) {
        }

        @Override
        protected void portAll(final Set<ITokenKey> legacyKeys) {
            CLCController.this.setPpsEnableKeys();
        }
    }

    /**
     * Returns this controller itself; the inner publisher reads the controller's status through
     * it.
     */
    @Override
    public IModuleController getController() {
        return this;
    }

    /**
     * Returns true when any loaded CLC, this one included, has an LCDnS input whose value equals
     * the option text paired with ppsEnabledKey. Example: clcin3Enable is paired with "CLCIN3
     * (CLCIN3PPS)", so the result is true if some LCD2S holds that text. It is called only after
     * isPpsEnableKey has confirmed the key, so a paired text exists.
     */
    private boolean existsPpsConfiguredInput(ITokenKey ppsEnabledKey) {
        //CLC controllers to check
        final Set<CLCController> clcControllers = getLoadedClcControllers();

        //Input mux value belonging to this PPS enable key
        final String correspondingInputValue = getInputValue(ppsEnabledKey);

        //Check if any of the CLC input muxes has this PPS target input selected
        for (CLCController controller : clcControllers) {
            for (ITokenKey inputKey : controller.getInputKeys()) {
                // Inputs with no value cannot select a PPS input and are skipped.
                if (!tokenStore.hasValue(inputKey)) {
                    continue;
                }
                final String inputValue = (String) tokenStore.getValue(inputKey);
                if (correspondingInputValue.equals(inputValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Guards direct edits of a clcinNEnable key. Enabling is kept only if some CLC input mux
     * selects that PPS input, and disabling only if none does. Otherwise an information pop-up
     * explains why and the store's rejectValue result is returned. Any other key passes with true,
     * so the enable keys can only follow the mux selections that setPpsEnableKeys writes.
     */
    private boolean onSetPpsEnableKey(ITokenKey ppsEnabledKey) {
        if (!isPpsEnableKey(ppsEnabledKey)) {
            return true;
        }

        final IPopUpService popUpService = ServiceFactory.getPopUpService();
        final String value = (String) tokenStore.getValue(ppsEnabledKey);
        if ("enabled".equals(value)) {
            if (existsPpsConfiguredInput(ppsEnabledKey)) {
                return true;
            }

            final String ppsSettingName = getPpsKeyName(ppsEnabledKey);
            final String message = "Cannot select PPS input setting \"" + ppsSettingName + "\" as no CLC input mux is configured to it.";
            popUpService.createAlert(IPopUpService.AlertType.INFORMATION, message);
            popUpService.setTitle("MCC"); //NORELOC
            popUpService.showAndWait();

            return tokenStore.rejectValue();
        } else if (!existsPpsConfiguredInput(ppsEnabledKey)) {
            return true;
        }

        final String ppsSettingName = getPpsKeyName(ppsEnabledKey);
        final String message = "Cannot deselect PPS input setting \"" + ppsSettingName + "\" as there are CLC input muxes is configured to it.";
        popUpService.createAlert(IPopUpService.AlertType.INFORMATION, message);
        popUpService.setTitle("MCC"); //NORELOC
        popUpService.showAndWait();

        return tokenStore.rejectValue();
    }

    /**
     * True only for a SettingKey owned by a CLC controller whose setting alias is LCD, one digit,
     * S. LCD1S matches; LCD10S does not.
     */
    private boolean isInputKey(ITokenKey key) {
        if (!(key instanceof SettingKey)) {
            return false;
        }

        final IModuleController owningController = key.getController();
        if (!(owningController instanceof CLCController)) {
            return false;
        }

        final String keyAlias = ((SettingKey) key).getSetting().getAlias();
        return keyAlias.matches("LCD\\dS");
    }

    /**
     * For i from 0 to 7, pairs clcin{i}Enable with the option text "CLCIN{i} (CLCIN{i}PPS)" and
     * the setting name CLCIN{i}PPS; for i = 3 that gives "CLCIN3 (CLCIN3PPS)" and CLCIN3PPS. Keys
     * that are not found are left out of both maps.
     */
    private void initPpsEnableKeyInputValueMap() {
        for (int i = 0; i < 8; i++) {
            final ITokenKey ppsEnableKey = tokenKeys.getCustomKeyForName("clcin" + i + "Enable");
            if (ppsEnableKey != null) {
                ppsEnableKeyInputValueMap.put(ppsEnableKey, "CLCIN" + i + " (CLCIN" + i + "PPS)");
                ppsEnableKeyPssSettingNameMap.put(ppsEnableKey, "CLCIN" + i + "PPS");
            }
        }
    }

    private boolean isPpsEnableKey(ITokenKey key) {
        return ppsEnableKeyInputValueMap.containsKey(key);
    }

    private ITokenKey getPpsEnableKey(String inputValue) {
        return ppsEnableKeyInputValueMap.getKey(inputValue);
    }

    private String getInputValue(ITokenKey ppsEnabledKey) {
        return ppsEnableKeyInputValueMap.getValue(ppsEnabledKey);
    }

    private String getPpsKeyName(ITokenKey ppsEnabledKey) {
        return ppsEnableKeyPssSettingNameMap.get(ppsEnabledKey);
    }

    /**
     * Serves as the starting point for setPpsEnableKeys: all eight enable keys begin disabled, so
     * only inputs that are still selected end up enabled.
     */
    private Map<ITokenKey, String> initialPpsEnableKeyValues() {
        final Map<ITokenKey, String> ppsEnableKeyValues = new HashMap<>();
        ppsEnableKeyValues.put(clcin0PinKey, "disabled");
        ppsEnableKeyValues.put(clcin1PinKey, "disabled");
        ppsEnableKeyValues.put(clcin2PinKey, "disabled");
        ppsEnableKeyValues.put(clcin3PinKey, "disabled");
        ppsEnableKeyValues.put(clcin4PinKey, "disabled");
        ppsEnableKeyValues.put(clcin5PinKey, "disabled");
        ppsEnableKeyValues.put(clcin6PinKey, "disabled");
        ppsEnableKeyValues.put(clcin7PinKey, "disabled");
        return ppsEnableKeyValues;
    }

    /**
     * This controller is added first, so it is included even when it is not yet among the loaded
     * modules. The set holds each controller once.
     */
    private Set<CLCController> getLoadedClcControllers() {
        final Set<CLCController> clcControllers = new HashSet<>();
        final Set<IModule> loadedModules = ServiceFactory.getModuleService().getLoadedModules();
        clcControllers.add(this);
        for (IModule loadedModule : loadedModules) {
            final IModuleController loadedController = loadedModule.getController();
            if (loadedController instanceof CLCController) {
                clcControllers.add((CLCController) loadedController);
            }
        }
        return clcControllers;
    }

    /**
     * Collects LCD1S to LCD4S of this controller, leaving out aliases the device lacks.
     */
    private Set<ITokenKey> getInputKeys() {
        final Set<ITokenKey> inputKeys = new HashSet<>();
        for (int i = 1; i <= 4; i++) {
            final ITokenKey inputKey = tokenKeys.getSettingKeyForAlias("LCD" + i + "S");
            if (inputKey != null) {
                inputKeys.add(inputKey);
            }
        }
        return inputKeys;
    }

    /**
     * Any key other than a CLC's LCDnS input passes. An input change triggers a full rebuild of
     * the enable keys.
     */
    private boolean onSetInputKey(ITokenKey key) {
        if (!isInputKey(key)) {
            return true;
        }

        return setPpsEnableKeys();
    }

    /**
     * Recomputes all eight enable keys in one setValues call: each starts disabled and is set
     * enabled when any loaded CLC's input holds its option text. Example: CLC1 LCD2S = "CLCIN3
     * (CLCIN3PPS)" and CLC2 LCD4S = "CLCIN0 (CLCIN0PPS)" enable clcin3Enable and clcin0Enable and
     * disable the other six.
     */
    private boolean setPpsEnableKeys() {
        final Map<ITokenKey, String> ppsEnableKeyValues = initialPpsEnableKeyValues();
        final Set<CLCController> clcControllers = getLoadedClcControllers();
        for (CLCController controller : clcControllers) {
            for (ITokenKey inputKey : controller.getInputKeys()) {
                if (!tokenStore.hasValue(inputKey)) {
                    continue;
                }

                final String value = (String) tokenStore.getValue(inputKey);
                final ITokenKey ppsEnableKey = getPpsEnableKey(value);
                // Option texts with no paired CLCINn key, such as C1OUT, give null and leave the
                // map unchanged.
                if (ppsEnableKey == null) {
                    continue;
                }

                ppsEnableKeyValues.put(ppsEnableKey, "enabled");
            }
        }

        // All eight keys are written together, and the boolean result becomes the result of
        // onSetInputKey and calculateDerivedValues.
        return tokenStore.setValues(ppsEnableKeyValues);
    }

    /**
     * Runs the PPS enable guard before the input rebuild and returns the first false at once, so a
     * rejected enable key never reaches the rebuild. Keys matched by neither check pass with true.
     */
    @Override
    public boolean calculateDerivedValues(ITokenKey key) {
        if (!onSetPpsEnableKey(key)) {
            return false;
        }

        if (!onSetInputKey(key)) {
            return false;
        }

        return true;
    }

    /**
     * Adapter returned by getClcConfiguration. Each setter maps a named CLC field to a setting
     * alias and writes through one of the request helpers, so callers need no token keys.
     */
    private class CLCConfigurationPublisher extends CLCConfiguration {

        public CLCConfigurationPublisher(IModuleController controller) {
            super(controller);
        }

        /**
         * Counts loading and reloading as loaded, so requests made during load go to the live
         * store rather than to defaults.
         */
        public boolean isModuleLoaded() {
            AModuleController moduleController = (AModuleController) CLCController.this.getController();
            return moduleController.getStatus() == AModuleController.Status.LOADED
                    || moduleController.getStatus() == AModuleController.Status.RELOADED
                    || moduleController.getStatus() == AModuleController.Status.LOADING
                    || moduleController.getStatus() == AModuleController.Status.RELOADING;
        }

        /**
         * These setters return false when the device has no setting with that alias. The
         * single-alias form searches by setting alias alone, and the two-argument form also names
         * the register.
         */
        @Override
        public boolean setEnableValue(String value) {
            return requestSettingKey("LCEN", value);
        }

        /**
         * Mode and data selects go through requestSettingOptionKey. While loaded, it accepts only
         * a value equal, ignoring case, to one of the setting's option names.
         */
        @Override
        public boolean setModeValue(String value) {
            return requestSettingOptionKey("LCMODE", value);
        }

        @Override
        public boolean setG1D1TrueValue(String value) {
            return requestSettingKey("CLCGLS0", "LCG1D1T", value);
        }

        @Override
        public boolean setG2D2TrueValue(String value) {
            return requestSettingKey("CLCGLS1", "LCG2D2T", value);
        }

        @Override
        public boolean setG3PolarityValue(String value) {
            return requestSettingKey("CLCPOL", "LCG3POL", value);
        }

        @Override
        public boolean setG4PolarityValue(String value) {
            return requestSettingKey("CLCPOL", "LCG4POL", value);
        }

        @Override
        public boolean setD1SelectValue(String value) {
            return requestSettingOptionKey("LCD1S", value);
        }

        @Override
        public boolean setD2SelectValue(String value) {
            return requestSettingOptionKey("LCD2S", value);
        }

        @Override
        public boolean setD3SelectValue(String value) {
            return requestSettingOptionKey("LCD3S", value);
        }

        @Override
        public boolean setD4SelectValue(String value) {
            return requestSettingOptionKey("LCD4S", value);
        }

        /**
         * Remembers, per pin function, the pin last requested through setOutPinValue, so the next
         * request can clear that pin's PPS output value.
         */
        private final Map<String, String> oldValueMap = new HashMap<>();

        /**
         * If a non-empty pin was remembered for pinFunction, its PPS output key is set to "0",
         * live when loaded or as the default otherwise. The new value, even an empty one, is then
         * stored as the pin to clear next time.
         */
        private void clearPpsPin(String pinFunction, String value) {
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            if ((oldValueMap.get(pinFunction) != null) && !oldValueMap.get(pinFunction).isEmpty()) {
                ITokenKey oldPinKey = basePinManager.getPpsPins().getOutputKey(new Function(CLCController.this.moduleName, pinFunction, FunctionDirection.OUTPUT), new Pin(oldValueMap.get(pinFunction)));
                if (isModuleLoaded()) {
                    CLCController.this.tokenStore.setValue(oldPinKey, "0");
                } else {
                    CLCController.this.tokenKeys.overrideDefault(oldPinKey, "0");
                }
            }
            oldValueMap.put(pinFunction, value);
        }

        /**
         * Searches the Pin Manager's additional properties named remap for an output alias equal
         * to pinAlias, ignoring case, and returns its value converted by
         * NumberUtils.convertToDecimal. With several matches the last one wins; with none the
         * result is "0".
         */
        private String getPpsPinValue(String pinAlias) {
            String ppsValue = "0";
            final DeviceDescription deviceDescription = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
            List<AdditionalProperties> apList = deviceDescription.getManager("Pin Manager").getAdditionalProperties(); // NORELOC
            if (apList != null) {
                for (AdditionalProperties ap : apList) {
                    if (ap.getName().equalsIgnoreCase("remap")) { //NORELOC
                        for (PinAlias pa : ap.getPinAlias()) {
                            if ((pa.getAlias().equalsIgnoreCase(pinAlias)) && (pa.getDirection().equalsIgnoreCase("output"))) {
                                ppsValue = NumberUtils.convertToDecimal(pa.getValue());
                            }
                        }
                    }
                }
            }
            return ppsValue;
        }

        /**
         * Moves the CLC output to the pin named by value; the function name is moduleName plus
         * OUT, for example CLC1OUT. The remap value is read before the previous pin is cleared. An
         * empty value only clears the old pin and returns false.
         */
        @Override
        public boolean setOutPinValue(String value) {
            boolean returnValue = false;
            BasePinManagerController basePinManager = (BasePinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            String pinFunction = (CLCController.this.moduleName + "OUT"); // NORELOC  

            String ppsValue = getPpsPinValue(pinFunction);
            // Clearing happens before the new pin is written, so requesting the same pin again
            // ends with that pin set to the remap value.
            clearPpsPin(pinFunction, value);

            if (!value.isEmpty()) {
                ITokenKey pinKey = basePinManager.getPpsPins().getOutputKey(new Function(CLCController.this.moduleName, pinFunction, FunctionDirection.OUTPUT), new Pin(value));

                // The result is that of setValue when the module is loaded, or of overrideDefault
                // otherwise.
                if (isModuleLoaded()) {
                    returnValue = CLCController.this.tokenStore.setValue(pinKey, ppsValue);
                } else {
                    returnValue = CLCController.this.tokenKeys.overrideDefault(pinKey, ppsValue);
                }
            }
            return returnValue;
        }

        /**
         * When the module is not loaded, the value is written as the new default without being
         * checked against the options.
         */
        private boolean requestSettingOptionKey(String keyName, String value) {
            if (isModuleLoaded()) {
                if (CLCController.this.tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    for (ITokenKey key : CLCController.this.tokenKeys.getOptions(CLCController.this.tokenKeys.getSettingKeyForAlias(keyName))) {
                        if (key.getName().equalsIgnoreCase(value)) {
                            return CLCController.this.tokenStore.setValue(CLCController.this.tokenKeys.getSettingKeyForAlias(keyName), value);
                        }
                    }
                }
                return false;
            } else {
                if (CLCController.this.tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    return CLCController.this.tokenKeys.overrideDefault(CLCController.this.tokenKeys.getSettingKeyForAlias(keyName), value);
                }
                return false;
            }
        }

        /**
         * Works like the option form without the option check: it sets the live value when loaded
         * or the default otherwise, and returns false when the alias is missing.
         */
        private boolean requestSettingKey(String keyName, String value) {
            if (isModuleLoaded()) {
                if (CLCController.this.tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    return CLCController.this.tokenStore.setValue(CLCController.this.tokenKeys.getSettingKeyForAlias(keyName), value);
                }
                return false;
            } else {
                if (CLCController.this.tokenKeys.getSettingKeyForAlias(keyName) != null) {
                    return CLCController.this.tokenKeys.overrideDefault(CLCController.this.tokenKeys.getSettingKeyForAlias(keyName), value);
                }
                return false;
            }
        }

        /**
         * Looks the setting up by register alias and setting alias, for settings addressed as a
         * pair such as LCG1D1T in CLCGLS0; it otherwise follows the same loaded-or-default rule.
         */
        private boolean requestSettingKey(String regName, String keyName, String value) {
            if (isModuleLoaded()) {
                if (CLCController.this.tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
                    return CLCController.this.tokenStore.setValue(CLCController.this.tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                }
                return false;
            } else {
                if (CLCController.this.tokenKeys.getSettingKeyForAlias(regName, keyName) != null) {
                    return CLCController.this.tokenKeys.overrideDefault(CLCController.this.tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                }
                return false;
            }
        }

    }
}
