// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.data;

import java.util.Set;

/** Data that a {@link com.microchip.mcc.core.pubSub.BasePublisher} publishes on its topics. */
public interface IPublisherData<T> {

    Set<String> getTopics();

    T getData(String topic);
}
