// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.pubSub.data.ABasePublisherData;
import com.microchip.mcc.core.pubSub.data.TokenPublisherData;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;

/**
 * Publishes keys or plain values of a controller: a value that names one of the controller's
 * custom keys publishes that key (subscribers read its value), any other value is published as is.
 */
public class TokenKeyValuePublisher extends BasePublisher {

    public TokenKeyValuePublisher(IModuleController controller) {
        super(controller);
    }

    public void publish(String topic, CustomKey key) {
        publishKey(topic, key);
    }

    public void publish(String topic, String value) {
        IModuleController controller = getController();
        if (controller != null && controller.getTokenManager() != null && controller.getTokenManager().hasCustomKeyForName(value)) {
            publishKey(topic, controller.getTokenManager().getCustomKeyForName(value));
            return;
        }
        publish(new ABasePublisherData<String>(topic) {
            @Override
            public String getData(String topic) {
                return value;
            }
        });
    }

    private void publishKey(String topic, ITokenKey key) {
        publish(new TokenPublisherData<ITokenKey>(topic, key) {
            @Override
            protected ITokenKey getData(String topic, ITokenKey key, String value) {
                return key;
            }
        });
    }
}
