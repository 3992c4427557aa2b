/*
 * Bundles three configurable data publishers for a CCP controller: mode, interrupt state and
 * capture timer. A subclass supplies the setter each publisher calls when a value is pushed to it.
 * publishConfigurableTopics creates and publishes all three, and it must run before
 * unPublishConfigurableTopics, refreshRequests, the getters or getNotifications, because the
 * fields stay null until then. getNotifications turns each publisher whose data is marked as
 * configured into a used-by notification for this controller.
 */
package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationUsedBy;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class CCPConfiguration {
    private final IModuleController controller;
    private ConfigurableDataPublisher<String> modeDataPublisher;
    private ConfigurableDataPublisher<String> interruptStateDataPublisher;
    private ConfigurableDataPublisher<String> captureAssignedTimerDataPublisher;

    public CCPConfiguration(IModuleController controller)
    {
        this.controller = controller;
    }
    public void publishConfigurableTopics() {
       
        // Each anonymous publisher forwards setValue to the matching abstract method, so the
        // subclass's boolean is what the publisher gets back. The topic strings such as
        // "CCP/mode/config" must match the subscribers' strings exactly.
        modeDataPublisher = new ConfigurableDataPublisher<String>("CCP Mode", controller,"CCP/mode/config",String.class){
            @Override
            public boolean setValue(String value) {
                return setModeValue(value);
            }
        };
        
        interruptStateDataPublisher = new ConfigurableDataPublisher<String>("CCP Interrupt", controller,"CCP/interruptState/config",String.class){
            @Override
            public boolean setValue(String value) {
                return setInterruptStateValue(value);
            }
        };
        
        captureAssignedTimerDataPublisher = new ConfigurableDataPublisher<String>("CCP Timer", controller,"CCP/captureAssignedTimer/config",String.class){
            @Override
            public boolean setValue(String value) {
                return setCaptureAssignedTimer(value);
            }
        };


        // Publishing starts only after all three publishers are built, so none of the getters can
        // return null once any topic is live.
        modeDataPublisher.publish();
        interruptStateDataPublisher.publish();
        captureAssignedTimerDataPublisher.publish();

    }
    /**
     * Each call replaces the previous publishers, so unpublishing here reaches only the set made
     * by the last publish call.
     */
    public void unPublishConfigurableTopics() {
        modeDataPublisher.unpublish();
        interruptStateDataPublisher.unpublish();
        captureAssignedTimerDataPublisher.unpublish();
    }
    public void refreshRequests() {
        modeDataPublisher.refreshValidation();
        interruptStateDataPublisher.refreshValidation();
        captureAssignedTimerDataPublisher.refreshValidation();

    }
    
    public ConfigurableDataPublisher<String> getModeDataPublisher() {
        return modeDataPublisher;
    }
    public ConfigurableDataPublisher<String> getInterruptStateDataPublisher() {
        return interruptStateDataPublisher;
    }
    public ConfigurableDataPublisher<String> getCaptureAssignedTimerDataPublisher() {
        return captureAssignedTimerDataPublisher;
    }
    /**
     * The list order is fixed: mode, then interrupt state, then timer. For example, if only mode
     * and timer are configured, the list holds two notifications in that order; if none are
     * configured, the list is empty.
     */
    public List<ANotification> getNotifications() {
        List<ANotification> alertList = new ArrayList<>();

        if(getModeDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller,getModeDataPublisher().getDataMessage()));
        }
        if(getInterruptStateDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller,getInterruptStateDataPublisher().getDataMessage()));
        }
        if(getCaptureAssignedTimerDataPublisher().getIsDataConfigured().get()) {
            alertList.add(new NotificationUsedBy(controller,getCaptureAssignedTimerDataPublisher().getDataMessage()));
        }
        return alertList;
    }
    
    /**
     * The boolean each method returns is passed back unchanged through the matching publisher's
     * setValue.
     */
    public abstract boolean setModeValue(String value);
    public abstract boolean setInterruptStateValue(String value);
    public abstract boolean setCaptureAssignedTimer(String value);
}
