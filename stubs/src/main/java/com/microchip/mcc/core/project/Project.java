// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.project;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pubSub.ISubscriptionService;
import com.microchip.mcc.core.pubSub.SubscriptionService;
import com.microchip.mcc.core.service.IModuleService;
import com.microchip.mcc.core.service.ModuleService;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.core.tokenStore.TokenStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The stand-in's project: one device, one token store, one module service. */
public class Project implements IProject {

    private final DeviceDescription device;
    private final ITokenStore tokenStore = new TokenStore();
    private final ISubscriptionService subscriptionService = new SubscriptionService();
    private final ModuleService moduleService = new ModuleService(this);
    private final ProjectConfiguration configuration = new ProjectConfiguration();
    private final List<IProjectObserver> observers = new ArrayList<>();

    public Project(DeviceDescription device) {
        this.device = device;
    }

    @Override
    public Optional<DeviceDescription> getDevice() {
        return Optional.ofNullable(device);
    }

    @Override
    public String getDeviceName() {
        return device == null ? "" : device.getName();
    }

    @Override
    public ITokenStore getTokenStore() {
        return tokenStore;
    }

    @Override
    public ISubscriptionService getSubscriptionService() {
        return subscriptionService;
    }

    @Override
    public ModuleService getModuleService() {
        return moduleService;
    }

    private <T> Optional<T> loaded(Class<T> type) {
        for (IModule module : moduleService.getLoadedModules()) {
            IModuleController controller = module.getController();
            if (type.isInstance(controller)) {
                return Optional.of(type.cast(controller));
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<ASystemManagerController> getSystemManagerController() {
        return loaded(ASystemManagerController.class);
    }

    @Override
    public Optional<APinManagerController> getPinManagerController() {
        return loaded(APinManagerController.class);
    }

    @Override
    public Optional<AInterruptManagerController> getInterruptManagerController() {
        return loaded(AInterruptManagerController.class);
    }

    @Override
    public ProjectConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void registerObserver(IProjectObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void deregisterObserver(IProjectObserver observer) {
        observers.remove(observer);
    }

    /** Tells the observers that the device is in place. */
    public void deviceLoaded() {
        for (IProjectObserver observer : new ArrayList<>(observers)) {
            observer.notifyDeviceLoaded(this);
        }
    }
}
