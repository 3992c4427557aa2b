/*
 * Controller for the zero-cross detector. createCustomKeys runs first: it captures the system
 * manager, pin service and a KeyHelper, creates the custom keys, makes ZCDEN default to enabled
 * and publishes the IHardware topic, whose data is the ZCDIntermodule key. load and reload
 * register the pin mappers, which need the pin service captured there. getGeneratableItems reads
 * this module's tokens and the interrupt manager's tokens into a ZCDGenerator model and returns
 * the C source and header it produces, while the include and initializer maps point the rest of
 * the project at that header and at the <NAME>_Initialize function.
 */
package com.microchip.mcc.mcu8.modules.zcd;

import static com.microchip.mcc.mcu8.modules.zcd.KeyConstants.INTRPT_FUNCTION_NAME;
import static com.microchip.mcc.mcu8.modules.zcd.KeyConstants.INTRPT_ZCD;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.HELP_FILE_PATH;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.HELP_TOPIC_MAPID;
import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.I_HARDWARE;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.KeyData;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MCCHelpMap(helpFilePath = HELP_FILE_PATH, helpTopicMapId = HELP_TOPIC_MAPID)
public class ZCDController extends DefaultModuleController implements IPublisher {
    protected ASystemManagerController systemManager;
    protected IPinService pinManager;
    /**
     * Created in createCustomKeys over this module's token manager; getGeneratableItems uses it
     * for interrupt and register lookups.
     */
    private KeyHelper keyHelper;

    @Override
    public void load() {
        addPinMappers();
        super.load();
    }

    @Override
    public void reload() {
        addPinMappers();
        super.reload();
    }

   /**
     * To publish the IHardware topic for the ZCD Module.
     */
    private void publishTopics() {
        ISubscriptionService subscription = ServiceFactory.getModuleService().getSubscriptionService();
        subscription.publish(this, I_HARDWARE);
    }

    /**
     * To get the ZCDIntermodule key for IHardware topic publishment.
     *
     * @param topic
     * @return CustomKey
     */
    @Override
    public Object getPublishedData(String topic) {
        CustomKey customKey = null;
        // Only the IHardware topic has data; any other topic name yields null.
        if (I_HARDWARE.equals(topic)) {
            customKey = tokenKeys.getCustomKeyForName(KeyConstants.CUST_ZCD_INTERMODULE);
        }
        return customKey;
    }

    @Override
    public void createCustomKeys() {
        
        // The system manager and pin service are captured from the current project here, and the
        // later steps depend on them.
        this.systemManager =  (ASystemManagerController)ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        
        this.pinManager =  ServiceFactory.getPinManagerService().get();
        
        this.keyHelper = new KeyHelper(getTokenManager());
      
        // The default ISR function name is set only when the device already defines the ZCDI ISR
        // function key.
        if (tokenKeys.getCustomKeyForName(tokenKeys.getISRFunctionKeyName(INTRPT_ZCD)) != null) {
            tokenKeys.addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName(INTRPT_ZCD), INTRPT_FUNCTION_NAME);
        }
        
        // Both custom keys start as "enabled"; the intermodule key is the value other modules
        // receive through IHardware.
        tokenKeys.addCustomKey(KeyConstants.CUST_ZCD_OUTPUT_PIN, "enabled");
        tokenKeys.addCustomKey(KeyConstants.CUST_ZCD_INTERMODULE, "enabled");
        // Only devices that define a ZCDEN setting get it enabled by default.
        if (tokenKeys.getSettingKeyForAlias(KeyConstants.SET_ZCDEN) != null) {
            tokenKeys.overrideDefault(tokenKeys.getSettingKeyForAlias(KeyConstants.SET_ZCDEN), "enabled");
        }

