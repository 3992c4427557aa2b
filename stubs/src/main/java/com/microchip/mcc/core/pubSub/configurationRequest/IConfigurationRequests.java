// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.pubSub.configurationRequest;

import com.microchip.mcc.core.moduleController.IModuleController;

/** The requests that controllers make of a configurable publisher, one a controller. */
public interface IConfigurationRequests<T> {

    /** The class of the requested values. */
    Class<T> getType();

    /** Makes or replaces the controller's request. */
    void add(IModuleController controller, T request);

    /** Withdraws the controller's request. */
    void remove(IModuleController controller);
}
