/*
 * Controls a module that switches the PWM enable bits and the PWM reload bits as one group.
 * createCustomKeys adds two master keys, allPwm and reloadAllPwm, each offering
 * BaseViewer.DISABLED and BaseViewer.ENABLED with DISABLED as the default. The set-handlers for
 * those keys copy the chosen state onto each per-PWM setting the device exposes. Per-PWM settings
 * are found by alias, and any alias whose lookup returns null is skipped, so devices with fewer
 * PWM instances go through the same code. validate adds a notification for each enabled PWM whose
 * own peripheral module is not loaded, but only while allPwm is on. getGeneratableItems hands
 * register names and instance data to SIM_CONTROLGenerator, which emits the .c and .h sources.
 */
package com.microchip.mcc.mcu8.modules.sim_control;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap ( helpFilePath = "simcontrol.hs", helpTopicMapId = "mcu8_simcontrol_controls")
public class SIM_CONTROLController extends DefaultModuleController{

    // Both are looked up in createCustomKeys, alongside the creation of the custom keys.
    private ASystemManagerController systemManager;
    private IPinService pinManager;
    
    // Master enable key set in createCustomKeys. Its value drives handleAllPWMEnable and also
    // gates validate.
    public ITokenKey enableAllPWMKey;
    // The MCCOnSetFunction annotation on handleAllPWMEnable also uses this name, so renaming it
    // changes which key triggers that handler.
    public final static String ENABLE_ALL_PWM = "allPwm";  
    // The methods below use these aliases for PWM1 to PWM3, PWM5 and PWM6. The aliases for PWM4,
    // PWM11 and PWM12 are written there as literals.
    public final static String ENABLE_PWM1 = "PWM1EN_A";  
    public final static String ENABLE_PWM2 = "PWM2EN_A";
    public final static String ENABLE_PWM3 = "PWM3EN_A";
    public final static String ENABLE_PWM4 = "PWM4EN_AN";  
    public final static String ENABLE_PWM5 = "MPWM5EN";
    public final static String ENABLE_PWM6 = "MPWM6EN";
    // Master reload key set in createCustomKeys. Its value drives handleReloadAllPWM.
    public ITokenKey reloadAllPWMKey;
    // This name is also bound, through the annotation, as the trigger for handleReloadAllPWM.
    public final static String ENABLE_ALL_RELOAD = "reloadAllPwm";  
    // Aliases of the per-PWM load settings. handleReloadAllPWM writes load or do_not_load to each
    // of them, and also to the literal aliases MPWM11LD and MPWM12LD.
    public final static String RELOAD_PWM1 = "PWM1LDA_A";  
    public final static String RELOAD_PWM2 = "PWM2LDA_A";
    public final static String RELOAD_PWM3 = "PWM3LDA_A";
    public final static String RELOAD_PWM4 = "PWM4LDA_A";  
    public final static String RELOAD_PWM5 = "MPWM5LD";
    public final static String RELOAD_PWM6 = "MPWM6LD";
    // Created only in createCustomKeys, so calling getGeneratableItems before that method has run
    // would hit a null reference.
    private KeyHelper keyHelper;
    
