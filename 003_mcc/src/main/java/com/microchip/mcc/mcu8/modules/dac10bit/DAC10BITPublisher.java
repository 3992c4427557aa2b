/*
 * Publishes this DAC module's data on pub/sub topics through one BasePublisher. The interface
 * topic maps fixed keys to C function names derived from the module name, built on first request.
 * The positive-reference options topic and the three value topics are published only when the
 * token manager has the matching key for this device. unPublishAll withdraws everything published
 * through the shared publisher.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAC10BITPublisher {
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    /**
     * Resolved when the object is constructed, so a project must already be open at that point.
     */
    ISubscriptionService subscription= ServiceFactory.getProjectService().getProject().getSubscriptionService();
    
    /**
     * Empty until the interface topic is first requested; populateFunctions fills it then.
     */
    private final Map<String,String> functionMap;
    
    public static final String DAC10BIT_INTERFACE_TOPIC = "DAC10BIT/Interface";
    public static final String DAC10BIT_VALUE_TOPIC = "DAC10BIT/value";
    public static final String DAC10BIT_VDD_TOPIC = "DAC10BIT/vdd";
    public static final String DAC10BIT_POSREF_TOPIC = "DAC10BIT/posRef";
    public static final String DAC10BIT_POSREF_OPTIONS_TOPIC = DAC10BIT_POSREF_TOPIC + "/options";
 
    public DAC10BITPublisher(DefaultModuleController controller) {
        
        functionMap = new HashMap<>();
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }
    
    public void publishTopics() {
        //publish the data for the dac10bit interface
        
        publisher.publish(new ABasePublisherData<Map<String,String>>(DAC10BIT_INTERFACE_TOPIC){
            @Override
	    public Map<String, String> getData(String topic) {
                // Fills the map once; later requests find it non-empty and return the same map
                // object.
                if (getFunctionMap().isEmpty()) {
                    populateFunctions();
                }

                return getFunctionMap();
            }
        });
        
        
        // Only devices that define the DACPSS setting get an options topic.
        if(controller.getTokenManager().getSettingKeyForAlias("DACPSS") != null){
            publisher.publish(new ABasePublisherData<List<String>>(DAC10BIT_POSREF_OPTIONS_TOPIC){
                @Override
                public List<String> getData(String topic) {
                    // The option list is rebuilt from the token manager on every request.
                    return getOptions("DACPSS");
                }
            });            
        }
        
        // Value and VDD are custom tokens looked up by name, while the positive reference is a
        // register setting looked up by alias.
        publishCustomKey(DAC10BIT_VALUE_TOPIC, "refRequiredRef");
        publishCustomKey(DAC10BIT_VDD_TOPIC, "refVdd");
        publishSettingKey(DAC10BIT_POSREF_TOPIC, "DACPSS");
    }
    
    private void publishCustomKey(String topicName, String keyName){
        // When the key is absent, the topic is simply skipped.
        if(controller.getTokenManager().getCustomKeyForName(keyName)!=null){
            publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getCustomKeyForName(keyName)));
        }
    }
    
    private void publishSettingKey(String topicName, String keyName){
        if(controller.getTokenManager().getSettingKeyForAlias(keyName) != null){
            publisher.publish(new TokenValuePublisherData(topicName, controller.getTokenManager().getSettingKeyForAlias(keyName)));
        }
    }

    public void unPublishAll() {
        publisher.unpublish();
    }

    public Map<String, String> getFunctionMap() {
        return functionMap;
    }

    private void populateFunctions() {
        String moduleName = controller.getModule().getName();
        
        // For module "DAC1", this gives entries such as "DAC1_Initialize" and a header entry of
        // "dac1.h".
        functionMap.put("dac10bInitialize", moduleName +"_Initialize");
        functionMap.put("dac10bLoad16bit", moduleName + "_Load16bitInputData");
        functionMap.put("dac10bLoad10bit", moduleName + "_Load10bitInputData");
        functionMap.put("dac10bLoad8bit", moduleName + "_Load8bitInputData");
        functionMap.put("dac10bRead10Bit", moduleName + "_Read10BitInputData");
        functionMap.put("dac10bName", moduleName);
        functionMap.put("dac10bHeader", controller.getModule().getName().toLowerCase() + ".h");
    }
    
    /**
     * Collects the name of each option token for the setting with this alias. The only caller in
     * publishTopics invokes it after confirming that the alias exists.
     */
    public List<String> getOptions(String keyName){
        List<String> optionList = new ArrayList<>();
        Collection<ITokenKey> options = controller.getTokenManager().getOptions(controller.getTokenManager().getSettingKeyForAlias(keyName));
        
        for(ITokenKey option : options){
            optionList.add(option.getName());
        }
        
        return optionList;
    }
}
