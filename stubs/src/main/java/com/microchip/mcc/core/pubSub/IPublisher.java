// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub;

import com.microchip.mcc.core.moduleController.IModuleController;

/** Something that publishes topics: the subscription service asks it for the data of a topic. */
public interface IPublisher {

    IModuleController getController();

    Object getPublishedData(String topic);
}
