/*
 * Controller for the TCPIPLibrary module that ties the protocol submodules, a MAC provider and a
 * timer together. On load and reload it fills the submodule map from the same library, publishes
 * its topics, subscribes to MAC and timer topics, and binds MACselect to the "MAC" hardware
 * source. createCustomKeys seeds one enabled or disabled key per protocol, and
 * calculateDerivedValues loads or unloads each submodule to match those keys. validate turns the
 * key values, the MAC state and the timer settings into hints and warnings. The clock-source
 * callbacks copy bound values into the token store, and unload withdraws the submodules, topics
 * and selections.
 */
package com.microchip.mcc.modules.mcu8.TCPIPLibrary;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.intermodule.clockIntermodule.ClockIntermodule;
import com.microchip.mcc.core.intermodule.clockIntermodule.IClockTarget;
import com.microchip.mcc.core.intermodule.clockIntermodule.ModuleIntermodule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;
import com.microchip.mcc.modules.mcu8.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.pubsubsupport.TCPIPLiteMACSubscriber;
import com.microchip.mcc.modules.mcu8.pubsubsupport.TCPIPLitePublisher;
import com.microchip.mcc.modules.mcu8.pubsubsupport.TCPIPLiteTimerSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TCPIPController extends BaseSoftwareController implements IClockTarget {

    
    /**
     * Narrows the inherited module field; the cast throws ClassCastException if this controller is
     * attached to anything other than a TCPIPLibrary.
     */
    @Override
    public TCPIPLibrary getModule() {
        return (TCPIPLibrary) module;
    }

    
    /**
     * Stays null until createCustomKeys assigns it, and both clock-source callbacks dereference
     * it, so they depend on createCustomKeys having run first.
     */
    private ITokenStore store;
    /**
     * The first three hold the keys most recently delivered by the clock callbacks. validateMac
     * and validateTimer are custom keys that those callbacks write, mirroring the bound values
     * into the store.
     */
    private ITokenKey macKey,reqperiodKey,callbackKey,validateMac,validateTimer;
    
    public static final String VALIDATEMAC = "validateMac";
    public static final String VALIDATETMR = "validateTmr";
    /**
     * Cached string values read from the store when the timer handles are bound.
     */
    private String reqperiodValue,callbackValue;
    
    private final TCPIPLitePublisher tcpipPublisher = new TCPIPLitePublisher(this);
    /**
     * Clock callbacks tell these three handles apart by equals(), so each binding is matched to
     * its own branch in clockSourceOnSetValue and clockSourceLost.
     */
    private final ModuleIntermodule MACselect = new ModuleIntermodule(this);
    private final ModuleIntermodule TMR1REQPR = new ModuleIntermodule(this);
    private final ModuleIntermodule TMR1CALLBACK = new ModuleIntermodule(this);
    
    /**
     * PublisherObserver links this subscriber on the MAC interface topic to macSubModuleHandler
     * when its selected publisher changes.
     */
    private final ModuleSubscriber macModuleSubscriber = new ModuleSubscriber(this,"ETHERNET/MAC/interface");
    private final SubModuleHandler macSubModuleHandler = new SubModuleHandler(this);
   
    /**
     * Timer counterpart of the MAC subscriber; createCustomKeys registers it under
     * SELECTED_TIMER_KEY.
     */
    private final ModuleSubscriber timer1ModuleSubscriber = new ModuleSubscriber(this,"TIMER1/TMR1Functions");
    private final SubModuleHandler timer1SubModuleHandler = new SubModuleHandler(this);
    private final TCPIPLiteMACSubscriber macSubscriber = new TCPIPLiteMACSubscriber(this);
    private final TCPIPLiteTimerSubscriber timer1Subscriber = new TCPIPLiteTimerSubscriber(this);
        
    public static final String SELECTED_TIMER_KEY = "selectedTimer";
    
    /**
     * validate reads the selected timer publisher through this getter to name the timer in its
     * warnings.
     */
    public ModuleSubscriber getTimerModuleSubscriber(){
        return timer1ModuleSubscriber;
    }
    
    
    /**
     * Creates a new TCPIPGenerator on each call, bound to this module, and returns its items.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        TCPIPGenerator generator = new TCPIPGenerator();
        generator.setModule(getModule());
        return generator.getItems();
    }
    
    
    @Override
    protected void unload() { 
        // After the base unload this unloads every submodule that is still loaded, then withdraws
        // published topics, the MAC and timer subscriptions, and their submodule selections.
        super.unload();

       for (IModule mod : getModule().getSubModules().values()) {
           // The loaded check keeps unloadModule from being called on submodules that are already
           // down.
           if (ServiceFactory.getModuleService().isModuleLoaded(mod.getName())) {
               ServiceFactory.getModuleService().unloadModule(mod);
           }
       }
      
       tcpipPublisher.unPublishAll();
       macSubscriber.unsubscribe();
       macSubModuleHandler.unConfigureSubModule();
       macSubModuleHandler.deselectModule();
       
       timer1Subscriber.unsubscribe();
       timer1SubModuleHandler.unConfigureSubModule();
       timer1SubModuleHandler.deselectModule();
    }
    
   /**
    * Fills the submodule map, keyed by module name, with the modules of the same library; put()
    * replaces entries of the same name, so repeated calls do not duplicate them. The viewer is
    * then cast to TCPIPViewer to build one pane per submodule.
    */
   void connectSubmodules(){
    Collection<IModule> submodules = ServiceFactory.getModuleService().getModulesInSameLibraryAs(getModule());
    for(IModule submodule : submodules){
            getModule().getSubModules().put(submodule.getName(), submodule);
        }
    //Call to the viewer to create Submodules
       ((TCPIPViewer)getModule().getViewer()).createSubModulePanes();
    }
    
    @Override
    protected void reload() {
        // Unlike load, the base reload runs before the submodule map is refreshed.
        super.reload();
        connectSubmodules();
     
        tcpipPublisher.publishTopics();
       
        macSubscriber.subscribeTopics();
       
    
        timer1Subscriber.subscribeTopics();
        // Binding MACselect to the "MAC" hardware source leads to clockSourceOnSetValue, which
        // copies the bound value into validateMac.
        MACselect.setClockSource("IHardware", "MAC");      
    }
    
    @Override
    protected void load() {
        // The submodule map is filled before super.load(), so calculateDerivedValues, which walks
        // that map, finds the submodules already present.
        connectSubmodules();
        super.load();
        tcpipPublisher.publishTopics();
       
        macSubscriber.subscribeTopics();
        timer1Subscriber.subscribeTopics();
        MACselect.setClockSource("IHardware", "MAC");      
    }
    
   /**
    * Repeats the setup steps of load and reload without calling any base method.
    */
   protected void reloaded() {
       connectSubmodules();
       tcpipPublisher.publishTopics();
       macSubscriber.subscribeTopics();
        timer1Subscriber.subscribeTopics();
       MACselect.setClockSource("IHardware", "MAC"); 
    }
   
    
    
    @Override
   protected void createCustomKeys() {
       
       store = ServiceFactory.getProjectService().getProject().getTokenStore();
       if (getTokenManager().getCustomKeyForName("UDP") == null) {
           getTokenManager().addCustomKey("UDP","enabled");
           boolean testTCP = ServiceFactory.getModuleService().isModuleLoaded("TCP");
           if (testTCP){
            getTokenManager().addCustomKey("TCP","enabled");
           }
           else
           {
          getTokenManager().addCustomKey("TCP","disabled");
           }
           getTokenManager().addCustomKey("DHCP","enabled");
           getTokenManager().addCustomKey("IPV4","enabled");
           getTokenManager().addCustomKey("ICMP","enabled");
           getTokenManager().addCustomKey("ARP","enabled");
           getTokenManager().addCustomKey("TFTP","disabled");
           getTokenManager().addCustomKey("NTP","disabled");
           getTokenManager().addCustomKey("DNS","disabled");
           getTokenManager().addCustomKey("LLDP","disabled");
           getTokenManager().addCustomKey("COAP","disabled");
           getTokenManager().addCustomKey("IPV6","disabled");
           getTokenManager().addCustomKey("DB","disabled");
       }
            // The two validation keys are added on every call with no initial value; the clock
            // callbacks fill them in later.
            validateMac = tokenKeys.addCustomKey(VALIDATEMAC,null);
             validateTimer = tokenKeys.addCustomKey(VALIDATETMR,null);
       
       // Publishes this module's interface, then gives each module subscriber an observer so a
       // change of publisher is routed to the matching subscriber.
       tcpipPublisher.publishInterface();
       macModuleSubscriber.createCustomKeys();
       macModuleSubscriber.registerPublisherObserver(new PublisherObserver(macModuleSubscriber));

       timer1ModuleSubscriber.createCustomKeys(SELECTED_TIMER_KEY);
       timer1ModuleSubscriber.registerPublisherObserver(new PublisherObserver(timer1ModuleSubscriber));
   } 
    /**
     * Always returns a hint about calling Network_Manage and a memory warning, followed by alerts
     * for protocol dependencies, the MAC and the timer.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
    
    List<ANotification> alertList = new ArrayList<ANotification>();
    ANotification mainAlert = new NotificationAlert(this,"Add Network_Manage( ) in the main while loop") ;
    ANotification sizeAlert = new NotificationAlert(this,"The TCP/IP requires at least 20k Memory to Support") ;
    mainAlert.propertyType().setValue("HINT");
    sizeAlert.propertyType().setValue("WARNING");
    alertList.add(mainAlert);
    alertList.add(sizeAlert);
    CustomKey DHCPkey = tokenKeys.getCustomKeyForName("DHCP");
    // Each protocol value is read by key name; a key that has no value yields null, and later
    // checks treat null as a reason to alert.
    String DHCPvalue = tokenKeys.getValueForCustomKeyByKey(DHCPkey);

    CustomKey UDPkey = tokenKeys.getCustomKeyForName("UDP");
    String UDPvalue = tokenKeys.getValueForCustomKeyByKey(UDPkey);
            
    CustomKey IPV4key = tokenKeys.getCustomKeyForName("IPV4");
    String IPV4value = tokenKeys.getValueForCustomKeyByKey(IPV4key);

    CustomKey ARPkey = tokenKeys.getCustomKeyForName("ARP");
    String ARPvalue = tokenKeys.getValueForCustomKeyByKey(ARPkey);

    CustomKey TFTPkey = tokenKeys.getCustomKeyForName("TFTP");
    String TFTPvalue = tokenKeys.getValueForCustomKeyByKey(TFTPkey);

    CustomKey NTPkey = tokenKeys.getCustomKeyForName("NTP");
    String NTPvalue = tokenKeys.getValueForCustomKeyByKey(NTPkey);

    CustomKey DNSkey = tokenKeys.getCustomKeyForName("DNS");
    String DNSvalue = tokenKeys.getValueForCustomKeyByKey(DNSkey);
    
    CustomKey LLDPkey = tokenKeys.getCustomKeyForName("LLDP");
    String LLDPvalue = tokenKeys.getValueForCustomKeyByKey(LLDPkey);

    // TCP counts as "disabled" unless a TCP module is loaded, so its dependency is checked only in
    // that case.
    String TCPvalue = "disabled";
    
    boolean testTCP = ServiceFactory.getModuleService().isModuleLoaded("TCP");
    if (testTCP) {
        CustomKey TCPkey = tokenKeys.getCustomKeyForName("TCP");
        TCPvalue = tokenKeys.getValueForCustomKeyByKey(TCPkey);
        // Each dependency check alerts either when the protocol has no value, or when it is
        // "enabled" and its dependency is exactly "disabled". For example TCP "enabled" with IPV4
        // "disabled" alerts, while IPV4 "enabled" passes.
        if (TCPvalue == null || (TCPvalue.equals("enabled") && IPV4value.equals("disabled"))) {
            //The TCP setting requires IPV4 on
            alertList.add(new NotificationAlert(this, "TCP requires IPV4 and so IPV4 module should be added"));
        }
    }
    
    CustomKey ICMPkey = tokenKeys.getCustomKeyForName("ICMP");
    String ICMPvalue = tokenKeys.getValueForCustomKeyByKey(ICMPkey);

    // DHCP, TFTP, NTP and DNS depend on UDP, IPV4 depends on ARP, and ICMP, UDP and ARP depend on
    // IPV4 like TCP does.
    if (DHCPvalue == null || (DHCPvalue.equals("enabled") && UDPvalue.equals("disabled"))) {
        //The DHCP setting requires UDP on
        alertList.add(new NotificationAlert(this, "DHCP requires UDP and so UDP module should be added"));
    }
    
    if (IPV4value == null || (IPV4value.equals("enabled") && ARPvalue.equals("disabled"))) {
        //The IPV4 setting requires ARP on
        alertList.add(new NotificationAlert(this, "IPV4 requires ARP and so ARP module should be added"));
    }
    
    if (ICMPvalue == null || (ICMPvalue.equals("enabled") && IPV4value.equals("disabled"))) {
        //The ICMP setting requires IPV4 on
        alertList.add(new NotificationAlert(this, "ICMP requires IPV4 and so IPV4 module should be added"));
    }
    
    if (UDPvalue == null || (UDPvalue.equals("enabled") && IPV4value.equals("disabled"))) {
        //The UDP setting requires IPV4 on
        alertList.add(new NotificationAlert(this, "UDP requires IPV4 and so IPV4 module should be added"));
    }
    
    if (ARPvalue == null || (ARPvalue.equals("enabled") && IPV4value.equals("disabled"))) {
        //The ARP setting requires IPV4 on
        alertList.add(new NotificationAlert(this, "ARP requires IPV4 and so IPV4 module should be added"));
    }
    
    if (TFTPvalue == null || (TFTPvalue.equals("enabled") && UDPvalue.equals("disabled"))) {
        //The TFTP setting requires UDP on
        alertList.add(new NotificationAlert(this, "TFTP requires UDP and so UDP module should be added"));
    }
    if (NTPvalue == null || (NTPvalue.equals("enabled") && UDPvalue.equals("disabled"))) {
        //The NTP setting requires UDP on
        alertList.add(new NotificationAlert(this, "NTP requires UDP and so UDP module should be added"));
    }
    if (DNSvalue == null || (DNSvalue.equals("enabled") && UDPvalue.equals("disabled"))) {
        //The DNS setting requires UDP on
        alertList.add(new NotificationAlert(this, "DNS requires UDP and so UDP module should be added"));
    }
        /************* MAC Notification ***********************************/
    boolean macLoaded = ServiceFactory.getModuleService().isModuleLoaded("MAC");
       
    
            // With no MAC module loaded the result gets a warning; otherwise it gets a
            // uses-notification.
            if(!macLoaded){
              ANotification macAlert =  new NotificationAlert(this, "Configure MAC under Ethernet Library for TCP/IP Lite");
                
                macAlert.propertyType().setValue("WARNING");
                alertList.add(macAlert);
              
            } else {
                alertList.add(new NotificationUses(this, "TCP/IP Lite uses MAC"));
               
            }
    
	        /***********************TIMER Notification******************************************/
           String currentSelectedTimer = null;
           // currentSelectedTimer stays null unless the timer subscriber has a selected publisher,
           // whose toString() then names the timer in the messages.
           if(getTimerModuleSubscriber().getSelectedTopicPublisher().get()!=null) {
               currentSelectedTimer = ((IPublisher)getTimerModuleSubscriber().getSelectedTopicPublisher().get()).toString();
           }
            // If the timer is not loaded there is one configuration warning. If it is loaded, a
            // uses-notification is added along with possible warnings about interrupts and the
            // callback rate.
            if(!timer1Subscriber.timerLoaded()){
              ANotification timerAlert =  new NotificationAlert(this, "Configure "+ currentSelectedTimer + " to serve as RTCC for "+ getModule().getName() + "."); 
                
              timerAlert.propertyType().setValue("WARNING");
              alertList.add(timerAlert);
              
            }
            else {
                alertList.add(new NotificationUses(this, "TCP/IP Lite uses Timer1"));
               if(!timer1Subscriber.getInterruptState().equalsIgnoreCase("enabled")){
                 ANotification timerAlert =  new NotificationAlert(this, "Configure "+ currentSelectedTimer + " to use Interrupts.");
                 timerAlert.propertyType().setValue("WARNING");
                alertList.add(timerAlert);
               }
		// The rate check skips an exact "1" and an empty string. Any other text is parsed as a
		// float and warns outside 0.99 to 1.01; "1.0" or "1.005" pass, "0.5" warns.
		if(!timer1Subscriber.getCallBackRate().equalsIgnoreCase("1")&& !timer1Subscriber.getCallBackRate().isEmpty()){
                        float callBackValue = Float.parseFloat(timer1Subscriber.getCallBackRate());
                        if(callBackValue<0.99 || callBackValue >1.01){
                        ANotification timerAlert =  new NotificationAlert(this, "Configure "+ currentSelectedTimer + " Callback Rate to 1 s");
                        timerAlert.propertyType().setValue("WARNING");
                        alertList.add(timerAlert);
                        }
                  }     
            }
            
      //************* END Warning ***********************************

    return alertList;
  }

   
     
    /**
     * Maps the network header path to the number 500; getInitializers does the same for
     * Network_Init.
     */
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<String, Integer>();
        includeFiles.put("TCPIPLibrary/network.h", 500);

        return includeFiles;
    }
    
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<String, Integer>();
        initializers.put("Network_Init", 500);
        return initializers;
    }
    
    public boolean clockSourceOnSetValue(ClockIntermodule clockSourceHandler,ITokenKey clockKey){ 
        
        // A MAC binding copies the bound key's current store value into validateMac. The callback
        // binding mirrors its value into validateTimer, while the request-period binding only
        // caches its value. The method returns true for every handler.
        if(clockSourceHandler.equals(MACselect)){
        macKey=clockKey;
        store.setValue(validateMac, store.getValue(clockKey));
        }
        
         if(clockSourceHandler.equals(TMR1REQPR)){
         reqperiodKey=clockKey;
         // Each unbraced null check guards only the cached read on the next line; the
         // validateTimer write after it runs regardless.
         if(reqperiodKey!=null)
         reqperiodValue = (String)store.getValue(clockKey);
         }
       
         if(clockSourceHandler.equals(TMR1CALLBACK)){
         callbackKey=clockKey;
         if(callbackKey!=null)
         callbackValue = (String)store.getValue(clockKey);
         store.setValue(validateTimer,store.getValue(clockKey));
         }
        
        return true;
    }
    /**
     * Undoes the matching binding: the MAC handle clears validateMac, and either timer handle
     * clears validateTimer. Returns true in every case.
     */
    public boolean clockSourceLost(ClockIntermodule clockSourceHandler) {
        if(clockSourceHandler.equals(MACselect)){
            macKey=null;
            store.setValue(validateMac, null);
        }
        
        if(clockSourceHandler.equals(TMR1REQPR)){
           reqperiodKey=null;
           store.setValue(validateTimer, null);
        }
        
        if(clockSourceHandler.equals(TMR1CALLBACK)){
           callbackKey=null;
           store.setValue(validateTimer, null);
        }
        
        return true;
    }
    
    /**
     * True only for an AModuleController that is neither loaded nor loading. Any other controller
     * type counts as not unloaded, so loadModule never loads such a module.
     */
    private boolean unloaded(IModule module) {
        IModuleController controller = module.getController();
        if (!(controller instanceof AModuleController)) {
            return false;
        }
        if (((AModuleController) controller).isLoaded()) {
            return false;
        }
        if (((AModuleController) controller).isLoading()) {
            return false;
        }
        return true;
        
    }
    
    /**
     * Uses the submodule's map key as the custom key name. A null value leaves the module as it
     * is, "enabled" loads it if it is unloaded, and any other value unloads it if it is loaded;
     * for example TFTP "disabled" while loaded gets unloaded.
     */
    private void loadModule(Map.Entry<String, IModule> moduleEntry) {
        String mappedModuleName = moduleEntry.getKey();
        IModule mappedModule = moduleEntry.getValue();
        String value = tokenKeys.getValueForCustomKeyByName(mappedModuleName);
        if (value == null) {
            return;
        }
        if (value.equals("enabled")) {
            if (unloaded(mappedModule)) {
                ServiceFactory.getModuleService().loadModule(mappedModule);
            }
        } else {
            if (ServiceFactory.getModuleService().isModuleLoaded(mappedModuleName)) {
                ServiceFactory.getModuleService().unloadModule(mappedModule);
            }
        }

    }

    /**
     * Whatever key changed, every submodule is brought in line with its key, and the method
     * returns true.
     */
    protected boolean calculateDerivedValues(ITokenKey key) {
        for (Map.Entry<String, IModule> moduleEntry : getModule().getSubModules().entrySet()) {
            loadModule(moduleEntry);
        }
       
        return true;
    }
    
 /**
  * When a subscriber's selected publisher changes, this passes the publisher to whichever
  * TCPIPLite subscriber lists that topic, and selects the publisher's module through the matching
  * handler. MAC is checked first, and the else-if routes each change to at most one side.
  */
 private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);

            if (macSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                macSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                macSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());

            } 
		else  if(timer1Subscriber.getTopics().contains(moduleSubscriber.getModuleTopic())){
                timer1Subscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                timer1SubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                
                }
        }
    }

}
