/*
 * Controls the MAC module's settings and its link to an SPI master. It creates the ChipSelect,
 * MACaddress and Ethernet custom keys, and the Ethernet choice drives the rest. ENCx24J600 and
 * ENC28J60 need an SPI master: they subscribe to its topics, select it as a sub-module, request an
 * SPI configuration named "MAC" and get an ETH_CS pin row through MACPinMapper. ETHxxJ6x and
 * Custom undo that link. The pin mapper is created in createCustomKeys, so the callers that run
 * before it exist check it for null.
 */
package com.microchip.mcc.modules.mcu8.mac;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.alert.NotificationUses;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.core.util.observer.Observer;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;
import com.microchip.mcc.modules.mcu8.pubsubsupport.ModuleSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MAC controller
 */
public class MACController extends BaseSoftwareController {

    /**
     * Stays null until createCustomKeys runs, which is why unload and calculateDerivedValues test
     * it before use.
     */
    private MACPinMapper pinMapper = null;
    private final MACPublisher macPublisher = new MACPublisher(this);
    private final SpiConfigurationRequest spiConfigPublisher = new SpiConfigurationRequest(this);
    /**
     * The same name goes into the SPI configuration request and into the generator properties
     * under spi_configuration, so the generated code refers to the configuration that was
     * requested.
     */
    private final String SPI_CONFIGURATION_NAME = "MAC";
    /**
     * Tracks the modules that publish on the SPIMASTER/interface topic; its selected publisher is
     * what spiMasterSubscriber and the sub-module handler get attached to.
     */
    private final ModuleSubscriber spiMasterModuleSubscriber = new ModuleSubscriber(this, "SPIMASTER/interface");
    
    public ModuleSubscriber getSpiMasterModuleSubscriber() {
        return spiMasterModuleSubscriber;
    }
    private final SubModuleHandler subModuleHandler = new SubModuleHandler(this);
    private final MACSPIMasterSubscriber spiMasterSubscriber = new MACSPIMasterSubscriber(this);


    @Override
    protected void createCustomKeys() {

        // The default "disabled" matches the "disabled" entry that MACPinMapper maps to no pin,
        // and validate treats it as an unassigned chip select.
        getTokenManager().addCustomKey("ChipSelect", "disabled");
        getTokenManager().addCustomKey("MACaddress", "02:00:00:00:00:01");

        // Create the Ethernet custom key and the custom options for ENCx24J600/ENC28J60/Custom.
        getTokenManager().addCustomKey("Ethernet", "ENCx24J600");
        getTokenManager().addCustomOptionKey("Ethernet", "ENC28J60");
        getTokenManager().addCustomOptionKey("Ethernet", "Custom");

        // Add custom option for ETHxxJ6x if the device is PIC18F..J6x
        boolean hasOnChipEthernet = ServiceFactory.getProjectService().getProject()
                                                  .getDeviceName().matches("PIC18F(.*)J6(.*)");

        // The on-chip option is offered only when the device name starts with PIC18F and has J6
        // somewhere after it; on any other device only the three options above exist.
        if (hasOnChipEthernet) {
            getTokenManager().addCustomOptionKey("Ethernet", "ETHxxJ6x");
        }    
        
		// Built only after the custom keys exist, because the mapper looks up the ChipSelect key
		// and reads the controller's token store.
		pinMapper = new MACPinMapper(this, tokenKeys);

        spiMasterModuleSubscriber.createCustomKeys();
        // The observer reattaches the SPI link each time the subscriber's selected publisher
        // changes, without the user choosing it again.
        spiMasterModuleSubscriber.registerPublisherObserver(new PublisherObserver(spiMasterModuleSubscriber));

        macPublisher.publishInterface();
    }

