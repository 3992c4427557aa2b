/*
 * Publishes FVR data for other modules through one BasePublisher. The FVR/Interface topic hands
 * out a map of driver function names, which is built from the module name the first time it is
 * requested. When FVRCONhas a CDAFVR setting, two more topics go out: one lists buffer-2 option
 * names, with the source setting picked from the device name, and the other publishes the CDAFVR
 * setting key itself. Call publishTopics once after construction; unPublishAll withdraws
 * everything published through the shared publisher.
 */
package com.microchip.mcc.mcu8.modules.fvr;

import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenValuePublisherData;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FVRPublisher {
    /**
     * Every topic goes through this single publisher, which is why one unpublish call in
     * unPublishAll removes all of them together.
     */
    private final BasePublisher publisher;
    private final DefaultModuleController controller;
    
    //providing messages between layers 
    ISubscriptionService subscription =  ServiceFactory.getProjectService()
                                         .getProject().getSubscriptionService();
    
    /**
     * Starts empty and is filled on the first FVR/Interface request. getFunctionMap returns this
     * same instance, so callers share its contents.
     */
    private final Map<String, String> functionMap = new HashMap<String, String>();
    
    public static final String FVR_INTERFACE_TOPIC = "FVR/Interface";
    
    
    public static final String FVR_BUFFER2_TOPIC = "FVR/buffer2";
    public static final String FVR_BUFFER2_OPTIONS_TOPIC = "FVR/buffer2/options";
    
    public FVRPublisher(DefaultModuleController controller){
    	this.publisher = new BasePublisher(controller);
    	this.controller = controller;
    }
    
    public void publishTopics() {
    	
    	// this topic provides the driver function names
    	
    	publisher.publish(new ABasePublisherData<Map<String, String>>(FVR_INTERFACE_TOPIC){
            @Override
            public Map<String, String> getData(String topic) {
                // populateFunctions always adds four entries, so this emptiness check makes
                // population happen only once.
                if (getFunctionMap().isEmpty()) {
                	populateFunctions();
                }
                return getFunctionMap();
            }
        });
	    	
    	// Topic for values of Buffer 2 options
	    	
    	((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
	    // Both buffer-2 topics depend on CDAFVR existing under FVRCON; without it neither topic is
	    // published.
	    if (controller.getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_CDAFVR) != null) {
	           publisher.publish(new ABasePublisherData<List<String>>(FVR_BUFFER2_OPTIONS_TOPIC) {
	                @Override
	                public List<String> getData(String topic) {
	                	// based on the device name, select the setting holding the buffer2 options
	                	
	                	String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName();
	                	
	                	// The 13K22/14K22 and 13K50/14K50 checks must come before the generic
	                	// K22/K50 check, because those names also contain K22 or K50. A name
	                	// containing 14K22 reads FVR1S, a name containing 26K22 falls through to
	                	// FVRS, and any other name reads CDAFVR.
	                	if (deviceName.contains("13K22") || deviceName.contains("14K22") )
	                		return getOptions("FVR1S");
	                	
	                	else if (deviceName.contains("13K50") || deviceName.contains("14K50"))
	                		return getOptions("FVR1S0") ;
	                	else if(deviceName.contains("K22") || deviceName.contains("K50"))
	                		return getOptions("FVRS");
	                	else 
	                		return getOptions(KeyConstants.SET_CDAFVR);
	                }
	            });
	        }
	    
	    //Buffer2 values based on register options
	    
	    if (controller.getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_CDAFVR) != null) {
	           // Publishes the setting key rather than a snapshot of its value, so subscribers
	           // read the current token value.
	           publisher.publish(new TokenValuePublisherData(FVR_BUFFER2_TOPIC,controller.getTokenManager().getSettingKeyForAlias(KeyConstants.REG_FVRCON, KeyConstants.SET_CDAFVR)));
	    }  
    } 
    
    public void unPublishAll() {
        publisher.unpublish();
    }
    
    public Map<String, String> getFunctionMap() {
        return functionMap;
    }
    
    /**
     * Example: module name "FVR" yields FVR_Initialize, FVR_IsOutputReady, FVR and fvr.h.
     */
    private void populateFunctions() {
    	String moduleName = controller.getModule().getName();
    	
    	
    	functionMap.put("initialize", moduleName + StringConstants.INITIALIZE);
    	functionMap.put("isOutputReady", moduleName + "_IsOutputReady");
    	functionMap.put("fvrName", moduleName);
    	functionMap.put("fvrHeader", controller.getModule().getName().toLowerCase() + ".h");
    }
    
    /**
     * Searches the project's TokenManager for a key whose name equals the keyName
     * search string.
     * @param keyName name of the key to find
     * @return ITokenKey whose name is an exact match to the specified keyName - returns null if key is not found
     */
    private ITokenKey findKey(String keyName) {
    	// Linear scan with an exact, case-sensitive name match. The first match in the key set's
    	// iteration order wins, and null is returned if there is none.
    	Set<ITokenKey> keySet = controller.getTokenManager().getKeySet();
    	for (ITokenKey key : keySet) {
    		if (key.getName().equals(keyName)) {
    			return key;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Resolves the key by exact name, asks the token manager for that setting's options, and
     * returns their names in the collection's order.
     */
    public List<String> getOptions(String keyName) {
    	List<String> optionList = new ArrayList<String>();
    	    	
    	Collection<ITokenKey> options = controller.getTokenManager().getOptions((SettingKey)findKey(keyName));
    	for (ITokenKey option : options) {
    		optionList.add(option.getName());
    	}
    	return optionList;
    	
    }
    
}
