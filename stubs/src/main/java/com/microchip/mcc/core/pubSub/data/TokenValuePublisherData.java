// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import com.microchip.mcc.core.tokenManager.ITokenKey;

/** Publishes the value of a key. */
public class TokenValuePublisherData extends TokenPublisherData<String> {

    public TokenValuePublisherData(String topic, ITokenKey key) {
        super(topic, key);
    }

    @Override
    protected String getData(String topic, ITokenKey key, String value) {
        return value;
    }
}