        // Publishing comes last, so the ZCDIntermodule key already exists when subscribers call
        // getPublishedData.
        publishTopics();
    }

    /*
     * To add initializer array in ZCD.c file and source code of the module's 
     * name.c.ftl 
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // Can be null, so each later use of the interrupt first checks it.
        Interrupt interrupt = keyHelper.getInterruptRegister(INTRPT_ZCD);

        /* To get the Multi-vector value from Interrupt handler*/
       KeyHelper interruptKeyHelper = new KeyHelper(( (AInterruptManagerController)ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        
                
        ZCDGenerator zCDGenerator = new ZCDGenerator();
        
        zCDGenerator.setModule(getModule());
        zCDGenerator.addMetaData();
        // The template gets a single initializer name, "Initialize".
        zCDGenerator.addItem("initializers", new String[]{StringConstants.INITIALIZE});

        // useInterrupt is true only when the ZCDI interrupt token reads "enabled", ignoring case.
        String useIntr = keyHelper.getStringValueForKey("INTR", INTRPT_ZCD);
        
        zCDGenerator.addItem("useInterrupt", "enabled".equalsIgnoreCase(useIntr));
        
        
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        //The generator needs to know whether the IVT is enabled on multi-vector devices
        boolean isVectoredInterrupt=false;
        // Only a device whose name contains one of these substrings reads the multi-vector flag;
        // on any other device isVectoredInterrupt stays false.
        if (device.getName().contains("K42") || device.getName().contains("K83") || device.getName().contains("Q43") || device.getName().contains("Q83") || device.getName().contains("Q84")
                 ||device.getName().contains("Q40") ||device.getName().contains("Q41")) {
            isVectoredInterrupt= "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", KeyConstants.MULTI_VECTOR_ENABLE));
        } 
        zCDGenerator.addItem("isVectoredInterrupt", isVectoredInterrupt);
        zCDGenerator.addItem("interruptFunction", INTRPT_FUNCTION_NAME);
        if (interrupt != null && interrupt.getHandler_name() != null) {
            // Underscores are stripped from the handler name, so for example "A_B" becomes "AB".
            zCDGenerator.addItem("interruptIRQName", interrupt.getHandler_name().replaceAll("_", ""));
        }
        String baseAddress = interruptKeyHelper.getStringValueForKey("CUST", "BASE_ADDRESS");
        // IVTBaseAddress goes into the model only when the interrupt manager has a non-empty base
        // address, so the template sees it as absent otherwise.
        if (!baseAddress.isEmpty()) {
             zCDGenerator.addItem("IVTBaseAddress",baseAddress);
        }
        
        // Register data used for ZCDCON's initial values in the generated initializer.
        zCDGenerator.addItem("initUIRegisters", keyHelper.getKeyDataRegisterList(KeyConstants.REG_ZCDCON));

        if (interrupt != null) {
            zCDGenerator.addItem("interruptflagBitName", interrupt.getFlag());
            zCDGenerator.addItem("interruptenableBitName", interrupt.getEnable());
            SettingKey settingKeyForAlias = getTokenManager().getSettingKeyForAlias(interrupt.getAlias(), "priority");
            if (settingKeyForAlias != null) {
                // High priority holds when the priority token reads "enabled" in any case or
                // exactly "1"; any other value means false.
                zCDGenerator.addItem("isHighPriority", "enabled".equalsIgnoreCase((String)tokenStore.getValue(settingKeyForAlias)) || "1".equals(tokenStore.getValue(settingKeyForAlias)));
            }
        }
        zCDGenerator.addItem("isFamily16F188XX", isFamily16F188XX());
        
        ITokenKey regTokenKey = getTokenManager().getRegisterKeyForAlias(KeyConstants.REG_ZCDCON);
        ITokenKey setITokenKey = getTokenManager().getSettingKeyForAlias(KeyConstants.SET_ZCDOUT);
        // zcdOutRegister is added only when both the ZCDCON register key and the ZCDOUT setting
        // key have non-empty names.
        if(!regTokenKey.getName().isEmpty() && !setITokenKey.getName().isEmpty()){
            KeyData zcdRegisterData = new KeyData(regTokenKey.getName(), setITokenKey.getName(),"");
            zCDGenerator.addItem("zcdOutRegister", zcdRegisterData);
        }        
        // The generator returns the module's .c and .h files, built from the model collected
        // above.
        listGeneratables.addAll(zCDGenerator.getItems());

        return listGeneratables;
    }

    /**
     * To check the Device name is PIC16F18875, PIC16LF18875 , PIC16F18855 or
     * PIC16LF18855 for ZCD module
     *
     * @return result
     */
    private boolean isFamily16F188XX() {
        boolean result = false;
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        List<String> deviceNameList = Arrays.asList("PIC16F18875", "PIC16LF18875", "PIC16F18855", "PIC16LF18855");
        // Exact, case-sensitive match against the full device name.
        if (deviceNameList.contains(device.getName())) {
            result = true;
        }
        return result;
    }

    private void addPinMappers() {
        // The analog input pin is tied to the ZCDEN setting through the pipe-separated pin name
        // string.
        ITokenKey zcdEnableKey = tokenKeys.getSettingKeyForAlias(KeyConstants.REG_ZCDCON, KeyConstants.SET_ZCDEN);
        pinManager.addAnalogInputPinMapper(new EnablePinMapper(zcdEnableKey, StringConstants.ZCDIN_ZCD));
        // The output pin mapper exists only when the device has a ZCDOE setting, the same test
        // ZCDViewer uses to hide its output checkbox.
        if (getTokenManager().getSettingKeyForAlias(KeyConstants.SET_ZCDOE) != null) {
            pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.getSettingKeyForAlias(
                    KeyConstants.SET_ZCDOE), StringConstants.ZCD_OUT));
        }
    }
    
    @Override
    public IModuleController getController() {
        return this;
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        // The header name is the lower-cased module name plus ".h"; for a module named "ZCD" the
        // entry is "zcd.h" with value 200.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        // For a module named "ZCD" this registers "ZCD_Initialize", the initializer the generated
        // source is expected to define.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
}