    /**
     * Called to get the items from a model that the client wants generated.
     *
     * Gets the items from this model that this client wants generated. A item
     * might be any model object that the client needs to have generated into
     * code.
     *
     * @return Collection of IGeneratable
     *
     */
    @Override
    public Collection<IGeneratable> getGeneratableItems() {
        // A new generator is built on every call, so the SPI function map is read fresh each time
        // code is generated.
        MACGenerator generator = new MACGenerator();

        // Add items to the generator and bind them to this generator.
        Map<String, Object> properties = new HashMap<>();
        properties.put("SPIFunctions", this.spiMasterSubscriber.getFunctionMap());
        properties.put("spi_configuration", SPI_CONFIGURATION_NAME);
        generator.addItems(properties);

        generator.setModule(this.getModule());
        return generator.getItems();
    }
    
    /**
     * Perform validation of the module based on the list of changed keys.
     *
     * @param transaction - All the keys' ids that had changed.
     *
     * @return a list of Messages.
     */
    @Override
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> alertList = new ArrayList<>();
    	String Ethernetvalue;

        // Notifications from the SPI master subscriber come first, followed by the alerts that
        // depend on the Ethernet choice.
        alertList.addAll(spiMasterModuleSubscriber.getNotifications());
        CustomKey Ethernetkey = tokenKeys.getCustomKeyForName("Ethernet");
        Ethernetvalue = tokenKeys.getValueForCustomKeyByKey(Ethernetkey);

        // A missing value becomes an empty string, so none of the choices below match and only the
        // subscriber notifications are returned.
        if (Ethernetvalue == null) {
            Ethernetvalue = "";
        }

        if (Ethernetvalue.equals("ENCx24J600") || Ethernetvalue.equals("ENC28J60")) {
            String ETHCSvalue = tokenKeys.getValueForCustomKeyByName("ChipSelect");
            // For example, a ChipSelect value of "disabled" gives the ETH_CS warning, while any
            // pin name gives the "ETH_CS is configured" notice.
            if ((ETHCSvalue != null) && !ETHCSvalue.equals("disabled")) {
                alertList.add(new NotificationUses(this, "ETH_CS is configured"));
            } else {
                ANotification ethcsAlert = new NotificationAlert(this, "Configure ETH_CS in pin manager as per your hardware specification.");
                ethcsAlert.propertyType().setValue("WARNING");
                alertList.add(ethcsAlert);
            }
            // The SPI-based controllers need the SPIMASTER module, so its absence is raised as a
            // warning rather than an error.
            if (ServiceFactory.getProjectService().getProject().getModuleService().isModuleLoaded("SPIMASTER")){
            alertList.add(new NotificationUses(this, "MAC uses SPIMASTER"));
            } else {
                ANotification msspAlert = new NotificationAlert(this, "Enable SPIMASTER for MAC");
                msspAlert.propertyType().setValue("WARNING");
                alertList.add(msspAlert);
            }
        }
        // The on-chip Ethernet choice conflicts with a loaded ETH peripheral module, so that case
        // gets a warning asking the user to unload it.
        if (Ethernetvalue.equals("ETHxxJ6x")) {
            boolean ethLoaded = ServiceFactory.getProjectService().getProject()
                                              .getModuleService().isModuleLoaded("ETH");
            if (ethLoaded) {
                ANotification ethAlert = new NotificationAlert(this, "Please unload ETH module under Ethernet from peripherals");
                ethAlert.propertyType().setValue("WARNING");	
                alertList.add(ethAlert);
            }
        }
        
