/*
 * Abstract base that exposes three editable string settings as configurable topics: required
 * reference, VDD and positive reference. Each topic's publisher forwards incoming values to an
 * abstract setter that a subclass implements. publishConfigurableTopics must run first, because it
 * creates the publishers. Until then, the getters return null, and unPublishConfigurableTopics and
 * refreshRequests would fail on the null fields.
 */
package com.microchip.mcc.mcu8.modules.dac10bit;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class  DAC10BITConfiguration {
    private final IModuleController controller;
    private ConfigurableDataPublisher<String> valueDataPublisher;
    private ConfigurableDataPublisher<String> vddDataPublisher;
    private ConfigurableDataPublisher<String> posRefDataPublisher;
    
    public DAC10BITConfiguration(IModuleController controller){
        this.controller = controller;
    }
    
    public void publishConfigurableTopics() {

        // Each anonymous publisher routes setValue to its abstract setter and hands the setter's
        // boolean result back to the publisher.
        valueDataPublisher = new ConfigurableDataPublisher<String>("Required Reference", controller, "DAC10BIT/value/config", String.class){
            @Override
            public boolean setValue(String value) {
                return setReqRefValue(value);
            }
        };
        
        vddDataPublisher = new ConfigurableDataPublisher<String>("VDD", controller, "DAC10BIT/vdd/config", String.class){
            @Override
            public boolean setValue(String value) {
                return setVddValue(value);
            }

        };
        
        posRefDataPublisher = new ConfigurableDataPublisher<String>("Positive Reference", controller, "DAC10BIT/posRef/config", String.class){

            @Override
            public boolean setValue(String value) {
                return setPosRefValue(value);
            }
        };
        
        // All three publishers are built before any is published.
        valueDataPublisher.publish();
        vddDataPublisher.publish();
        posRefDataPublisher.publish();
    }
    
    /**
     * Unpublishes the same three instances created by publishConfigurableTopics, so that method
     * must have been called before this one.
     */
    public void unPublishConfigurableTopics() {
        valueDataPublisher.unpublish();
        vddDataPublisher.unpublish();
        posRefDataPublisher.unpublish();
    }
    
    /**
     * Asks each publisher to re-run validation of its current value.
     */
    public void refreshRequests() {
        valueDataPublisher.refreshValidation();
        vddDataPublisher.refreshValidation();
        posRefDataPublisher.refreshValidation();
    }
    
    /**
     * Implemented by subclasses; the returned flag is what the publisher receives from setValue.
     */
    public abstract boolean setReqRefValue(String value);
    
    public abstract boolean setVddValue(String value);
    
    public abstract boolean setPosRefValue(String value);
    
    public ConfigurableDataPublisher<String> getReqRefDataPublisher() {
        return valueDataPublisher;
    }
    
    public ConfigurableDataPublisher<String> getVddDataPublisher() {
        return vddDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPosRefDataPublisher() {
        return posRefDataPublisher;
    }
}
