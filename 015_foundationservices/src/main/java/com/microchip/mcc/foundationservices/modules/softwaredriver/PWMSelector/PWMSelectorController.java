/*
 * Lets the user pick a PWM provider and passes that choice on to other modules. A subscriber on
 * the "PWM/interface" topic tracks which publisher module is selected. An inner observer hands
 * each change to a sub-module handler. A publisher re-exports the selection under this module's
 * own topics. Code generation yields nothing, include files and initializers are empty, and
 * validation only forwards the subscriber's notifications.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.PWMSelector;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.BaseSoftwareController;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.observer.IObserver;
import com.microchip.mcc.core.util.observer.Observable;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;
import com.microchip.mcc.modules.mcu8.loadsupport.SubModuleHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PWMSelectorController extends BaseSoftwareController {

    // INPUT MODULE SUB SCRIBERS
    private final ModuleSubscriber pwmModuleSubscriber = new ModuleSubscriber(this, "PWM/interface");

    private final SubModuleHandler pwmSubModuleHandler = new SubModuleHandler(this);
    private PWMSelectorPublisher pwmPublisher;

    @Override
    protected void createCustomKeys() {

    // The order matters: the subscriber creates its keys, then the observer is registered, and
    // only then does the publisher receive the subscriber's selected-topic property.
    pwmModuleSubscriber.createCustomKeys();
    pwmModuleSubscriber.registerPublisherObserver(new PublisherObserver(pwmModuleSubscriber));
    pwmPublisher = new PWMSelectorPublisher(this, pwmModuleSubscriber.getSelectedTopicPublisher());
    pwmPublisher.publishTopics();

    }

    public ModuleSubscriber getPwmModuleSubscriber() {
        return pwmModuleSubscriber;
    }

    @Override
    protected void load() {
        super.load();
    }

    @Override
    protected void reloaded() {
        super.reloaded();
    }

    /**
     * A fresh generator is built on each call, and its getItems returns an empty list, so this
     * module adds no generated files.
     */
    public Collection<IGeneratable> getGeneratableItems() {
        PWMSelectorGenerator generator = new PWMSelectorGenerator();
        generator.setModule(getModule());
        return generator.getItems();
    }

    /**
     * Returns a new empty map on every call, as does getInitializers below, so nothing is
     * contributed to includes or initialization.
     */
    public Map<String, Integer> getIncludeFiles() {
        return new HashMap<String, Integer>();
    }

    public Map<String, Integer> getInitializers() {
        return new HashMap<String, Integer>();
    }

    /**
     * Only the PWM subscriber's notifications are reported; the transaction's changed keys are not
     * consulted.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {
        List<ANotification> statusList = new ArrayList<>();

        statusList.addAll(pwmModuleSubscriber.getNotifications());

        return statusList;
    }


    /**
     * Reacts to a change of the selected publisher module and forwards the new module to
     * pwmSubModuleHandler.
     */
    private class PublisherObserver implements IObserver<IModule> {

        private final ModuleSubscriber moduleSubscriber;

        public PublisherObserver(ModuleSubscriber moduleSubscriber) {
            this.moduleSubscriber = moduleSubscriber;
        }

        @Override
        public void onChanged(Observable<IModule> o, IModule t) {

            // The only instance is built with pwmModuleSubscriber itself, so this check holds for
            // every change observed here.
            if (moduleSubscriber.equals(pwmModuleSubscriber)) {
                pwmSubModuleHandler.selectModule(moduleSubscriber.getSelectedPublisherModule());
            }
        }

    }
}
