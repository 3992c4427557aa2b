/*
 * Tracks the physical media interfaces that other modules publish on the
 * "physical_media_interface" topic. Each update stores the publisher's latest map, indexes the
 * publisher by that map's "name" entry, and then asks the FatFs model controller to refresh its
 * unassigned drivers. getPublishedDataByDriverName uses the name index, while getPhyList and
 * LoadPhy use the publisher map. unsubscribePhy empties both maps before leaving the topic.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BaseSubscriber;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.data.AMapSubscriberData;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

public class FatFsPhysicalMediaSubscriber  extends BaseSubscriber {
    
    private final ObservableMap<IPublisher,Map<String,String>> publisherMap = FXCollections.observableHashMap();
    private final ObservableMap<String,IPublisher> reverseLookUpMap = FXCollections.observableHashMap();
    public static final String PHYSICAL_MEDIA_TOPIC = "physical_media_interface";
    private AMapSubscriberData<String, String> phySubscriber;
    private FatFsModelController model;

    /**
     * The controller must be a FatFsModelController; any other type makes the cast throw
     * ClassCastException.
     */
    public FatFsPhysicalMediaSubscriber(IModuleController controller) {
        super(controller);
        // get the specific data from the passed in controller
        this.model = (FatFsModelController) controller;
        
    }
    
    @Override
    public void subscribeTopics() {
        
        phySubscriber = new AMapSubscriberData<String, String>(PHYSICAL_MEDIA_TOPIC,
         String.class, String.class) {
            @Override
            public void onChanged(IPublisher publisher,
             String topic,
             Optional<Map<String, String>>
             oldValue,
             Optional<Map<String, String>>
             newValue) {
                // An absent value leaves both maps as they were, but the model is still told to
                // refresh.
                if (newValue.isPresent()) {
                    publisherMap.put(publisher, newValue.get());
                    // A second publisher with the same name replaces the first in the name index,
                    // while both stay in publisherMap.
                    reverseLookUpMap.put(publisherMap.get(publisher).get("name") , publisher);
                }
                model.updateUnassignedDrivers();
            }
        };
        
        this.subscribe(phySubscriber);

    }

    public void unsubscribePhy(){
        this.publisherMap.clear();
        this.reverseLookUpMap.clear();
        this.unsubscribe();
    }
    
    /**
     * Names come from every stored map in hash map order, so the order is unspecified and a name
     * shared by two publishers appears twice.
     */
    public List<String> getPhyList(){
        List<String> publishedPhyList = FXCollections.observableArrayList();
        publishedPhyList.clear();
        this.publisherMap.values().forEach((phy) -> publishedPhyList.add(phy.get("name")));
        return publishedPhyList;
    }

    /**
     * Loads the module of each publisher whose name matches, unless that module is already loaded.
     */
    public void LoadPhy(String name) {
        this.publisherMap.forEach((publisher,phy) -> {
            if( phy.get("name").equals(name) ){
                if( !publisher.getController().isLoaded())
                    ServiceFactory.getModuleService().loadModule(publisher.getController().getModule());
            }
        });
    }

    /**
     * Fetches the publisher's current data rather than the stored copy; returns null for an
     * unknown name, and the cast throws when the data is not a HashMap.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String,String> getPublishedDataByDriverName(String name){
        if (!reverseLookUpMap.containsKey(name))
            return null;
        return (HashMap<String, String>)reverseLookUpMap.get(name).getPublishedData(PHYSICAL_MEDIA_TOPIC);
    }
}
