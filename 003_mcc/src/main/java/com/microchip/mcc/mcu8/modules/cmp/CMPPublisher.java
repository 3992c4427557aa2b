/*
 * Publishes a comparator module's configuration to the project's publish/subscribe service so
 * other code can read it by topic. publishTopics registers a lazily built map of generated
 * function names, option-name lists for the positive and negative input settings, and token-value
 * topics for hysteresis, interrupt enable, falling edge, inputs and polarity. Apart from the
 * interface map, each topic is published only when the controller's token manager resolves its
 * alias. The function map is shared state: it is filled on the first interface request and the
 * same instance is returned afterwards.
 */
package com.microchip.mcc.mcu8.modules.cmp;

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

public class CMPPublisher 
{
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    ISubscriptionService subscription = ServiceFactory.getProjectService().getProject().getSubscriptionService();
    // functionMap holds a list of functions which can be replaced with module 
    // specific function names based on module alias name.
    private final Map<String, String> functionMap = new HashMap<>();
    public static final String CMP_INTERFACE_TOPIC    = "CMP/Interface";
    public static final String CMP_HYSTENABLE_TOPIC   = "CMP/hystEnable";
    public static final String CMP_INTENABLE_TOPIC    = "CMP/intEnable";
    public static final String CMP_FALLEDGE_TOPIC     = "CMP/fallEdge";
    public static final String CMP_POSINPUT_TOPIC     = "CMP/posInput";
    public static final String CMP_POSINPUT_OPTIONS_TOPIC     = "CMP/posInput/options";
    public static final String CMP_NEGINPUT_TOPIC     = "CMP/negInput";
    public static final String CMP_NEGINPUT_OPTIONS_TOPIC     = "CMP/negInput/options";
    public static final String CMP_POLARITY_TOPIC     = "CMP/polarity";
    
    public CMPPublisher(DefaultModuleController controller){
        
        // Every topic below is published through this one instance, and unPublishAll calls
        // unpublish on it.
        publisher = new BasePublisher(controller);
        this.controller = controller;
    }
    
    /**
     * Publish CMP topics
     */
    public void publishTopics()
    {
        // Published unconditionally; the map is filled on the first request rather than at
        // construction, so the module name is read only then.
        publisher.publish(new ABasePublisherData<Map<String, String>>(CMP_INTERFACE_TOPIC) {  
            @Override  
            public Map<String, String> getData(String topic) { 
                if(getFunctionMap().isEmpty())
                    populateFunctions();
                return getFunctionMap();
            }  
        });
        // Option lists are offered only when the alias resolves, since getOptions would otherwise
        // pass a null key to the token manager.
        if(controller.getTokenManager().getSettingKeyForAlias("CPCH") != null)
        {
            publisher.publish(new ABasePublisherData<List<String>>(CMP_POSINPUT_OPTIONS_TOPIC) {  
                @Override  
                public List<String> getData(String topic) {
                    return getOptions("CPCH"); 
                }
            });
        }
        if(controller.getTokenManager().getSettingKeyForAlias("CNCH") != null)
        {
            publisher.publish(new ABasePublisherData<List<String>>(CMP_NEGINPUT_OPTIONS_TOPIC) {  
                @Override  
                public List<String> getData(String topic) {
                    return getOptions("CNCH"); 
                }
            });
        }
        publishSettingKey(CMP_HYSTENABLE_TOPIC, "CHYS");
        
        // The interrupt enable sits under register alias CI or CMPI; CI is checked first, so when
        // both resolve only CI is published, and when neither resolves the topic is left out.
        if (controller.getTokenManager().getSettingKeyForAlias("CI", "enable") != null)
        {
            publisher.publish(new TokenValuePublisherData(CMP_INTENABLE_TOPIC, controller.getTokenManager().getSettingKeyForAlias("CI", "enable")));
        }
        else if (controller.getTokenManager().getSettingKeyForAlias("CMPI", "enable") != null)
        {
            publisher.publish(new TokenValuePublisherData(CMP_INTENABLE_TOPIC, controller.getTokenManager().getSettingKeyForAlias("CMPI", "enable")));
        }        
        publishSettingKey(CMP_FALLEDGE_TOPIC, "CINTN");
        publishSettingKey(CMP_POSINPUT_TOPIC, "CPCH");
        publishSettingKey(CMP_NEGINPUT_TOPIC, "CNCH");
        publishSettingKey(CMP_POLARITY_TOPIC, "CPOL");
    }
    /**
     * Publish token value
     * @param topicName The topic
     * @param keyName The keyName
     */
    private void publishSettingKey(String topicName, String keyName)
    {
        // The alias is looked up twice, once as a guard and once for the key; a missing alias
        // skips the topic rather than publishing a null key.
        if(controller.getTokenManager().getSettingKeyForAlias(keyName) != null)
        {
            publisher.publish(new TokenValuePublisherData(topicName, 
                    controller.getTokenManager().getSettingKeyForAlias(keyName)));
        }
    }

    /**
     * UnPublish CMP topics
     */
    public void unPublishAll()
    {
        publisher.unpublish();        
    }

    /**
     * @return the functionMap
     */
    public Map<String, String> getFunctionMap() {
        // Returns the live map, not a copy, so once it holds entries publishTopics no longer
        // repopulates it and callers' changes show in later interface requests.
        return functionMap;
    }
    
    /**
     * Populate the functionMap.
     */
    private void populateFunctions()
    {
        // put overwrites, so repeated calls yield the same entries; for a module named CMP1 this
        // gives CMP1_Initialize, CMP1_GetOutputStatus, CMP1_ISR, CMP1 and the header cmp1.h.
        String moduleName = controller.getModule().getName();
        functionMap.put("initialize", moduleName + "_Initialize");
        functionMap.put("getOutputStatus", moduleName + "_GetOutputStatus");
        functionMap.put("cmpIsr", moduleName + "_ISR");
        functionMap.put("cmpName", moduleName);
        functionMap.put("cmpHeader", controller.getModule().getName().toLowerCase() + ".h");
    }

    /**
     * Get the Options for the PosInput and NegInput
     * @param keyName The keyName
     * @return List of options
     */
    public List<String> getOptions(String keyName)
    {
        List<String> optionList = new ArrayList<>();
        // Each option key is reduced to its name, in the order the returned collection iterates;
        // callers in this class call it only after checking the alias resolves.
        Collection<ITokenKey> options = controller.getTokenManager().getOptions(controller.getTokenManager().getSettingKeyForAlias(keyName));
        for(ITokenKey option: options)
        {
            optionList.add(option.getName());
        }
        return optionList;
    }
}