        return alertList;
    }

    /**
     * Called when module created and ready to operate.
     */
    @Override
    protected void bind() {
        super.bind();
    }
  
    /**
     * Called when module is unloading.
     */
    @Override
    protected void unload() {
        
        // The ETH_CS pin row is removed before the base unload runs.
        if (pinMapper != null) {
        	pinMapper.removeCSPin();
        } 
        
        super.unload();
        // The SPI link is undone in the same steps handleEthernetSelection uses: unsubscribe,
        // deselect the sub-module, then drop the SPI configuration, with the published MAC
        // interface withdrawn in between.
        spiMasterSubscriber.unsubscribe();
        subModuleHandler.deselectModule();
        macPublisher.unpublish();
        spiConfigPublisher.removeSpiConfiguration();
    }

    /**
     * Called when module is loading.
     */
    @Override
    protected void load() {

        super.load();

        tokenKeys.getValueForCustomKeyByName("Ethernet");
        // Topics are subscribed and published on load and again on reload, so the SPI data and the
        // MAC interface are available after either path.
        spiMasterSubscriber.subscribeTopics();
        macPublisher.publishTopics();
    }

    @Override
    protected void reload() {
        super.reload();

        spiMasterSubscriber.subscribeTopics();
        macPublisher.publishTopics();
    }

    @Override
    protected void reloaded() {

    	String Ethernetvalue;
    	CustomKey Ethernetkey = tokenKeys.getCustomKeyForName("Ethernet");
    	Ethernetvalue = tokenKeys.getValueForCustomKeyByKey(Ethernetkey);
    	
        // Only the SPI-based controllers get the ETH_CS pin row back after a reload; the other
        // choices need no chip select.
        if (Ethernetvalue.equals("ENCx24J600") || Ethernetvalue.equals("ENC28J60")) {
            pinMapper.addCSPin();
        }
    }

    public void handleEthernetSelection(String value) {

        // A null selection is ignored and leaves the current SPI link as it is.
        if (value == null) {
            return;
        }

        // These two choices need no SPI master, so any existing link is torn down.
        if (value.equals("ETHxxJ6x") || value.equals("Custom")) {
            spiMasterSubscriber.unsubscribe();
            subModuleHandler.deselectModule();
            spiConfigPublisher.removeSpiConfiguration();
        } else {
            // With no selected SPI master publisher nothing is linked; the PublisherObserver makes
            // the link later, when a publisher becomes active.
            if (spiMasterModuleSubscriber.getSelectedPublisher() != null) {
                spiMasterSubscriber.setPublisher(spiMasterModuleSubscriber.getSelectedPublisher());
                spiMasterSubscriber.subscribeTopics();
                subModuleHandler.selectModule(spiMasterModuleSubscriber.getSelectedPublisherModule());
                // Asks the chosen SPI master for a configuration named "MAC" with the fixed
                // settings MODE0, END, 8000 and MASTER.
                spiConfigPublisher.requestSpiConfiguration(spiMasterModuleSubscriber.getSelectedPublisher(), SPI_CONFIGURATION_NAME, "MODE0", "END", "8000", "MASTER");
            }
        }
    }   

    public ITokenStore getTokenStore() {
        return tokenStore;
    }

    @Override
	protected boolean calculateDerivedValues(ITokenKey key) {
            // Every changed key is passed to the pin mapper, which acts only on the Ethernet key;
            // the method always returns true.
            if (pinMapper != null) {
                pinMapper.handleCSPinAssignmentChange(key);
            }
		return true;
	}

    /**
     * Reacts to publisher changes on the SPI master module subscriber by redoing the link that
     * handleEthernetSelection makes for the SPI-based choices.
     */
    private class PublisherObserver extends Observer<IModule> {

        ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> object, IModule data) {
            super.onChanged(object, data);
            // Auto select when a publisher becomes active.
            
            String Ethernetvalue;
            CustomKey Ethernetkey = tokenKeys.getCustomKeyForName("Ethernet");
            Ethernetvalue = tokenKeys.getValueForCustomKeyByKey(Ethernetkey);
            // The on-chip and Custom choices use no SPI master, so a new publisher is ignored for
            // them.
            if (!(Ethernetvalue.equals("ETHxxJ6x") || Ethernetvalue.equals("Custom"))) {
            	// The link is made only when the changed subscriber's topic is one that
            	// spiMasterSubscriber listens on.
            	if (spiMasterSubscriber.getTopics().contains(moduleSubscriber.getModuleTopic())) {
                spiMasterSubscriber.setPublisher(moduleSubscriber.getSelectedPublisher());
                subModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
                spiConfigPublisher.requestSpiConfiguration(moduleSubscriber.getSelectedPublisher(), SPI_CONFIGURATION_NAME, "MODE0", "END", "8000", "MASTER");
            	}
            }  	
        }
    }
}
