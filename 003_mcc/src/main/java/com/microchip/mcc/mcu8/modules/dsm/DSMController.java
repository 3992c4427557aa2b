/*
 * Controller for the DSM module: it keeps six pin-enable custom keys in two-way step with the
 * MDMS, MDCH and MDCL source settings, registers those keys as PPS inputs whose names depend on
 * the device name, and turns setting values into code-generation items. setInputPPSMappers uses
 * pinManager and the pin keys assigned in createCustomKeys, so that hook must have run before load
 * or reload. Both load and reload subscribe to MSSP and EUSART mode topics, and the published
 * modes are mirrored into two custom keys. validate looks up each selected source in a
 * signal-to-module table and emits an alert or a uses notification, depending on whether that
 * module is loaded and, for EUSART and MSSP, in the needed mode. Other modules change the sources
 * through the configuration publisher, which writes the token store while loaded and overrides
 * defaults otherwise.
 */
package com.microchip.mcc.mcu8.modules.dsm;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.OptionKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.APeripheralBackwardCompatibility;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * tokenKeys, tokenStore, instance and moduleName are inherited from the default module controller.
 * This class adds custom keys, PPS inputs, notifications and generation items on top of it.
 */
@MCCHelpMap(helpFilePath = "dsm.hs", helpTopicMapId = "mcu8_dsm_controls")
public class DSMController extends DefaultModuleController {

    protected  ASystemManagerController systemManager;
    /**
     * Pin service fetched in createCustomKeys and used only by setInputPPSMappers.
     */
    protected  IPinService pinManager;

    /**
     * Custom key holding a decimal counter string. It starts at "0" and is raised by one in both
     * moduleLoaded and moduleUnloaded.
     */
    private ITokenKey dependentModuleKey ;
    /**
     * These six custom keys each read "enabled" or "disabled". They record whether a DSM input is
     * taken from a pin. The source-setting handlers write them, the pin-enable handlers copy them
     * back into the settings, and setInputPPSMappers pairs each one with a PPS input.
     */
    private ITokenKey mdchPinKey ;
    private ITokenKey mdclPinKey  ;
    private ITokenKey mdsrcPinKey ;
    private ITokenKey mdminPinKey ;
    private ITokenKey mdcin1PinKey;
    private ITokenKey mdcin2PinKey;

    /**
     * Built in createCustomKeys. It is called with "SET" plus a setting alias, or with "CUST" plus
     * a custom key name, to read a value as a string.
     */
    protected KeyHelper keyHelper;

    /**
     * Maps a source option name, as it appears in an MDCH, MDCL or MDMS value, to the module that
     * must be loaded to supply it. Several spellings map to one module, e.g. "CCP1_out",
     * "CCP1_output" and "CCP1_OUT" all map to "CCP1". A value absent from the map produces no
     * notification in validate.
     */
    private final Map<String,String> signalToModuleMap = new HashMap<String,String>();
   
    /**
     * Receives the reload and reloaded calls. Its only non-empty hook, portAll, derives pin-enable
     * keys left uninitialised from the stored source settings.
     */
    private final DSMBackwardCompatibilty backwardCompatibility = new DSMBackwardCompatibilty();

    /* Publishes DSM topics to other modules */
    private final DSMPublisher dsmPublisher = new DSMPublisher(this);

    /**
     * Configuration view handed out by getDsmConfiguration. createCustomKeys publishes its
     * configurable topics, and load refreshes its requests.
     */
    private final DSMConfigurationPublisher dsmConfiguration= new DSMConfigurationPublisher(this);

