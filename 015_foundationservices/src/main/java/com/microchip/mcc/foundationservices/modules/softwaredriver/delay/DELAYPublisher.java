/*
 * Publishes the delay interface map under DELAY_INTERFACE_TOPIC, so other modules can look up the
 * delay header and function names; DELAYController calls publish when its custom keys are created.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.delay;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.BasePublisher;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;

import java.util.Map;

public class DELAYPublisher
extends BasePublisher
{

    /**
     * Map with function names
     */
    private final Map<String, String> functionMap = DELAYInterface.getInterface();

    public DELAYPublisher(IModuleController controller)
    {
        super(controller);
    }

    /**
     * Publish Functions, so they are available to the other modules
     */
    public void publish()
    {
        publish(new ABasePublisherData<Map<String, String>>(DELAYInterface.DELAY_INTERFACE_TOPIC)
        {
            @Override
            public Map<String, String> getData(String providerId)
            {
                // providerId is ignored, so every requester gets the same map.
                return functionMap;
            }
        });
    }
}
