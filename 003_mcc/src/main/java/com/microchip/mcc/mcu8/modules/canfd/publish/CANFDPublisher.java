package com.microchip.mcc.mcu8.modules.canfd.publish;

import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.HashMap;
import java.util.Map;

/** 
 * CANFDPublisher publishes data from the CANFD Module to its appropriate 
 * subscriber
 * 
 * This data is from the CANFD to any listener.
 * 
 */
public abstract class CANFDPublisher implements IPublisher  {
    /**
     * system controller to use during publish
     */    
    protected ASystemManagerController systemManager;
    /**
     * pinManager controller to use during publish
     */    
    protected IPinService pinManager;
    
    private final IModuleController controller;
    
    /**
     * Constructor
     * @param controller a reference to the IModuleController that needs to be contacted
     */   
    public CANFDPublisher(IModuleController controller) {
        this.controller = controller;        
    }
    
    /**
     * publish all topics of the contract data
     */    
    public void publish() {
        //This notification allows the application to know that we are publishing all data
        getSubscriptionService ().publish (this, getContractData ().keySet ());
    }
    
    /**
     * perform publish of the single specified topic and its data if published
     * @param topic The topic to be published
     * @param dataMap The dataMap to be published as per the specific topic
     */    
    public void notifyPublished (String topic, Map<String, Object> dataMap) {
        // Only do this on the topics that the UI has asked to be notified on
        if (getSubscriptionService ().isPublishing (this, topic)) {
            //This is to publish the changed data
            getSubscriptionService ().notifyPublished (this, topic, encodeData(dataMap));
        }
    }    
    
    /**
     * invoke UI, so that it can refresh it self by getting new data
     */    
    public void requestUpdateModuleConfig() {
        // This topic's data is the metadata map itself, so after encodeData merges the two the
        // JSON holds just moduleName and moduleLibrary.
        notifyPublished ("TOPIC_GET_MODULE_CONFIG", getModuleMetaDataMap());
    }
    
    @Override
    public IModuleController getController(){
        return controller;
    }
    
    @Override
    public Object getPublishedData(String topic){
        Map<String, Object> contractData = getContractData().get(topic);
        // A topic whose data map is empty yields an empty string instead of JSON holding only the
        // module metadata.
        return contractData.isEmpty() ? "" : encodeData(contractData);
    }
    
    /**
     * unpublish all topics from publisher 
     */    
    public void unpublishTopics() {
        // Removes every topic of this publisher in one call, whatever publish() registered.
        getSubscriptionService ().unpublish (this);
    }  
    
    /**
     * to be implemented by subclass, to provide their TOPICS of interest. 
     * A TOPIC is a specific string matched exactly between the Publisher, the Subscriber and any other Consumer of the data. 
     * Then for each TOPIC of interest, it must provide the data (datamap) corresponding to that particular TOPIC
     * @return Map of TOPICS and their data (datamap). 
     */    
    public abstract Map<String, Map<String, Object>> getContractData ();
    
    /**
     * Works on a copy so the caller's map is left unchanged. Metadata keys are added last, so they
     * overwrite any same-named keys in dataMap, such as a "moduleName" entry.
     */
    private String encodeData (Map<String, Object> dataMap) {
        Map<String, Object> publishData = new HashMap<> (dataMap);
        // add the module metadata to the published data
        publishData.putAll (getModuleMetaDataMap());
        // the data is sent as JSON
        return JsonParser.toJson(publishData);
    }
    
    /**
     * These entries go into every topic's JSON, so topic data maps need not repeat them.
     */
    protected Map<String,Object> getModuleMetaDataMap() {
        //Module neutral..any data required to be sent in a TOPIC data should go here, so no repetition
        Map<String, Object> map = new HashMap<> ();
        map.put("moduleName", controller.getModule().getName() );
        map.put("moduleLibrary", "PIC10 / PIC12 / PIC16 / PIC18 MCUs ");
        return map;
    }
    
    private ISubscriptionService getSubscriptionService () {
        // Looked up on every call instead of kept in a field.
        return ServiceFactory.getModuleService().getSubscriptionService();
    }
}