    // Builds the template model in order: module metadata, instance number, the single Initialize
    // initializer, the data registers behind the PWMEN and PWMLD aliases, and the names of the
    // enable, load and output mirror registers.
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
        SIM_CONTROLGenerator generator = new SIM_CONTROLGenerator();
        generator.setModule(module);
        // addMetaData reads the module name, so setModule must be called before it.
        generator.addMetaData();
        generator.addItem("instanceNumber", instance);
        generator.addItem("initializers", new String[]{"Initialize"});
        generator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[] {"PWMEN", "PWMLD"}));
        // The enable and load register names come from their aliases, so templates receive the
        // device's actual register names. The output register name is instead the fixed string
        // PWMOUT.
        generator.addItem("PWMEnableBitMirrorRegister", tokenKeys.getRegisterKeyForAlias("PWMEN").getRegister().getName());
        generator.addItem("LDABitMirrorRegister", tokenKeys.getRegisterKeyForAlias("PWMLD").getRegister().getName());
        generator.addItem("PWMOutBitMirrorRegister", "PWMOUT");
        listOfFilesToGenerate.addAll(generator.getItems());
        return listOfFilesToGenerate;
    }
    
    // Adds the key first, then its default, then each option in list order. A null default or a
    // null options list is skipped, so the key can exist with neither.
    private ITokenKey createCustomKey(String keyName, List<String> options, String defaultValue) {

        ITokenKey key = tokenKeys.addCustomKey(keyName);

        if (defaultValue != null) {
            tokenKeys.addCustomDefaultOptionKey(keyName, defaultValue);
        }

        if (options != null) {
            for (String option : options) {
                tokenKeys.addCustomOptionKey(keyName, option);
            }
        }
        return key;
    }
    @Override
    protected void createCustomKeys() {
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();
        
        // Both master switches start at BaseViewer.DISABLED, and DISABLED and ENABLED are the only
        // options this code adds for them.
        enableAllPWMKey = createCustomKey(ENABLE_ALL_PWM, Arrays.asList(BaseViewer.DISABLED,BaseViewer.ENABLED), BaseViewer.DISABLED); 
        reloadAllPWMKey = createCustomKey(ENABLE_ALL_RELOAD, Arrays.asList(BaseViewer.DISABLED,BaseViewer.ENABLED), BaseViewer.DISABLED);
        
        keyHelper = new KeyHelper(tokenKeys);
    }
    @Override
    public Map<String,Integer> getIncludeFiles(){
        Map<String,Integer> includeFiles = new HashMap<String,Integer>();
        // The header name is the module name in lower case plus .h, with priority 200. For
        // example, a module named ABC_X yields abc_x.h.
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }
    @Override
    public Map<String,Integer> getInitializers(){
        Map<String,Integer> initializers = new HashMap<String,Integer>();
        // The initializer name is the module name in upper case plus _Initialize. For example,
        // abc_x gives ABC_X_Initialize, registered with priority 200.
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
       // Walks the loaded modules and considers only PeripheralModule instances, comparing their
       // description names without regard to case, so PWM1 matches pwm1. It returns on the first
       // match.
       boolean isModuleLoaded(String moduleName){  
        for(IModule iModule : ServiceFactory.getModuleService().getLoadedModules()){

            if( iModule instanceof PeripheralModule){
                PeripheralModule boardModule = (PeripheralModule)iModule;
                String modName = boardModule.getModuleDescription().getName();
                if(modName.equalsIgnoreCase(moduleName)){
                    return true;
                }
            }
        }  
        return false; //false is returned if no modules is found 
    } 
      
    // Looks up all eight enable aliases up front. A null key means the device lacks that PWM, and
    // its check below is skipped.
    protected List<ANotification> validate(Set<ITokenKey> transaction){
        List<ANotification> alertList = new ArrayList<ANotification>();
        SettingKey selectPWM1 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM1);
        SettingKey selectPWM2 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM2);
        SettingKey selectPWM3 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM3);
        SettingKey selectPWM4 = getTokenManager().getSettingKeyForAlias("PWM4EN_A");
        SettingKey selectPWM5 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM5);
        SettingKey selectPWM6 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM6);
        SettingKey selectPWM11 = getTokenManager().getSettingKeyForAlias("MPWM11EN");
        SettingKey selectPWM12 = getTokenManager().getSettingKeyForAlias("MPWM12EN");
        
        
        // If allPwm has no stored value yet, there is nothing to compare, and an empty list is
        // returned.
        if (!tokenStore.hasValue(enableAllPWMKey)) {
            return alertList;
        } 
        String enableAllPwm = (String)tokenStore.getValue(enableAllPWMKey);

        // Checks run only while the master switch reads ENABLED, in any case. With the switch off,
        // individually enabled PWMs raise no alert.
        if(enableAllPwm.equalsIgnoreCase("ENABLED")){

            if(selectPWM1 != null){
                // Each check reads the per-PWM value and alerts only if it is ENABLED and no
                // peripheral module with that PWM's name is loaded. For example, if PWM2 is
                // enabled and no module named PWM2 is loaded, one notification is added.
                String pwm1Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias(ENABLE_PWM1));
                if(pwm1Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM1")){
                    alertList.add(new NotificationAlert(this, "The PWM1 module is Enabled through SIM_CONTROL. Configure PWM1" ));
                }
            }
            if(selectPWM2 != null){
                String pwm2Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias(ENABLE_PWM2));
                if(pwm2Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM2")){
                    alertList.add(new NotificationAlert(this, "The PWM2 module is Enabled through SIM_CONTROL. Configure PWM2 " ));
                }
            }
            if(selectPWM3 != null){
                String pwm3Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias(ENABLE_PWM3));
                if(pwm3Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM3")){
                    alertList.add(new NotificationAlert(this, "The PWM3 module is Enabled through SIM_CONTROL. Configure PWM3."));
                }
            }
            if(selectPWM4 != null){
                String pwm4Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias("PWM4EN_A"));
                if(pwm4Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM4")){
                    alertList.add(new NotificationAlert(this, "The PWM4 module is Enabled through SIM_CONTROL. Configure PWM4"));
                }
            }
            if(selectPWM5 != null){
                String pwm5Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias(ENABLE_PWM5));
                if(pwm5Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM5")){
                    alertList.add(new NotificationAlert(this, "The PWM5 module is Enabled through SIM_CONTROL. Configure PWM5"));
                }
            }
            if(selectPWM6 != null){
                String pwm5Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias(ENABLE_PWM6));
                if(pwm5Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM6")){
                    alertList.add(new NotificationAlert(this, "The PWM6 module is Enabled through SIM_CONTROL. Configure PWM6"));
                }
            }
            // PWM11 and PWM12 follow the same check, using the literal aliases MPWM11EN and
            // MPWM12EN and module names PWM11 and PWM12.
            if(selectPWM11 != null){
                String pwm11Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias("MPWM11EN"));
                if(pwm11Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM11")){
                    alertList.add(new NotificationAlert(this, "The PWM11 module is Enabled through SIM_CONTROL. Configure PWM11"));
                }
            }
            if(selectPWM12 != null){
                String pwm12Chk =  (String)tokenStore.getValue(getTokenManager().getSettingKeyForAlias("MPWM12EN"));
                if(pwm12Chk.equalsIgnoreCase("ENABLED") && !isModuleLoaded("PWM12")){
                    alertList.add(new NotificationAlert(this, "The PWM12 module is Enabled through SIM_CONTROL. Configure PWM12"));
                }
            }
        }
        // Alerts are added in PWM1 to PWM12 order, at most one per PWM.
        return alertList;
        
    }
    
    
    // Runs when allPwm is set. It overwrites each existing per-PWM enable setting with the master
    // state, so earlier individual choices are replaced.
    @MCCOnSetFunction(custom = ENABLE_ALL_PWM)
    public void handleAllPWMEnable(ITokenKey key) {    
        SettingKey selectPWM1 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM1);
        SettingKey selectPWM2 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM2);
        SettingKey selectPWM3 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM3);
        SettingKey selectPWM4 = getTokenManager().getSettingKeyForAlias("PWM4EN_A");
        SettingKey selectPWM5 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM5);
        SettingKey selectPWM6 = getTokenManager().getSettingKeyForAlias(ENABLE_PWM6);
        SettingKey selectPWM11 = getTokenManager().getSettingKeyForAlias("MPWM11EN");
        SettingKey selectPWM12 = getTokenManager().getSettingKeyForAlias("MPWM12EN");
        String enableAllPwm = (String)tokenStore.getValue(enableAllPWMKey);
        // A master value equal to ENABLED, ignoring case, writes BaseViewer.ENABLED to each
        // existing enable setting. Any other value writes BaseViewer.DISABLED to all of them.
        if(enableAllPwm.equalsIgnoreCase("ENABLED")){
            Map<ITokenKey, String> enableAllMap = new HashMap<>();
            if(selectPWM1 != null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM1),BaseViewer.ENABLED);    
            if(selectPWM2!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM2),BaseViewer.ENABLED);
            if(selectPWM3!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM3),BaseViewer.ENABLED);
            if(selectPWM4!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias("PWM4EN_A"),BaseViewer.ENABLED);
            if(selectPWM5!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM5),BaseViewer.ENABLED);
            if(selectPWM6!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM6),BaseViewer.ENABLED);
            if(selectPWM11!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias("MPWM11EN"),BaseViewer.ENABLED);
            if(selectPWM12!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias("MPWM12EN"),BaseViewer.ENABLED);
            // All collected settings are applied together through a single setValues call.
            tokenStore.setValues(enableAllMap);
        }
        else{
            Map<ITokenKey, String> enableAllMap = new HashMap<>();
            if(selectPWM1 != null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM1),BaseViewer.DISABLED);
            if(selectPWM2!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM2),BaseViewer.DISABLED);
            if(selectPWM3!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM3),BaseViewer.DISABLED);
            if(selectPWM4!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias("PWM4EN_A"),BaseViewer.DISABLED);
            if(selectPWM5!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM5),BaseViewer.DISABLED);
            if(selectPWM6!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias(ENABLE_PWM6),BaseViewer.DISABLED);
            if(selectPWM11!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias("MPWM11EN"),BaseViewer.DISABLED);
            if(selectPWM12!= null)
                enableAllMap.put(tokenKeys.getSettingKeyForAlias("MPWM12EN"),BaseViewer.DISABLED);
            tokenStore.setValues(enableAllMap);
        }   
    }
    
    // Mirrors handleAllPWMEnable for the load settings, but the values written are the option
    // strings load and do_not_load rather than the viewer constants.
    @MCCOnSetFunction(custom = ENABLE_ALL_RELOAD)
    public void handleReloadAllPWM(ITokenKey key) {    
        SettingKey selectReloadPWM1 = getTokenManager().getSettingKeyForAlias(RELOAD_PWM1);
        SettingKey selectReloadPWM2 = getTokenManager().getSettingKeyForAlias(RELOAD_PWM2);
        SettingKey selectReloadPWM3 = getTokenManager().getSettingKeyForAlias(RELOAD_PWM3);
        SettingKey selectReloadPWM4 = getTokenManager().getSettingKeyForAlias(RELOAD_PWM4);
        SettingKey selectReloadPWM5 = getTokenManager().getSettingKeyForAlias(RELOAD_PWM5);
        SettingKey selectReloadPWM6 = getTokenManager().getSettingKeyForAlias(RELOAD_PWM6);
        SettingKey selectReloadPWM11 = getTokenManager().getSettingKeyForAlias("MPWM11LD");
        SettingKey selectReloadPWM12 = getTokenManager().getSettingKeyForAlias("MPWM12LD");
        // ENABLED, ignoring case, writes load to each existing load setting, and any other master
        // value writes do_not_load. For example, if only PWM1 and PWM2 exist, the map holds two
        // entries.
        String enableAllPwm = (String)tokenStore.getValue(reloadAllPWMKey);
        if(enableAllPwm.equalsIgnoreCase("ENABLED")){
            Map<ITokenKey, String> reloadMap = new HashMap<>();
            if(selectReloadPWM1 != null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM1),"load");    
            if(selectReloadPWM2!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM2),"load");
            if(selectReloadPWM3!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM3),"load");
            if(selectReloadPWM4!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM4),"load");
            if(selectReloadPWM5!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM5),"load");
            if(selectReloadPWM6!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM6),"load");
            if(selectReloadPWM11!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias("MPWM11LD"),"load");
            if(selectReloadPWM12!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias("MPWM12LD"),"load");
            tokenStore.setValues(reloadMap);
        }
        else{
            Map<ITokenKey, String> reloadMap = new HashMap<>();
            if(selectReloadPWM1 != null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM1),"do_not_load");
            if(selectReloadPWM2!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM2),"do_not_load");
            if(selectReloadPWM3!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM3),"do_not_load");
            if(selectReloadPWM4!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM4),"do_not_load");
            if(selectReloadPWM5!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM5),"do_not_load");
            if(selectReloadPWM6!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias(RELOAD_PWM6),"do_not_load");
            if(selectReloadPWM11!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias("MPWM11LD"),"do_not_load");
            if(selectReloadPWM12!= null)
                reloadMap.put(tokenKeys.getSettingKeyForAlias("MPWM12LD"),"do_not_load");
            tokenStore.setValues(reloadMap);
        }   
    }
}
