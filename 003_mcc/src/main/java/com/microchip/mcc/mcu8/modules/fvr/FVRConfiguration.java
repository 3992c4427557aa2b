/*
 * Publishes a configurable "Buffer2" topic at "FVR/buffer2/config" for the given controller, and
 * passes each value set through that topic to the subclass's setBuffer2Value.
 * publishConfigurableTopics must run before unPublishConfigurableTopics, refreshRequests or
 * getBuffer2DataPublisher, because the publisher field stays null until then.
 */
package com.microchip.mcc.mcu8.modules.fvr;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class FVRConfiguration {

    private final IModuleController controller;
    private ConfigurableDataPublisher<String> buffer2DataPublisher;

    public FVRConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        buffer2DataPublisher = new ConfigurableDataPublisher<String>("Buffer2", controller,"FVR/buffer2/config", String.class){
            @Override
            public boolean setValue(String  value) {
                return setBuffer2Value(value);
            }

        };
        buffer2DataPublisher.publish();
    }

    public void unPublishConfigurableTopics() {
        buffer2DataPublisher.unpublish();
    }

    public void refreshRequests() {
        buffer2DataPublisher.refreshValidation();
    }

    public ConfigurableDataPublisher<String> getBuffer2DataPublisher(){
        return buffer2DataPublisher;
    }

    /**
     * The boolean result is returned unchanged from the publisher's setValue, so it tells the
     * publisher whether the value was accepted.
     */
    public abstract boolean setBuffer2Value(String configValue);
}