    /**
     * Copies the mode string published by any MSSP or EUSART instance into one shared custom key
     * per family, where validate later checks it. If several instances publish, the last
     * publication wins. If the custom key is absent, the data is dropped, because the null check
     * keeps setValue from receiving a missing key.
     */
    private final GenericSubscriber.ISubscriberCallback subscriberCallback = new GenericSubscriber.ISubscriberCallback()
    {

        @Override
        public void onPublish(IPublisher publisher, String topic, String data)
        { 

            switch (topic)
            {       
                case "MSSP/mode":
                case "MSSP1/mode":
                case "MSSP2/mode":
                    if(tokenKeys.getCustomKeyForName(KeyConstants.MSSP_MODE) != null)
                    {
                        tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.MSSP_MODE), data);
                    }
                    break;
                case "EUSART/mode":
                case "EUSART1/mode":
                case "EUSART2/mode":
                case "EUSART3/mode":
                case "EUSART4/mode":
                case "EUSART5/mode":
                    if(tokenKeys.getCustomKeyForName(KeyConstants.EUSART_MODE) != null)
                    {
                        tokenStore.setValue(tokenKeys.getCustomKeyForName(KeyConstants.EUSART_MODE), data);
                    }
                    break;
                default:
                    //do nothing
                    break;
            }


        }


    };

    /**
     * Subscriptions are made in subscribeTopics and released in unload.
     */
    private final GenericSubscriber subscriber = new GenericSubscriber(this,subscriberCallback);

    /**
     * The topic names here must match the case labels in the callback, so adding an instance means
     * changing both lists. Both load and reload call this.
     */
    private void subscribeTopics() {
        List<String> topicSet=new ArrayList<String>();

        topicSet.add("MSSP/mode");
        topicSet.add("MSSP1/mode");
        topicSet.add("MSSP2/mode");
        topicSet.add("EUSART/mode");
        topicSet.add("EUSART1/mode");
        topicSet.add("EUSART2/mode");
        topicSet.add("EUSART3/mode");
        topicSet.add("EUSART4/mode");
        topicSet.add("EUSART5/mode");

        subscriber.subscribeForTopics(topicSet);
    }
    
    /**
     * Registers a custom key, then adds an optional default option and optional extra options
     * under the same name; passing null for either skips that part. Every caller here passes null
     * for both, so in practice this only adds the key and returns it.
     */
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue){
        ITokenKey key;       
        
        key = tokenKeys.addCustomKey(keyName);
        
        if (defaultValue != null)
            tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        
        if (options != null)
        {
            for (String option : options)
                tokenKeys.addCustomOptionKey(keyName, option);
        }
                
        return key; 
    }

  
    /**
     * The order matters: the PPS inputs are registered before the base load, then MDEN is
     * adjusted, then topics are subscribed and published.
     */
    @Override
    protected void load()
    {
        setInputPPSMappers();
        super.load();

        // When the device has an MDEN field, it is forced to "enabled" after the base load,
        // replacing any stored value on every load.
        if(tokenStore.hasKey( tokenKeys.getSettingKeyForAlias("MDEN") ))
        {
            tokenStore.setValue(tokenKeys.getSettingKeyForAlias("MDEN"), "enabled");
        }

        subscribeTopics();

        // This publishes again after the base load has filled the token store; createCustomKeys
        // already published once, before the stored values were present.
        dsmConfiguration.refreshRequests();
        
        /* Publish tokens */
        dsmPublisher.publishTopics();
    }

    /**
     * Unlike load, this leaves MDEN as stored and sends the reload step to backwardCompatibility
     * after the base reload, then subscribes again.
     */
    @Override
    protected void reload()
    {
        setInputPPSMappers();
        super.reload();
        
        /* Port legacy settings */
        backwardCompatibility.reload();

        subscribeTopics();
    }

    /**
     * Chooses PPS input names from device-name substrings, and the first matching branch wins. The
     * first family uses fixed names MD1CARH, MD1CARL and MD1SRC whatever the instance. The second
     * family builds MDnCARH-style names from the instance. All other devices use MDnCH, MDnCL and
     * MDnMOD, e.g. instance 2 gives MD2CH, MD2CL and MD2MOD. MDCIN1, MDCIN2 and MDMIN are
     * registered on every device. Each input is paired with its pin-enable key and the value
     * "enabled".
     */
    private void setInputPPSMappers()
    {
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();

        //different PPS input names for different device types
        if ((deviceName.contains("K42")) || (deviceName.contains("K83")) || (deviceName.contains("Q43")) || (deviceName.contains("Q83")) || (deviceName.contains("Q84")) || (deviceName.contains("Q40")) || (deviceName.contains("Q41")))
        {
            pinManager.setPpsInputEnabled(this,"MD1CARH",mdchPinKey,"enabled");
            pinManager.setPpsInputEnabled(this,"MD1CARL",mdclPinKey,"enabled");
            pinManager.setPpsInputEnabled(this,"MD1SRC",mdsrcPinKey,"enabled");
        }
        else if ((deviceName.contains("188")) || (deviceName.contains("K40")) || (deviceName.contains("Q10")) || (deviceName.contains("184")))
        {
            pinManager.setPpsInputEnabled(this,"MD"+instance+"CARH",mdchPinKey,"enabled");
            pinManager.setPpsInputEnabled(this,"MD"+instance+"CARL",mdclPinKey,"enabled");
            pinManager.setPpsInputEnabled(this,"MD"+instance+"SRC",mdsrcPinKey,"enabled");
        } else{
            pinManager.setPpsInputEnabled(this, "MD"+instance+"CH", mdchPinKey, "enabled");
            pinManager.setPpsInputEnabled(this, "MD"+instance+"CL", mdclPinKey, "enabled");
            pinManager.setPpsInputEnabled(this, "MD"+instance+"MOD", mdsrcPinKey, "enabled");
        }
        pinManager.setPpsInputEnabled(this, "MDCIN1", mdcin1PinKey, "enabled");
        pinManager.setPpsInputEnabled(this, "MDCIN2", mdcin2PinKey, "enabled");
        pinManager.setPpsInputEnabled(this,"MDMIN",mdminPinKey,"enabled");
    }
 
    /**
     * Unsubscribes after the base unload, so later mode publications no longer reach the mirrored
     * custom keys.
     */
    @Override
    protected void unload()
    {
        super.unload();
        subscriber.unsubscribeForTopics();
    }
    
    @Override
    protected void reloaded() {
        super.reloaded();

        /* Port legacy settings */
        backwardCompatibility.reloaded();
    }
    
    /**
     * Sets up everything load, reload and the handlers rely on: the services, the key helper, the
     * two mirrored mode keys, the six pin keys, the counter key and the signal table. It ends by
     * publishing the DSM topics and the configurable topics.
     */
    @Override
    protected void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();

        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        keyHelper = new KeyHelper(getTokenManager());

        createCustomKey(KeyConstants.EUSART_MODE, null, null);
        createCustomKey(KeyConstants.MSSP_MODE, null, null);

        // Added directly. With both extra arguments null, createCustomKey would register it in the
        // same way.
        mdsrcPinKey = tokenKeys.addCustomKey("mdsrcpinEnable");
        mdchPinKey = createCustomKey("mdchpinEnable", null, null);
        mdclPinKey = createCustomKey("mdclpinEnable", null, null);
        mdminPinKey = createCustomKey("mdminpinEnable", null, null);
        mdcin1PinKey = createCustomKey("mdcin1pinEnable", null, null);
        mdcin2PinKey = createCustomKey("mdcin2pinEnable", null, null);

        // The counter starts as the string "0"; moduleLoaded and moduleUnloaded parse it and write
        // it back.
        dependentModuleKey = tokenKeys.addCustomKey("dependentModuleKey", "0");

        // Keys are the exact strings compared against the whole MDCH, MDCL and MDMS values, and
        // the lookup is case-sensitive. That is why each spelling a device uses needs its own
        // entry, e.g. both "CMP1_out" and "CMP1_OUT".
        signalToModuleMap.put("COG1A", "COG1");
        signalToModuleMap.put("COG2A", "COG2");
        signalToModuleMap.put("CCP1", "CCP1");
        signalToModuleMap.put("CCP1_out", "CCP1");
        signalToModuleMap.put("CCP1_output", "CCP1");
        signalToModuleMap.put("CCP1_OUT", "CCP1");
        signalToModuleMap.put("ECCP1", "ECCP1");
        signalToModuleMap.put("CCP", "CCP");
        signalToModuleMap.put("ECCP", "ECCP");
        signalToModuleMap.put("CCP2", "CCP2");
        signalToModuleMap.put("CCP2_out", "CCP2");
        signalToModuleMap.put("CCP2_output", "CCP2");
        signalToModuleMap.put("CCP2_OUT", "CCP2");
        signalToModuleMap.put("ECCP2", "ECCP2");
        signalToModuleMap.put("CCP3", "CCP3");
        signalToModuleMap.put("CCP3_out", "CCP3");
        signalToModuleMap.put("CCP4", "CCP4");
        signalToModuleMap.put("CCP4_out", "CCP4");
        signalToModuleMap.put("CCP5", "CCP5");
        signalToModuleMap.put("CCP7_OUT", "CCP7");
        signalToModuleMap.put("CCP8_OUT", "CCP8");
        signalToModuleMap.put("PWM1_OUT1", "PWM1");
        signalToModuleMap.put("PWM1_OUT2", "PWM1");
        signalToModuleMap.put("PWM2_OUT1", "PWM2");
        signalToModuleMap.put("PWM2_OUT2", "PWM2");
        signalToModuleMap.put("PWM3_OUT1", "PWM3");
        signalToModuleMap.put("PWM3_OUT2", "PWM3");
        signalToModuleMap.put("PWM4_OUT1", "PWM4");
        signalToModuleMap.put("PWM4_OUT2", "PWM4");
        signalToModuleMap.put("PWM3", "PWM3");
        signalToModuleMap.put("PWM3_out", "PWM3");
        signalToModuleMap.put("PWM4", "PWM4");
        signalToModuleMap.put("PWM4_out", "PWM4");
        signalToModuleMap.put("PWM5", "PWM5");
        signalToModuleMap.put("PWM5_out", "PWM5");
        signalToModuleMap.put("PWM5_OUT","PWM5");
        signalToModuleMap.put("PWM6", "PWM6");
        signalToModuleMap.put("PWM6_out", "PWM6");
        signalToModuleMap.put("PWM6_OUT", "PWM6");
        signalToModuleMap.put("PWM7", "PWM7");
        signalToModuleMap.put("PWM8", "PWM8");
        signalToModuleMap.put("PWM9", "PWM9");
        signalToModuleMap.put("PWM9_OUT", "PWM9");
        signalToModuleMap.put("PWM10", "PWM10");
        signalToModuleMap.put("PWM10_OUT", "PWM10");
        signalToModuleMap.put("PWM11", "PWM11");
        signalToModuleMap.put("PWM11_OUT", "PWM11");
        signalToModuleMap.put("PWM12", "PWM12");
        signalToModuleMap.put("PWM12_OUT", "PWM12");
        signalToModuleMap.put("COUT1", "CMP1");
        signalToModuleMap.put("C1OUT", "CMP1");
        signalToModuleMap.put("CMP1", "CMP1");
        signalToModuleMap.put("sync_C1OUT", "CMP1");
        signalToModuleMap.put("CMP1_out", "CMP1");
        signalToModuleMap.put("CMP1_OUT", "CMP1");
        signalToModuleMap.put("sync_C2OUT", "CMP2");
        signalToModuleMap.put("CMP2", "CMP2");
        signalToModuleMap.put("COUT2", "CMP2");
        signalToModuleMap.put("C2OUT", "CMP2");
        signalToModuleMap.put("CMP2_out", "CMP2");
        signalToModuleMap.put("CMP2_OUT", "CMP2");
        signalToModuleMap.put("CMP3", "CMP3");
        signalToModuleMap.put("sync_C3OUT", "CMP3");
        signalToModuleMap.put("CMP4_OUT", "CMP4");
        signalToModuleMap.put("sync_C4OUT", "CMP4");
        signalToModuleMap.put("CMP5_OUT", "CMP5");
        signalToModuleMap.put("CMP6_OUT", "CMP6");
        signalToModuleMap.put("CMP7_OUT", "CMP7");
        signalToModuleMap.put("CMP8_OUT", "CMP8");
        signalToModuleMap.put("CLC1_out", "CLC1");
        signalToModuleMap.put("CLC1_OUT", "CLC1");
        signalToModuleMap.put("LC1_out", "CLC1");
        signalToModuleMap.put("CLC1", "CLC1");
        signalToModuleMap.put("CLC2_out", "CLC2");
        signalToModuleMap.put("CLC2_OUT", "CLC2");
        signalToModuleMap.put("LC2_out", "CLC2");
        signalToModuleMap.put("CLC2", "CLC2");
        signalToModuleMap.put("CLC3_out", "CLC3");
        signalToModuleMap.put("CLC3_OUT", "CLC3");
        signalToModuleMap.put("LC3_out", "CLC3");
        signalToModuleMap.put("CLC3", "CLC3");
        signalToModuleMap.put("CLC4_out", "CLC4");
        signalToModuleMap.put("CLC4_OUT", "CLC4");
        signalToModuleMap.put("LC4_out", "CLC4");
        signalToModuleMap.put("CLC4", "CLC4");
        signalToModuleMap.put("LC5_out", "CLC5");
        signalToModuleMap.put("LC6_out", "CLC6");
        signalToModuleMap.put("LC7_out", "CLC7");
        signalToModuleMap.put("LC8_out", "CLC8");
        // Keys may contain spaces, e.g. "ref clock" or "SPI1 - Data Out (SDO1)", because they are
        // matched against full option names.
        signalToModuleMap.put("ref clock", "CLKREF");
        signalToModuleMap.put("CLKR", "CLKREF");
        signalToModuleMap.put("CLKR_out", "CLKREF");
        signalToModuleMap.put("NCO", "NCO1");
        signalToModuleMap.put("NCO1OUT", "NCO1");
        signalToModuleMap.put("NCO1_out", "NCO1");
        signalToModuleMap.put("NCO1", "NCO1");
        signalToModuleMap.put("NCO2_out", "NCO2");
        signalToModuleMap.put("NCO2", "NCO2");
        signalToModuleMap.put("NCO3_out", "NCO3");
        signalToModuleMap.put("NCO3", "NCO3");
        // Targets containing "MSSP" trigger the SPI-mode check in validate. The SPI1 to SPI3
        // targets lack that substring, so they only need to be loaded.
        signalToModuleMap.put("MSSP", "MSSP");
        signalToModuleMap.put("MSSP SDO1", "MSSP1");
        signalToModuleMap.put("MSSP SDO2", "MSSP2");
        signalToModuleMap.put("MSSP_SDO", "MSSP");
        signalToModuleMap.put("SDO_OUT", "MSSP");
        signalToModuleMap.put("SDO_out", "MSSP");
        signalToModuleMap.put("MSSP1_SDO1", "MSSP1");
        signalToModuleMap.put("MSSP1 SDO", "MSSP1");
        signalToModuleMap.put("MSSP1", "MSSP1");
        signalToModuleMap.put("SDO1", "MSSP1");
        signalToModuleMap.put("SPI1-SDO", "SPI1");
        signalToModuleMap.put("SPI1 - Data Out (SDO1)", "SPI1");
        signalToModuleMap.put("MSSP2_SDO2", "MSSP2");
        signalToModuleMap.put("MSSP2 SDO", "MSSP2");
        signalToModuleMap.put("MSSP2", "MSSP2");
        signalToModuleMap.put("SDO2", "MSSP2");
        signalToModuleMap.put("SPI2 - Data Out (SDO2)", "SPI2");
        signalToModuleMap.put("SPI3 - Data Out (SDO3)", "SPI3");
        // Every target containing "EUSART", including those reached through RX1 to RX5, makes
        // validate require that module to be loaded and in asynchronous mode.
        signalToModuleMap.put("EUSART Tx", "EUSART");
        signalToModuleMap.put("DT", "EUSART");
        signalToModuleMap.put("EUSART_TX", "EUSART");
        signalToModuleMap.put("TX output", "EUSART");
        signalToModuleMap.put("TX_OUT", "EUSART");
        signalToModuleMap.put("EUSART_DT", "EUSART");
        signalToModuleMap.put("EUSART_TX_CK", "EUSART");
        signalToModuleMap.put("RX_OUT", "EUSART");
        signalToModuleMap.put("EUSART1 Tx", "EUSART1");
        signalToModuleMap.put("TX1", "EUSART1");
        signalToModuleMap.put("RX1", "EUSART1");
        signalToModuleMap.put("EUSART2 Tx", "EUSART2");
        signalToModuleMap.put("TX2", "EUSART2");
        signalToModuleMap.put("RX2", "EUSART2");
        signalToModuleMap.put("TX3", "EUSART3");
        signalToModuleMap.put("RX3", "EUSART3");
        signalToModuleMap.put("TX4", "EUSART4");
        signalToModuleMap.put("RX4", "EUSART4");
        signalToModuleMap.put("TX5", "EUSART5");
        signalToModuleMap.put("RX5", "EUSART5");
        // UART1 and UART2 lack the "EUSART" substring, so validate only checks that they are
        // loaded.
        signalToModuleMap.put("UART1_TX", "UART1");
        signalToModuleMap.put("UART2_TX", "UART2");

        dsmPublisher.publishTopics();
        dsmConfiguration.publishConfigurableTopics();
    }
   
    /**
     * Returns the publisher subclass, so callers' source changes go through its
     * requestSettingOptionKey overloads.
     */
    public DSMConfiguration getDsmConfiguration() { return dsmConfiguration; }

    /**
     * Runs when another module unloads. If the counter key exists and has a value, it is parsed as
     * a long and written back one higher, e.g. "3" becomes "4". A non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    @Override
    protected void moduleUnloaded(IModuleController controller)
    {
        super.moduleUnloaded(controller);

        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey))
        {
            long count = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(++count));
        }
    }

    /**
     * Applies the same counter bump as moduleUnloaded, under the same key and value checks.
     */
    @Override
    protected void moduleLoaded(IModuleController controller)
    {
        super.moduleLoaded(controller);

        if (tokenStore.hasKey(dependentModuleKey) && tokenStore.hasValue(dependentModuleKey))
        {
            long count = Long.parseLong((String) tokenStore.getValue(dependentModuleKey));
            tokenStore.setValue(dependentModuleKey, Long.toString(++count));
        }
    }
    
    /**
     * Builds one generator for this instance. It adds the template version from the module
     * description, an initializer named after the module in upper case, and the instance number.
     * It adds a register-bits accessor for each of seven fields the device has, numeric and text
     * forms of six setting values, and the initial register data. Only the generator's items are
     * returned.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        DSMGenerator generatable = new DSMGenerator();
        generatable.setModule(getModule());
        generatable.addMetaData();
        PeripheralModuleDescription dsmDescription = ((PeripheralModule) getModule()).getModuleDescription();

        String version = dsmDescription.getVersion();
        generatable.setTemplateVersion(version);

        StringBuilder sbInit = new StringBuilder();
        // For a module named dsm1 this yields "DSM1_Initialize", the same name getInitializers
        // reports.
        sbInit.append(getModule().getName().toUpperCase()).append("_Initialize");
        generatable.addInitializers(new String[]{sbInit.toString()});

        generatable.addItem("instanceNumber", instance);

        //MDBIT
        StringBuilder sb = new StringBuilder();
        // Each accessor item is added only when its alias resolves, so templates see no MDBIT_Bit
        // item on a device without that field. A field F in register REG gives "REGbits.F".
        ITokenKey mdKey = getTokenManager().getSettingKeyForAlias("MDBIT");
        if (null != mdKey) {
            sb.append(tokenKeys.getSettingKeyForAlias("MDBIT").getRegister().getName());
            sb.append("bits.");
            sb.append(tokenKeys.getSettingKeyForAlias("MDBIT").getName());
            generatable.addItem("MDBIT_Bit", sb.toString());
        }

        //MDEN
        sb = new StringBuilder();
        ITokenKey mdEnKey = getTokenManager().getSettingKeyForAlias("MDEN");
        if (null != mdEnKey) {
            sb.append(tokenKeys.getSettingKeyForAlias("MDEN").getRegister().getName());
            sb.append("bits.");
            sb.append(tokenKeys.getSettingKeyForAlias("MDEN").getName());
            generatable.addItem("MDEN_Bit", sb.toString());
        }

        //MDOPOL
        sb = new StringBuilder();
        ITokenKey mdoKey = getTokenManager().getSettingKeyForAlias("MDOPOL");
        if (null != mdoKey) {
            sb.append(tokenKeys.getSettingKeyForAlias("MDOPOL").getRegister().getName());
            sb.append("bits.");
            sb.append(tokenKeys.getSettingKeyForAlias("MDOPOL").getName());
            generatable.addItem("MDOPOL_Bit", sb.toString());
        }

        //MDCLSYNC
        sb = new StringBuilder();
        ITokenKey mdClSyncKey = getTokenManager().getSettingKeyForAlias("MDCLSYNC");
        if (null != mdClSyncKey) {
            sb.append(tokenKeys.getSettingKeyForAlias("MDCLSYNC").getRegister().getName());
            sb.append("bits.");
            sb.append(tokenKeys.getSettingKeyForAlias("MDCLSYNC").getName());
            generatable.addItem("MDCLSYNC_Bit", sb.toString());
        }

        //MDCLPOL
        sb = new StringBuilder();
        ITokenKey mdClPolKey = getTokenManager().getSettingKeyForAlias("MDCLPOL");
        if (null != mdClPolKey) {
            sb.append(tokenKeys.getSettingKeyForAlias("MDCLPOL").getRegister().getName());
            sb.append("bits.");
            sb.append(tokenKeys.getSettingKeyForAlias("MDCLPOL").getName());
            generatable.addItem("MDCLPOL_Bit", sb.toString());
        }

        //MDCHSYNC
        sb = new StringBuilder();
        ITokenKey mdChSyncKey = getTokenManager().getSettingKeyForAlias("MDCHSYNC");
        if (null != mdChSyncKey) {
            sb.append(tokenKeys.getSettingKeyForAlias("MDCHSYNC").getRegister().getName());
            sb.append("bits.");
            sb.append(tokenKeys.getSettingKeyForAlias("MDCHSYNC").getName());
            generatable.addItem("MDCHSYNC_Bit", sb.toString());
        }

        //MDCHPOL
        sb = new StringBuilder();
        ITokenKey mdChPolKey = getTokenManager().getSettingKeyForAlias("MDCHPOL");
        if (null != mdChPolKey) {
            sb.append(tokenKeys.getSettingKeyForAlias("MDCHPOL").getRegister().getName());
            sb.append("bits.");
            sb.append(tokenKeys.getSettingKeyForAlias("MDCHPOL").getName());
            generatable.addItem("MDCHPOL_Bit", sb.toString());
        }

        //MDOPOL_Val
        String mdPolVal = keyHelper.getStringValueForKey("SET", "MDOPOL");
        // A _Val item is "1" only on a case-insensitive match of "inverted" for the polarity
        // fields, or "enabled" for the sync and enable fields. Any other value gives "0", and so
        // does null, because equalsIgnoreCase is called on the literal.
        generatable.addItem("MDOPOL_Val", "inverted".equalsIgnoreCase(mdPolVal) ? "1" : "0");

        //MDCLSYNC_Val
        String mdClSyncVal = keyHelper.getStringValueForKey("SET", "MDCLSYNC");
        generatable.addItem("MDCLSYNC_Val", "enabled".equalsIgnoreCase(mdClSyncVal) ? "1" : "0");

        //MDCLPOL_Val
        String mdClPolVal = keyHelper.getStringValueForKey("SET", "MDCLPOL");
        generatable.addItem("MDCLPOL_Val", "inverted".equalsIgnoreCase(mdClPolVal) ? "1" : "0");

        //MDCHSYNC_Val
        String mdChSyncVal = keyHelper.getStringValueForKey("SET", "MDCHSYNC");
        generatable.addItem("MDCHSYNC_Val", "enabled".equalsIgnoreCase(mdChSyncVal) ? "1" : "0");

        //MDCHPOL_Val
        String mdChPolVal = keyHelper.getStringValueForKey("SET", "MDCHPOL");
        generatable.addItem("MDCHPOL_Val", "inverted".equalsIgnoreCase(mdChPolVal) ? "1" : "0");

        //MDEN_Val
        String mdEnVal = keyHelper.getStringValueForKey("SET", "MDEN");
        generatable.addItem("MDEN_Val", "enabled".equalsIgnoreCase(mdEnVal) ? "1" : "0");

        String mdPolCom = keyHelper.getStringValueForKey("SET", "MDOPOL");
        // The _Com items use the same tests to choose between two text phrases. MDEN uses
        // capitalised "Enable" and "Disable", while the others use lower-case words.
        generatable.addItem("MDOPOL_Com", "inverted".equalsIgnoreCase(mdPolCom) ? "inverted" : "not inverted");

        String mdClSyncCom = keyHelper.getStringValueForKey("SET", "MDCLSYNC");
        generatable.addItem("MDCLSYNC_Com", "enabled".equalsIgnoreCase(mdClSyncCom) ? "enabled" : "disabled");

        String mdClPolCom = keyHelper.getStringValueForKey("SET", "MDCLPOL");
        generatable.addItem("MDCLPOL_Com", "inverted".equalsIgnoreCase(mdClPolCom) ? "inverted" : "not inverted");

        String mdChSyncCom = keyHelper.getStringValueForKey("SET", "MDCHSYNC");
        generatable.addItem("MDCHSYNC_Com", "enabled".equalsIgnoreCase(mdChSyncCom) ? "enabled" : "disabled");

        String mdChPolCom = keyHelper.getStringValueForKey("SET", "MDCHPOL");
        generatable.addItem("MDCHPOL_Com", "inverted".equalsIgnoreCase(mdChPolCom) ? "inverted" : "not inverted");

        String mdEnCom = keyHelper.getStringValueForKey("SET", "MDEN");
        generatable.addItem("MDEN_Com", "enabled".equalsIgnoreCase(mdEnCom) ? "Enable" : "Disable");

        
        // initial values of registers used by DSM module
        generatable.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"MDSRC", "MDCARH", "MDCARL"}));
        
        // The initRegisters item, built from MDSRC, MDCARH and MDCARL register data, is already in
        // the generator and is returned with the rest.
        listGeneratables.addAll(generatable.getItems());
        
        return listGeneratables;
    }

    /**
     * Names the header after the lower-cased module name, e.g. "dsm1.h", with the value 200.
     */
    @Override
    public Map<String, Integer> getIncludeFiles() {
        // add to include list
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        
        return includeFiles;
    }
  
    /**
     * Reports the same upper-cased "_Initialize" name that getGeneratableItems adds, also with the
     * value 200.
     */
    @Override
    public Map<String, Integer> getInitializers() {
        // add to initializers list
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);

        return initializers;
    }

    /**
     * Runs when MDMS is set. A value containing MDSRCPPS, MODPPS or MDMIN anywhere enables both
     * the source pin key and the MDMIN pin key; anything else disables both. For example,
     * "MDSRCPPS pin" enables them and "CLC1_out" disables them. Both keys are written in one
     * setValues call.
     */
    @MCCOnSetFunction(settingAlias = "MDMS")
    public boolean handleMdSource(ITokenKey key)
    {
        Map<ITokenKey, String> setValueMap = new HashMap<>();

        String value = keyHelper.getStringValueForKey("SET", "MDMS");

        if(value.contains("MDSRCPPS") || value.contains("MODPPS") || value.contains("MDMIN"))
        {
            setValueMap.put(mdsrcPinKey,"enabled");
            setValueMap.put(tokenKeys.getCustomKeyForName("mdminpinEnable"),"enabled");
        }
        else
        {
            setValueMap.put(mdsrcPinKey,"disabled");
            setValueMap.put(tokenKeys.getCustomKeyForName("mdminpinEnable"),"disabled");
        }

        return tokenStore.setValues(setValueMap);
    
    }

    /**
     * This is the reverse direction of handleMdSource: when the source pin key reads "enabled",
     * MDMS is moved to a pin option. A "disabled" value leaves MDMS as it is.
     */
    @MCCOnSetFunction(custom = "mdsrcpinEnable")
    public boolean handleMDSRCPinEnable(ITokenKey key)
    {
       return setSettingKeyFromPinEnableKey(tokenKeys.getSettingKeyForAlias("MDMS"), (String)tokenStore.getValue(key));
    }

    /**
     * Targets MDMS, the same setting as the source pin key, so either pin key turning on moves
     * MDMS to its pin option.
     */
    @MCCOnSetFunction(custom = "mdminpinEnable")
    public boolean handleMDMINPinEnable(ITokenKey key)
    {
       return setSettingKeyFromPinEnableKey(tokenKeys.getSettingKeyForAlias("MDMS"), (String)tokenStore.getValue(key));
    }

    /**
     * Runs when MDCH is set. It first recomputes both MDCIN keys from MDCH and MDCL together. It
     * then enables the carrier-high pin key only for "MDCARHPPS pin" in any case, or for a value
     * containing "CHPPS pin" with exact case, e.g. "MDCHPPS pin".
     */
    @MCCOnSetFunction(settingAlias = "MDCH")
    public boolean handleMdchSource(ITokenKey key)
    {
        Map<ITokenKey, String> setValueMap = new HashMap<>();

        String highValue = keyHelper.getStringValueForKey("SET", "MDCH");

        setMdcinPinKeys(setValueMap);

        if(highValue.equalsIgnoreCase("MDCARHPPS pin") || highValue.contains("CHPPS pin"))
        {
            setValueMap.put(mdchPinKey,"enabled");
        }
        else
        {
            setValueMap.put(mdchPinKey,"disabled");
        }

        return tokenStore.setValues(setValueMap);
    }
    /**
     * When the carrier-high pin key reads "enabled", MDCH is moved to its pin option; "disabled"
     * changes nothing.
     */
    @MCCOnSetFunction(custom = "mdchpinEnable")
    public boolean handleMDCHPinEnable(ITokenKey key)
    {
       return setSettingKeyFromPinEnableKey(tokenKeys.getSettingKeyForAlias("MDCH"), (String)tokenStore.getValue(key));
    }

    /**
     * Carrier-low counterpart of handleMDCHPinEnable, acting on MDCL.
     */
    @MCCOnSetFunction(custom = "mdclpinEnable")
    public boolean handleMDCLPinEnable(ITokenKey key)
    {
       return setSettingKeyFromPinEnableKey(tokenKeys.getSettingKeyForAlias("MDCL"), (String)tokenStore.getValue(key));
    }    

    /**
     * Changes the setting only when it already has a value and the pin key reads "enabled". It
     * scans every option and keeps the last whose name contains "pin", e.g. options "MDCIN1" and
     * "MDCARHPPS pin" give "MDCARHPPS pin". It returns true without changing anything when the key
     * is disabled, when the setting has no value, or when no option contains "pin".
     */
    private boolean setSettingKeyFromPinEnableKey(SettingKey key, String pinKeyValue)
    {   
        String optionName = "";

        if (tokenStore.hasValue(key))
        {
           
            if(pinKeyValue.equalsIgnoreCase("enabled"))
            {
                List<Option> Options = key.getSetting().getOptions();
                
                for (Option option : Options) 
                {
                    if (option.getName().contains("pin"))
                    {
                        optionName = option.getName();
                    }
                }

                if(!optionName.isEmpty())
                {
                    return tokenStore.setValue(key, optionName);
                }
            }
        }

        return true;
    }

    /**
     * Carrier-low counterpart of handleMdchSource. It recomputes the MDCIN keys, then enables the
     * carrier-low pin key for "MDCARLPPS pin" in any case, or for a value containing "CLPPS pin".
     */
    @MCCOnSetFunction(settingAlias = "MDCL")
    public boolean handleMdclSource(ITokenKey key)
    {
        Map<ITokenKey, String> setValueMap = new HashMap<>();

        String lowValue = keyHelper.getStringValueForKey("SET", "MDCL");

        setMdcinPinKeys(setValueMap);

        if(lowValue.equalsIgnoreCase("MDCARLPPS pin") || lowValue.contains("CLPPS pin"))
        {
            setValueMap.put(mdclPinKey,"enabled");
        }
        else
        {
            setValueMap.put(mdclPinKey,"disabled");
        }

        return tokenStore.setValues(setValueMap);
    }

    /**
     * Reads both carrier settings because either one may select MDCIN1 or MDCIN2. For example,
     * MDCH "MDCIN1" with MDCL "MDCARLPPS pin" enables MDCIN1 and disables MDCIN2. This way,
     * changing one carrier never turns off an input the other still uses. It only fills the map;
     * the caller writes it.
     */
    private void setMdcinPinKeys(Map<ITokenKey, String> setValueMap) {
        String highValue = keyHelper.getStringValueForKey("SET", "MDCH");
        String lowValue = keyHelper.getStringValueForKey("SET", "MDCL");

        if(highValue.contains("MDCIN1") || lowValue.contains("MDCIN1"))
        {
            setValueMap.put(mdcin1PinKey,"enabled");
        }
        else
        {
            setValueMap.put(mdcin1PinKey,"disabled");
        }

        if(highValue.contains("MDCIN2") || lowValue.contains("MDCIN2"))
        {
            setValueMap.put(mdcin2PinKey,"enabled");
        }
        else
        {
            setValueMap.put(mdcin2PinKey,"disabled");
        }
    }

    /**
     * Rebuilds the whole notification list on every call from the current MDCH, MDCL and MDMS
     * values; the transaction set is not read. Each of the three values can add at most one
     * notification.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
       List<ANotification> statusList;
       
       statusList = new ArrayList<>();

       String mdchValue = keyHelper.getStringValueForKey("SET", "MDCH");
       String mdclValue = keyHelper.getStringValueForKey("SET", "MDCL");
       String mdmsValue = keyHelper.getStringValueForKey("SET", "MDMS");

       addNotificationForSignalSource(statusList,mdchValue);
       addNotificationForSignalSource(statusList,mdclValue);
       addNotificationForSignalSource(statusList,mdmsValue);

       return statusList;
    }

    /**
     * Looks up the selected option in signalToModuleMap; values not in the map add nothing. When
     * the required module is loaded and, where checked, in the right mode, a uses notification
     * such as "DSM1 uses CLC2" is added; otherwise an alert is added.
     */
    private void addNotificationForSignalSource(List<ANotification> statusList, String signal)
    {
       StringBuilder usesNotifString = new StringBuilder("");
       StringBuilder enableModuleNotifString =  new StringBuilder("");

       if((signalToModuleMap.containsKey(signal)))
       {
            String signalSource = signalToModuleMap.get(signal);

            usesNotifString.append(moduleName).append(" uses ").append(signalSource);
            enableModuleNotifString.append("Enable ").append(signalSource).append(" module");

            // For EUSART targets, if the module is not loaded, one alert asks to enable it and set
            // asynchronous mode. If the mirrored EUSART mode lacks "asynchronous", the alert asks
            // only for the mode.
            if( signalSource.contains("EUSART") )
            {
               if( !isModuleLoaded(signalSource) )
               {
                  statusList.add(new NotificationAlert(this,enableModuleNotifString.toString()+" and configure it in asynchronous mode"));
               }
               else if(!(keyHelper.getStringValueForKey("CUST", KeyConstants.EUSART_MODE).contains("asynchronous")))
               {
                  statusList.add(new NotificationAlert(this,"configure "+signalSource+" in asynchronous mode"));
               }
               else
               {
                  statusList.add(new NotificationUses(this,usesNotifString.toString()));
               }
            }
            else if( signalSource.contains("MSSP") )
            {
               if( !isModuleLoaded(signalSource) )
               {
                  statusList.add(new NotificationAlert(this,enableModuleNotifString.toString()+" and configure it in SPI mode"));
               }
               else if(!(keyHelper.getStringValueForKey("CUST", KeyConstants.MSSP_MODE).contains("SPI")))
               {
                  statusList.add(new NotificationAlert(this, "configure "+signalSource+" in SPI mode"));
               }
               else
               {
                  statusList.add(new NotificationUses(this,usesNotifString.toString()));
               }
            }
            else
            {
               if( !isModuleLoaded(signalSource) )
               {
                  statusList.add(new NotificationAlert(this,enableModuleNotifString.toString()));
               }
               else
               {
                  statusList.add(new NotificationUses(this,usesNotifString.toString()));
               }
            }
       }

    }
    
    /**
     * Compares moduleName case-insensitively with each loaded peripheral module's description
     * name, so "cmp1" matches a loaded "CMP1". Loaded modules that are not PeripheralModule
     * instances are skipped.
     */
    boolean isModuleLoaded ( String moduleName )
    {
        for(IModule usedModule : ServiceFactory.getModuleService().getLoadedModules())
        {
            if(usedModule instanceof PeripheralModule)
            {
                String modName = ((PeripheralModule)usedModule).getModuleDescription().getName();

                if(modName.equalsIgnoreCase(moduleName) )
                    return true;
            }
        }

        return false;
    }

    /**
     * Only portAll does any work. addMissingKeys and the per-key port hooks are empty, so no
     * individual legacy setting, option or custom value is carried over.
     */
    private class DSMBackwardCompatibilty extends APeripheralBackwardCompatibility
    {

        public DSMBackwardCompatibilty()
        {
            super(DSMController.this);
        }

        public void addMissingKeys()
        {
            //There is no keys that we newly introduced for DSM.
        }

        protected void portSetting(SettingKey legacyKey, String value)
        {
                //There is no setting keys that we want to port
        }

        protected void portOption(OptionKey legacyKey, String value)
        {
                //There is no option keys that we want to port
        }

        protected void portCustom(CustomKey legacyKey, String value)
        {
                //There is no custom keys that we want to port
        }

        /**
         * Gives values to pin keys that a stored project left uninitialised. It uses the same
         * rules as handleMdSource, handleMdchSource and handleMdclSource, deriving the keys from
         * the stored MDMS, MDCH and MDCL values.
         */
        protected void portAll(Set<ITokenKey> legacyKeys)
        {
            Set<ITokenKey> uninitialisedItems = tokenStore.getUninitializedItems();
            HashMap<ITokenKey,String> missingValuesMap = new HashMap<>();

            // The MDMS branch runs only when the source pin key is uninitialised and MDMS has a
            // value. It then sets both the source and MDMIN pin keys.
            if(uninitialisedItems.contains(mdsrcPinKey) && tokenStore.hasValue(tokenKeys.getSettingKeyForAlias("MDMS")))
            {
                String value = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDMS"));

                if(value.contains("MDSRCPPS") || value.contains("MODPPS") || value.contains("MDMIN"))    
                {
                    missingValuesMap.put(mdsrcPinKey,"enabled");
                    missingValuesMap.put(mdminPinKey,"enabled");
                }
                else
                {
                    missingValuesMap.put(mdminPinKey,"disabled");
                    missingValuesMap.put(mdsrcPinKey,"disabled");
                }
            }
            // If either carrier pin key is uninitialised, both carrier keys and both MDCIN keys
            // are recomputed.
            if( uninitialisedItems.contains(mdchPinKey) || uninitialisedItems.contains(mdclPinKey))
            {
                String highValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCH"));
                String lowValue = (String) tokenStore.getValue(tokenKeys.getSettingKeyForAlias("MDCL"));

                setMdcinPinKeys(missingValuesMap);

                if(highValue.equalsIgnoreCase("MDCARHPPS pin") || highValue.contains("CHPPS pin"))
                {
                    missingValuesMap.put(mdchPinKey,"enabled");
                }
                else
                {
                    missingValuesMap.put(mdchPinKey,"disabled");
                }

                if(lowValue.equalsIgnoreCase("MDCARLPPS pin") || lowValue.contains("CLPPS pin"))
                {
                    missingValuesMap.put(mdclPinKey,"enabled");
                }
                else
                {
                    missingValuesMap.put(mdclPinKey,"disabled");
                }
            }

            // All derived values are written in one setValues call; the map stays empty when
            // neither condition held.
            tokenStore.setValues(missingValuesMap);
        }
    }

    /**
     * Lets the inner configuration class reach this controller to read its status.
     */
    public  IModuleController getController() {
        return this;
    }

    
    // Expose configuration through a dedicated publisher
    private class DSMConfigurationPublisher extends DSMConfiguration{

        public DSMConfigurationPublisher(final IModuleController moduleController)
        {
            super(moduleController);
        }
        
        /**
         * Treats the LOADED, RELOADED, LOADING and RELOADING states as loaded, so requests made
         * during a load or reload write the token store. Any other status makes requests override
         * defaults instead.
         */
        public boolean isModuleLoaded()
        {
            AModuleController moduleController = (AModuleController) DSMController.this.getController();

            return (moduleController.getStatus() == AModuleController.Status.LOADED ||
                    moduleController.getStatus() == AModuleController.Status.RELOADED ||
                    moduleController.getStatus() == AModuleController.Status.LOADING ||
                    moduleController.getStatus() == AModuleController.Status.RELOADING);
        }

        /**
         * The three source setters look up their field by register name plus alias, e.g. MDMS in
         * MDSRC. setHighSyncValue looks up MDCHSYNC by alias alone.
         */
        @Override
        public boolean setModSourceValue(String value) {
            return requestSettingOptionKey("MDSRC", "MDMS", value);
        }

        @Override
        public boolean setHiCarrierValue(String value) {
            return requestSettingOptionKey("MDCARH", "MDCH", value);
        }

        @Override
        public boolean setLoCarrierValue(String value) {
            return requestSettingOptionKey("MDCARL", "MDCL", value);
        }

        @Override
        public boolean setHighSyncValue(String value) {
            return requestSettingOptionKey("MDCHSYNC", value);
        }

        /**
         * While loaded, the value is stored only if it matches one of the setting's option names,
         * ignoring case. It returns false for an unknown value or a missing setting. The value is
         * stored exactly as passed, e.g. "Enabled" when the option is "enabled". While not loaded,
         * overrideDefault makes the value the setting's default without checking options.
         */
        private boolean requestSettingOptionKey(String keyName, String value)
        {

            if(isModuleLoaded())
            {
                if(tokenKeys.getSettingKeyForAlias(keyName) != null)
                {
                    for(ITokenKey key: tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(keyName)))
                    {
                        if(key.getName().equalsIgnoreCase(value))
                        {
                            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(keyName), value);
                        }
                    }
                }

                return false;
            }
            else
            {

                if(tokenKeys.getSettingKeyForAlias(keyName) != null)
                {
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(keyName),value);
                }

                return false;
            }

        }

        /**
         * Follows the same two paths as the alias-only overload, but resolves the setting by
         * register name and alias together.
         */
        private boolean requestSettingOptionKey( String regName, String keyName, String value )
        {

            if(isModuleLoaded())
            {
                if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null)
                {
                    for(ITokenKey key : tokenKeys.getOptions(tokenKeys.getSettingKeyForAlias(regName, keyName)))
                    {
                        if(key.getName().equalsIgnoreCase(value))
                        {
                            return tokenStore.setValue(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                        }
                    }
                }

                return false;
            }
            else
            {

                if(tokenKeys.getSettingKeyForAlias(regName, keyName) != null)
                {
                    return tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(regName, keyName), value);
                }

                return false;
            }
        }
    }
}
