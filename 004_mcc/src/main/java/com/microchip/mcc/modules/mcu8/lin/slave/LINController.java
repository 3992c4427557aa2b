/*
 * Drives a LIN slave module. The user picks a timer and an EUSART through two module subscribers,
 * and when a pick changes this class selects that sub-module through its own SubModuleHandler and
 * sends it fixed configuration requests. Signals live in a LINModel that a PropertyTokenManager
 * binds to project tokens, and the signal count is mirrored into a token so validation can warn
 * when it is zero. createCustomKeys must run before load, addSignal or validate, because it is the
 * only place the token store is fetched. load and reload publish and subscribe, unload undoes
 * this, and getGeneratableItems hands timer data, EUSART data and the model to LINGenerator.
 */
package com.microchip.mcc.modules.mcu8.lin.slave;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurableSubscriber;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PropertyTokenManager;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINEusartSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINModuleSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINPublisher;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.LINTimerSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.lin.pubsubsupport.SubModuleHandler;
import com.microchip.mcc.modules.mcu8.lin.resources.Types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LINController extends BaseSoftwareController {

    /**
     * Assigned only in createCustomKeys; every method that writes or reads the signal count
     * depends on it.
     */
    private ITokenStore store;

	public static final String SELECTED_TIMER_KEY = "selectedTimer";
	public static final String SELECTED_EUSART_KEY = "selectedEusart";
	/**
	 * Publishes this module's interface and the selected timer and EUSART topics to other modules.
	 */
	private final LINPublisher linPublisher = new LINPublisher(this);
	/**
	 * Offers the timer modules publishing this interface topic for selection.
	 */
	private final ModuleSubscriber timerModuleSubscriber = new ModuleSubscriber(this, "GENERICTIMER/genericTMRInterfaceV1");
	private final ModuleSubscriber eusartModuleSubscriber = new ModuleSubscriber(this, "EUSART/LIN/interface");

	/**
	 * A separate handler for each sub-module, so the timer and EUSART are loaded, configured and
	 * released independently.
	 */
	private final SubModuleHandler timerSubModuleHandler = new SubModuleHandler(this);
	private final SubModuleHandler eusartSubModuleHandler = new SubModuleHandler(this);
	
	/**
	 * Reads the chosen timer's data for validation and generation.
	 */
	private final LINTimerSubscriber timerSubscriber = new LINTimerSubscriber(this);
	private final LINEusartSubscriber eusartSubscriber = new LINEusartSubscriber(this);
	/**
	 * Used only by validate to detect timer or EUSART clashes with other LIN instances.
	 */
	private final LINModuleSubscriber linSubscriber = new LINModuleSubscriber(this);
	/**
	 * Each request object below sends one fixed setting to the selected publisher and withdraws it
	 * in unload.
	 */
	private final ConfigurableSubscriber<String> eusartInterruptStateRequest = new ConfigurableSubscriber<String>(this, "EUSART/interruptState/config", String.class);
	private final ConfigurableSubscriber<String> eusartTransmitEnableRequest = new ConfigurableSubscriber<String>(this, "EUSART/transmitEnable/config", String.class);
	private final ConfigurableSubscriber<String> eusartReceiveEnableRequest = new ConfigurableSubscriber<String>(this, "EUSART/receiveEnable/config", String.class);
	
	private final ConfigurableSubscriber<String> timerPeriodRequest = new ConfigurableSubscriber<String>(this, "TIMER/period/config", String.class);
	private final ConfigurableSubscriber<String> timerInterruptStateRequest = new ConfigurableSubscriber<String>(this, "TIMER/interruptState/config", String.class);
	private final ConfigurableSubscriber<String> timerClockSourceRequest = new ConfigurableSubscriber<String>(this, "TIMER/clockSource/config", String.class);
	
	public LINModel model = new LINModel();
	

    /**
     * Created anew in each load and reload, so unload only works after one of them has run.
     */
    PropertyTokenManager modelManager;
    
    
    final static public String LIN_SIGNAL_INDEX = "linSignals";
    /**
     * Token holding the signal count as a decimal string, starting at "0"; validate warns while it
     * reads "0".
     */
    protected ITokenKey linSignalIndex;

    
	protected void createCustomKeys() {
	    this.store = ServiceFactory.getProjectService().getProject().getTokenStore();
		linSignalIndex = tokenKeys.addCustomKey(LIN_SIGNAL_INDEX,"0");
		
		// Classic is the default checksum and Enhanced is added as the other choice.
		tokenKeys.addCustomKey("checksumSetting", "Classic");
		tokenKeys.addCustomOptionKey("checksumSetting","Enhanced");
		
		timerModuleSubscriber.createCustomKeys(SELECTED_TIMER_KEY);
		// Each subscriber gets its own observer so onChanged can tell which selection changed.
		timerModuleSubscriber.registerPublisherObserver(new PublisherObserver(timerModuleSubscriber));
		eusartModuleSubscriber.createCustomKeys(SELECTED_EUSART_KEY);
		eusartModuleSubscriber.registerPublisherObserver(new PublisherObserver(eusartModuleSubscriber));
		
		linPublisher.publishInterface();
	}
	
	public ModuleSubscriber getTimerModuleSubscriber()
	{
		return timerModuleSubscriber;
	}
	
	public ModuleSubscriber getEusartModuleSubscriber()
	{
		return eusartModuleSubscriber;
	}
	
	public LINModel getModel() {
		return model;
	}
	
	/**
	 * Adds a signal to the model and updates the stored signal count.
	 */
	public void addSignal(Signal signal) {
		// Writes the new size after adding, so the token always matches the model, for example 3
		// signals stored as "3".
		model.add(signal);
        store.setValue(linSignalIndex, Integer.toString(model.getData().size()));
	}
	
	/**
	 * Removes the signal from the model and updates the stored signal count.
	 */
	public void removeSignal(Signal signal) {
	    // A null signal changes neither the model nor the stored count.
	    if (signal == null) {
	        return;
	    }
	    model.remove(signal);
        store.setValue(linSignalIndex, Integer.toString(model.getData().size()));
	}

	/**
	 * Binds the model to tokens before the defaults check, so signals already saved in the project
	 * are loaded first and defaults are added only when none were saved.
	 */
	@Override
	protected void load()
	{
		super.load();
		modelManager = new PropertyTokenManager(this, model);
		
		modelManager.bind();
		modelManager.loadTokens();
		
		linPublisher.publishTopics(SELECTED_TIMER_KEY, SELECTED_EUSART_KEY);
		timerSubscriber.subscribeTopics();
		eusartSubscriber.subscribeTopics();
		
		if (model.data.size() == 0) {
			// Seeds three default signals; the store write that follows then records "3".
			model.add(new Signal("UNLOCK", "0x00", Types.RECEIVE, 1));
			model.add(new Signal("RSSI", "0x01", Types.RECEIVE, 1));
			model.add(new Signal("LFRX", "0x02", Types.TRANSMIT, 8));
		}		
        store.setValue(linSignalIndex, Integer.toString(model.data.size()));
	}	

	/**
	 * Repeats load without seeding defaults, so an empty model stays empty and the count becomes
	 * "0".
	 */
	@Override
	protected void reload()
	{
		super.reload();
		modelManager = new PropertyTokenManager(this, model);
		
		modelManager.bind();
		modelManager.loadTokens();
		
		linPublisher.publishTopics(SELECTED_TIMER_KEY, SELECTED_EUSART_KEY);
		timerSubscriber.subscribeTopics();
		eusartSubscriber.subscribeTopics();
        store.setValue(linSignalIndex, Integer.toString(model.data.size()));
	}
	
	/**
	 * Left empty on purpose; no extra work after a reload.
	 */
	protected void reloaded()
	{
		
	}

	/**
	 * Unconfigures each handler before deselecting its module, so the published settings are
	 * withdrawn while the module is still counted as held.
	 */
	@Override
	protected void unload() 
	{
		super.unload();
		modelManager.unloadTokens();
		linPublisher.unPublishAll();
		timerSubscriber.unsubscribe();
		eusartSubscriber.unsubscribe();
		timerSubModuleHandler.unConfigureSubModule();
		timerSubModuleHandler.deselectModule();
		eusartSubModuleHandler.unConfigureSubModule();
		eusartSubModuleHandler.deselectModule();
		eusartInterruptStateRequest.removeRequest();
		eusartTransmitEnableRequest.removeRequest();
		eusartReceiveEnableRequest.removeRequest();
		
		timerPeriodRequest.removeRequest();
		timerInterruptStateRequest.removeRequest();
		timerClockSourceRequest.removeRequest();
	}

    public Collection<IGeneratable> getGeneratableItems() {
        // Builds a new generator on each call from the subscribers' current data and the model.
        LINGenerator generator = new LINGenerator();
        generator.setModule(this.getModule());
        generator.addProperty("timerFunctions",timerSubscriber.getData());
        generator.addProperty("uartFunctions",eusartSubscriber.getData());
        generator.addProperties(model.getGeneratorData());
        return generator.getItems();
    }
    
    //additional files required for compliation.
    public Map<String,Integer> getIncludeFiles(){
        // The value 500 is passed alongside the header name for the framework to use.
        Map<String,Integer> includeFiles = new HashMap<>();
        includeFiles.put("LINDrivers/lin_app.h",500);
      
        return includeFiles;
    }
    
    public Map<String,Integer> getInitializers(){
        Map<String,Integer> initializers = new HashMap<>();
        initializers.put("LIN_Slave_Initialize",500);
        return initializers;
    }
	
	/**
	 * Always starts with a reminder to call LIN_handler, then adds warnings for missing signals,
	 * for the timer and EUSART selections, and for clashes with other LIN instances.
	 */
	protected List<ANotification> validate(Set<ITokenKey> transaction)
	{
		List<ANotification> statusList = new ArrayList<ANotification>();
	
		statusList.add(new NotificationAlert(this, "Add LIN_handler() in the main while loop"));
		
	    String currentSelectedTimer = null;
	    String currentSelectedTimerLibrary = null;
	    // The selected names and libraries stay null when nothing is selected, which the checks
	    // below treat as "no compatible" cases.
	    if (getTimerModuleSubscriber().getSelectedTopicPublisher().get() != null) {
	    	currentSelectedTimer = getTimerModuleSubscriber().getSelectedTopicPublisher().get().toString();
	    	currentSelectedTimerLibrary = getTimerModuleSubscriber().getPublisherLibrary();
	    	
	    }
	    
	    String currentSelectedEusart = null;
	    String currentSelectedEusartLibrary = null;
	    if(getEusartModuleSubscriber().getSelectedTopicPublisher().get() != null){
	    	currentSelectedEusart = getEusartModuleSubscriber().getSelectedTopicPublisher().get().toString();
	    	currentSelectedEusartLibrary = getEusartModuleSubscriber().getPublisherLibrary();
	    }

        // Warns only when the count token exists, has a value and reads "0".
        if (store.hasKey(linSignalIndex) == true && store.hasValue(linSignalIndex) == true) {
            if (((String) store.getValue(linSignalIndex)).equalsIgnoreCase("0")) {
                ANotification signalAlert = new NotificationAlert(this, "Add Signals");
                signalAlert.propertyType().setValue("WARNING");
                statusList.add(signalAlert);
            }
        }
	    
	    // A missing selection and the "No Compatible Publisher Available" placeholder get the same
	    // warning.
	    if (currentSelectedTimer == null || (currentSelectedTimer != null && currentSelectedTimer.equalsIgnoreCase("No Compatible Publisher Available"))){
			ANotification timerAlert = new NotificationAlert(this, "No Compatible Timer Found");
			timerAlert.propertyType().setValue("WARNING");
			statusList.add(timerAlert);
	    } else {
	    	// A selected but unloaded timer gets one configure warning; the period and interrupt
	    	// checks run only once it is loaded.
	    	if (!timerSubscriber.timerLoaded()){
	    		ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " (" + currentSelectedTimerLibrary +") for " + getModule().getName() + ".");
	    		timerAlert.propertyType().setValue("WARNING");
	    		statusList.add(timerAlert);
	    	} else {
	    		statusList.add(new NotificationUses(this, "LIN Module uses " + currentSelectedTimer));
		    	// Compares the period text to "0.001" ignoring case, so any other text warns about
		    	// 1 ms.
		    	if (!timerSubscriber.getPeriodSeconds().equalsIgnoreCase("0.001")){
					ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " for 1 ms");
					timerAlert.propertyType().setValue("WARNING");
					statusList.add(timerAlert);
				}
		    	 
		    	if (!timerSubscriber.getInterruptState().equalsIgnoreCase("enabled")){
					ANotification timerAlert = new NotificationAlert(this, "Configure " + currentSelectedTimer + " to use Interrupts.");
					timerAlert.propertyType().setValue("WARNING");
					statusList.add(timerAlert);
				}
		    	
	    	}
	    }
	    

		// The EUSART branch mirrors the timer one, but the only setting checked is the interrupt
		// state.
		if (currentSelectedEusart == null || (currentSelectedEusart != null && currentSelectedEusart.equalsIgnoreCase("No Compatible Publisher Available"))){
			ANotification eusartAlert = new NotificationAlert(this, "No Compatible EUSART Found");
			eusartAlert.propertyType().setValue("WARNING");
			statusList.add(eusartAlert);
			            
	    } else {
	    		if (!eusartSubscriber.eusartLoaded()) {
	    			ANotification eusartAlert = new NotificationAlert(this, "Configure " + currentSelectedEusart + " (" +currentSelectedEusartLibrary + ") for " + getModule().getName() + ".");
	    			eusartAlert.propertyType().setValue("WARNING");
	    			statusList.add(eusartAlert);
	    		} else {
	    			statusList.add(new NotificationUses(this, "LIN Module uses " + currentSelectedEusart));
		    		if (!eusartSubscriber.getInterruptState().equalsIgnoreCase("enabled")) {
	    				ANotification eusartAlert = new NotificationAlert(this, "Configure " + currentSelectedEusart + " to use Interrupts.");
	    				eusartAlert.propertyType().setValue("WARNING");
	    				statusList.add(eusartAlert);
		    		}
	    		}        	
	    }
		
		//LIN checks for time / EUSART conflicts with other LIN instances or on itself
		if (linSubscriber.compareLinPublishers()) {
			if (linSubscriber.compareLinTimer(currentSelectedTimerLibrary)) {
				ANotification timerAlert = new NotificationAlert(this, currentSelectedTimer + " is in use by " + linSubscriber.getLinModuleName() + ". Please select a different timer or code may not compile.");
	    		timerAlert.propertyType().setValue("WARNING");
	    		statusList.add(timerAlert);
				
			} 
			
			if (linSubscriber.compareLinEusart(currentSelectedEusartLibrary)) {
				ANotification eusartAlert = new NotificationAlert(this, currentSelectedEusart + " is in use by " + linSubscriber.getLinModuleName() + ". Please select a different eusart or code may not compile.");
	    		eusartAlert.propertyType().setValue("WARNING");
	    		statusList.add(eusartAlert);
			}
		}
		return statusList;
	}
	
	
	/**
	 * Reacts to a change of selection on one module subscriber by pointing the matching LIN
	 * subscriber at the new publisher, selecting its module and requesting the settings the driver
	 * needs.
	 */
	private class PublisherObserver extends Observer<IModule> {

		ModuleSubscriber moduleSubscriber;
		
		public PublisherObserver(ModuleSubscriber moduleSubscriber) {
			this.moduleSubscriber = moduleSubscriber;
		}
		
		
		@Override
		public void onChanged(Observable<IModule> object, IModule data) {
			super.onChanged(object, data);
			// Routes by topic: if the timer subscriber listens on this subscriber's topic it is a
			// timer change, otherwise the EUSART subscriber is tried.
			if (timerSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
				timerSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
				timerSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
				// The timer is asked for FOSC/4 as clock source, a period of .001 and interrupts
				// enabled.
				timerClockSourceRequest.request(moduleSubscriber.getSelectedPublisher(), "FOSC/4");
				timerPeriodRequest.request(moduleSubscriber.getSelectedPublisher(), ".001");
				timerInterruptStateRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
			} else if (eusartSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
				eusartSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
				eusartSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
				// The EUSART is asked to enable interrupts, transmit and receive.
				eusartInterruptStateRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
				eusartTransmitEnableRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
				eusartReceiveEnableRequest.request(moduleSubscriber.getSelectedPublisher(), "enabled");
			}
		}
		
	}
}
