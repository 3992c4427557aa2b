// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.project;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.service.IModuleService;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.Optional;

/** The open project: its device, token store, modules and managers. */
public interface IProject extends ProjectObservable {

    Optional<DeviceDescription> getDevice();

    String getDeviceName();

    ITokenStore getTokenStore();

    ISubscriptionService getSubscriptionService();

    IModuleService getModuleService();

    Optional<ASystemManagerController> getSystemManagerController();

    Optional<APinManagerController> getPinManagerController();

    Optional<AInterruptManagerController> getInterruptManagerController();

    ProjectConfiguration getConfiguration();
}
