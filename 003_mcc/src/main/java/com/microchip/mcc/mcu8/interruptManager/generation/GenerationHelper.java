/*
 * Turns the interrupt settings held by the controller into data for code generation. For each
 * module's interrupts it reads the setting keys from InterruptController.getInterrupts(), looks up
 * their values in the token store, and filters them by enable state and priority.
 * addInterruptToList then builds one InterruptData per kept interrupt. getHighInterrupts and
 * getLowInterrupts also sort by the "order" token, flag the first entry and mark interrupts of
 * default-mode peripheral modules as ISR-unsupported; getIVTInterrupts skips those steps. The
 * remaining getters derive the IPEN bit assignment, the INTCON register name and the byte fields
 * of the IVT base address from the same token store and device description.
 */
package com.microchip.mcc.mcu8.interruptManager.generation;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.ManagerModuleDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.interruptManager.InterruptController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenerationHelper {
    private final InterruptController controller;
    private final ITokenStore tokenStore;
    private final DeviceDescription device;
    /**
     * Read only by getHighInterrupts, for the "CUST" UseHighLowPriority value; getUseIPEN reads a
     * setting of that name through the controller's token manager instead.
     */
    private KeyHelper kh;
    
    public GenerationHelper(InterruptController controller){
        this.controller = controller;
        this.tokenStore = ServiceFactory.getTokenStoreService().getTokenStore();
        // Fetched once here, so every later use of this field sees the device of the project open
        // at construction time.
        this.device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        this.kh = new KeyHelper(controller.getTokenManager());

    }


    // Marks interrupts of peripheral modules running in unsupported (default) mode as not ISR-supported
    private List<InterruptData> addFilterForUnsupportedModuleInterrupts(List<InterruptData> interrupts){
        // Mutates and returns the same list. For each interrupt it scans the loaded modules in the
        // "peripherals" category for one whose name equals the interrupt's module name, ignoring
        // case. Manager-backed entries such as pin-manager ones report an empty module name, so
        // they match only a module with an empty name.
        Set<IModule> loadedModules = ServiceFactory.getProjectService().getProject().getModuleService().getLoadedModules();
        for(InterruptData eachinterrupt : interrupts){
            String interruptmodulename = eachinterrupt.getModulename();

            for(IModule loadedModule : loadedModules){
                IModuleController loadedController = loadedModule.getController();
                if((loadedController==null) || !loadedController.getModule().getDefaultCategory().equalsIgnoreCase("peripherals")){
                    continue;
                }
                if((loadedController.getModule()!=null) && (loadedController.getModule().getName().equalsIgnoreCase(interruptmodulename))){
                    // The check compares exact classes, so a controller that subclasses
                    // DefaultModuleController does not cause the flag.
                    if(loadedController.getClass() == DefaultModuleController.class){
                        eachinterrupt.setIsISRSupported(false);
                    }
                    // The first name match ends the search, whether or not it set the flag.
                    break;
                }
            }
        }
        return interrupts;
    }
    
    public List<InterruptData> getHighInterrupts(){
        //Special handling to consider modules custom priority in generated interrupts
        Map<String,Map<String,Map<String,SettingKey>>> localModulesInterruptKeysMap = this.controller.getInterrupts();
        List<InterruptData> l = new ArrayList<>();
        for (String moduleName : localModulesInterruptKeysMap.keySet()) {
            Map<String,Map<String,SettingKey>> interruptKeys =  localModulesInterruptKeysMap.get(moduleName);
            for ( String interruptName : interruptKeys.keySet()) {
                // Either key may be missing. A missing enable key keeps the interrupt, and so does
                // a missing priority key. With UseHighLowPriority not "enabled", every enabled
                // interrupt lands here whatever its priority; with it enabled, only priority "1"
                // or "enabled" (ignoring case) passes. For example, priority "0" with the option
                // enabled is dropped here and picked up by getLowInterrupts.
                SettingKey enablKey = interruptKeys.get(interruptName).get("enable");
                SettingKey priorityKey = interruptKeys.get(interruptName).get("priority");
                boolean add = true;                
                // The enable value is compared case-sensitively here, while getLowInterrupts and
                // getIVTInterrupts ignore case.
                if((enablKey != null) &&  !((String) tokenStore.getValue(enablKey)).equals("enabled")){
                    add = false;
                }
                // With high/low priority in use, skip interrupts whose priority is not set to high
                else if(kh.getStringValueForKey("CUST", "UseHighLowPriority").equalsIgnoreCase("enabled") 
                && (priorityKey != null && !((String) tokenStore.getValue(priorityKey)).equalsIgnoreCase("1") && !((String) tokenStore.getValue(priorityKey)).equalsIgnoreCase("enabled"))){
                    add = false;
                }
                if(add){
                    addInterruptToList(l,interruptKeys,interruptName,moduleName,"high_priority");
                }
            }
        }
        // Sort interrupts based on order.
        Collections.sort(l, new comparatorInterruptRowByOrder());

        // This runs after sorting, so the flag goes to the entry with the smallest order value; an
        // empty list gets no flag.
        if(!l.isEmpty()){
            l.get(0).setFirst(true);
        } 
        // Flag interrupts of unsupported modules
        l = addFilterForUnsupportedModuleInterrupts(l);
        return l;
    }
    
    /**
     * Unlike getHighInterrupts, this method does not check UseHighLowPriority. An enabled
     * interrupt with priority "0" therefore appears here and also in the high list when that
     * option is off. Both the enable key and the priority key are read without a null check.
     */
    public List<InterruptData> getLowInterrupts(){
        Map<String,Map<String,Map<String,SettingKey>>> localModulesInterruptKeysMap = this.controller.getInterrupts();
        List<InterruptData> l = new ArrayList<>();
        for (String moduleName : localModulesInterruptKeysMap.keySet()) {
            Map<String,Map<String,SettingKey>> interruptKeys =  localModulesInterruptKeysMap.get(moduleName);
            for ( String interruptName : interruptKeys.keySet()) {
                if ((!interruptName.equalsIgnoreCase("INT0I")) && ((String) tokenStore.getValue(interruptKeys.get(interruptName).get("enable"))).equalsIgnoreCase("enabled") && (((String) tokenStore.getValue(interruptKeys.get(interruptName).get("priority"))).equalsIgnoreCase("0") || ((String) tokenStore.getValue(interruptKeys.get(interruptName).get("priority"))).equalsIgnoreCase("disabled"))) {
                   // Enabled interrupts (other than INT0) whose priority is low
                   addInterruptToList(l,interruptKeys,interruptName,moduleName,"low_priority");
                }              
            }
        }
        // Sort interrupts based on order.
        Collections.sort(l, new comparatorInterruptRowByOrder());

        // Set after the sort, so the lowest-order low-priority interrupt is the one marked first.
        if(!l.isEmpty()){
            l.get(0).setFirst(true);
        } 
        // Flag interrupts of unsupported modules
        l = addFilterForUnsupportedModuleInterrupts(l);
        return l;
    }  
    
    /**
     * Returns every enabled interrupt, labelled high or low regardless of UseHighLowPriority. The
     * list is left in map iteration order, with no first flag and no unsupported-module filtering.
     */
    public List<InterruptData> getIVTInterrupts(){
        Map<String,Map<String,Map<String,SettingKey>>> localModulesInterruptKeysMap = this.controller.getInterrupts();
        List<InterruptData> l = new ArrayList<>();
        for (String moduleName : localModulesInterruptKeysMap.keySet()) {
            Map<String,Map<String,SettingKey>> interruptKeys =  localModulesInterruptKeysMap.get(moduleName);
            for ( String interruptName : interruptKeys.keySet()) {
                if ((((String) tokenStore.getValue(interruptKeys.get(interruptName).get("enable"))).equalsIgnoreCase("enabled")) ) {
                    String priority;

                    // get the priority value
                    SettingKey priorityKey= interruptKeys.get(interruptName).get("priority");
                    // Only "enabled" or "1" (ignoring case) counts as high; "0", "disabled" or any
                    // other value yields "low_priority".
                    boolean priorityBool = (((String) tokenStore.getValue(priorityKey)).equalsIgnoreCase("enabled") || ((String) tokenStore.getValue(priorityKey)).equalsIgnoreCase("1"));
                    
                    if(priorityBool){
                        priority = "high_priority";
                    }else{
                        priority = "low_priority";
                    }   
                   addInterruptToList(l,interruptKeys,interruptName,moduleName,priority);
                }              
            }
        }
        return l;
    }  
    
    
    /**
     * Appends to and returns the caller's list. The "order" token must be a decimal integer
     * string, or parseInt throws. There are three paths: port-change interrupts go to the pin
     * manager, DMA modules on a device with a DMA Manager are resolved from that manager's
     * descriptions, and all others take their ISR name from the owning module's custom
     * ISR-function token.
     */
    private List<InterruptData> addInterruptToList(List<InterruptData> l,Map<String,Map<String,SettingKey>> interruptKeys,String interruptName,String moduleName, String priority){
        String isrFuntionName;
        PeripheralModuleDescription moduleDes;
        String priorityBitName;
        // get the order value
        int order = Integer.parseInt((String) tokenStore.getValue(interruptKeys.get(interruptName).get("order")));
        if(!(interruptName.equals("IOCI") || interruptName.equals("RAI") || interruptName.equals("RBI") || interruptName.equals("RABI")) ){
            // A DMA without a DMA Manager (a peripheral of its own) is served below, by its ISR key.
            if(moduleName.toLowerCase().contains("dma") && device.getManager("DMA Manager") != null){
                // The device is looked up again from the project instead of reusing the cached
                // field.
                ManagerModuleDescription desc  = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("DMA Manager");
                List<PeripheralModuleDescription> submodule = desc.getModules();
                for (PeripheralModuleDescription peripheralModuleDescription : submodule) {
                    if(peripheralModuleDescription.getName().equalsIgnoreCase(moduleName)){ // the interrupt map holds array data but only the matching instance is added
                        // The replace is case-sensitive, so only upper-case "CHANNEL" is removed
                        // before whitespace is stripped. For example, "DMA CHANNEL 1" with
                        // interrupt "X" becomes "DMA1_X_ISR". When no description name matches,
                        // nothing is added for this interrupt.
                        String dmaModuleName = peripheralModuleDescription.getName().replace("CHANNEL","");
                        dmaModuleName = dmaModuleName.replaceAll("\\s+", "");
                        isrFuntionName = dmaModuleName.toUpperCase().concat("_"+interruptName).concat("_ISR");
                        priorityBitName = peripheralModuleDescription.getInterrupt(interruptName).getPriority();
                        l.add(new InterruptData( interruptName,peripheralModuleDescription, order, isrFuntionName, priorityBitName, priority ));
                    }
                }
            }
            else{
                // The controller owning the "order" key supplies the token manager that holds the
                // ISR-name token. The default name is the module name, "_" and that token's value;
                // the checks below may replace it.
                BasePeripheralController interruptModuleController = (BasePeripheralController) interruptKeys.get(interruptName).get("order").getController();
                isrFuntionName = moduleName+"_"+(String) tokenStore.getValue(interruptModuleController.getTokenManager().getCustomKeyForName(interruptModuleController.getTokenManager().getISRFunctionKeyName(interruptName)));
                // The MSSP and DMA overrides use the bare token value. The PWM, ext_int and LCD
                // checks come after them, so those later rules win when a name matches both.
                if(moduleName.toLowerCase().contains("mssp")){ //PIC18 devices have function name for MSSP 
                    isrFuntionName = (String) tokenStore.getValue(interruptModuleController.getTokenManager().getCustomKeyForName(interruptModuleController.getTokenManager().getISRFunctionKeyName(interruptName)));
                }
                if(moduleName.toLowerCase().contains("dma") ){
                    isrFuntionName = (String) tokenStore.getValue(interruptModuleController.getTokenManager().getCustomKeyForName(interruptModuleController.getTokenManager().getISRFunctionKeyName(interruptName)));
                }
                // This applies to PWM modules on devices whose name contains Q43, Q83, Q84, Q40 or
                // Q41. For example, module "pwm1" with interrupt "X" becomes "PWM1_X_ISR".
                if(moduleName.toLowerCase().contains("pwm") && (device.getName().contains("Q43") || device.getName().contains("Q83") ||  device.getName().contains("Q84") || device.getName().contains("Q40") || device.getName().contains("Q41") ) ){
                    isrFuntionName = moduleName.toUpperCase().concat("_"+interruptName).concat("_ISR");
                } else if(moduleName.toLowerCase().contains("ext_int") || moduleName.toLowerCase().contains("lcd")){
                    // Drops the last character of the interrupt name, so "INT0I" gives "INT0_ISR";
                    // an empty interrupt name would throw here.
                    isrFuntionName = interruptName.substring(0, interruptName.length()-1) +"_ISR";
                }
                // The priority bit comes from the controller's module description, but the
                // InterruptData gets device.getModule(moduleName). If that lookup yields null, the
                // entry has neither module nor manager and its name getters return "".
                moduleDes = ((PeripheralModule) interruptModuleController.getModule()).getModuleDescription();
                priorityBitName = moduleDes.getInterrupt(interruptName).getPriority();
                l.add(new InterruptData( interruptName,device.getModule(moduleName), order, isrFuntionName, priorityBitName, priority ));
            }         
        }   
        else{// port change interrupts are served by the pin manager
            // All four port-change interrupt names share one handler, "PIN_MANAGER_IOC". They are
            // attached to the Pin Manager description, so getModulename returns "" for them.
            APinManagerController pinmanagerController = (APinManagerController) interruptKeys.get(interruptName).get("order").getController();
            isrFuntionName = "PIN_MANAGER_IOC";
            ManagerModuleDescription moduleDes1 =  ((ManagerModule) pinmanagerController.getModule()).getModuleDescription();
            priorityBitName = moduleDes1.getInterrupt(interruptName).getPriority();
            l.add(new InterruptData( interruptName,device.getManager("Pin Manager"), order, isrFuntionName, priorityBitName, priority ));
        } 
        return l;
     }
    
    /**
     * Orders ascending by the order token. Equal values compare as 0, and Collections.sort is
     * stable, so ties keep the map iteration order.
     */
    public class comparatorInterruptRowByOrder implements Comparator<InterruptData> {
        @Override public int compare(InterruptData o1, InterruptData o2) {
            return   o1.getOrder() < o2.getOrder() ? -1 : o1.getOrder() > o2.getOrder() ? 1 : 0;
        }
    }
   
    /**
     * Tries the register aliases in the listed order (RCON, then INTCON, then INTCON0) on the
     * Interrupt Manager's INT module. It stops at the first register that has an IPEN setting. The
     * name takes the form "<register>bits.<setting>" using the description's real names, and the
     * value is "1" only when getUseIPEN is true. Returns null if no alias has the setting.
     */
    public IPENBitData getIPENdata(){
        
        IPENBitData IPENdata = null;

        String[] possibleIPENRegisterAliases = new String[] {"RCON","INTCON","INTCON0"};
        String[] possibleIPENSettingsAliases = new String[] {"IPEN"};
        ManagerModuleDescription intModule = device.getManager("Interrupt Manager");
        PeripheralModuleDescription module = intModule.getModule("INT");

        for (String reg : possibleIPENRegisterAliases) {
            Register IPENRegister = module.getRegisterByAlias(reg);
            if (IPENRegister != null) {
                for (String setting : possibleIPENSettingsAliases) {
                    Setting IPENSetting = IPENRegister.getSettingByAlias(setting);
                    if (IPENSetting != null) {
                        IPENdata = new IPENBitData(IPENRegister.getName() +"bits."+ IPENSetting.getName(),getUseIPEN() ? "1":"0");
                        break;
                    }
                }
                if (IPENdata != null) {
                    break;
                }
            }
        }
        return IPENdata;
    }
    
    private boolean getUseIPEN(){
        // The comparison is case-sensitive, so "Enabled" gives false and the IPEN value "0".
        return  ((String) tokenStore.getValue(controller.getTokenManager().getCustomKeyForName("UseHighLowPriority"))).equals("enabled");
    }   
   
    public String getINTCONName() {
        // Falls back to "INTCON0" without checking that such a register exists.
        if(((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Interrupt Manager").getModule("INT").getRegisterByName("INTCON") != null){
            return "INTCON";
        }
        return "INTCON0";
    }

    public String getIVTBaseAddress() {
        // Returned as stored; the three getters below parse this same string as a decimal integer.
        return (String) tokenStore.getValue(controller.getTokenManager().getCustomKeyForName("BASE_ADDRESS"));
    }

    public String getIVTADUval() {
        String ivtAddressVal = (String) tokenStore.getValue(controller.getTokenManager().getCustomKeyForName("BASE_ADDRESS"));
       
        // ADU holds bits 16 and up, unmasked. For the base address 74565 (0x12345), ADU is 1, ADH
        // is 35 (0x23) and ADL is 69 (0x45). Each result is a decimal string, and a non-decimal
        // token throws NumberFormatException.
        String aduVal = ""+ (Integer.parseInt(ivtAddressVal)>>16);
        return aduVal;
    }
    
    public String getIVTADHval() {
        String ivtAddressVal = (String) tokenStore.getValue(controller.getTokenManager().getCustomKeyForName("BASE_ADDRESS"));
       
        // Masks bits 8 to 15 and then shifts them down.
        String adhVal = ""+ ( (Integer.parseInt(ivtAddressVal)&0xff00)>>8);
        return adhVal;
    }
    
    public String getIVTADLval() {
        String ivtAddressVal = (String) tokenStore.getValue(controller.getTokenManager().getCustomKeyForName("BASE_ADDRESS"));
       
        // Keeps only the low 8 bits.
        String adlVal = ""+ (Integer.parseInt(ivtAddressVal)&0xff);
        return adlVal;
    }

    public String getIVTName() {
        return (String) tokenStore.getValue(controller.getTokenManager().getCustomKeyForName( "IVT_NAME"));
    }
}
