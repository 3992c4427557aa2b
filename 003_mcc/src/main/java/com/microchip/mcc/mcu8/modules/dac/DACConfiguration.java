/*
 * Exposes three editable DAC values (the required reference, VDD and the positive reference) as
 * configurable topics on the module controller, and sends every incoming value to a subclass
 * setter. publishConfigurableTopics builds and publishes the three publishers. The unpublish,
 * refresh and getter methods then act on those same instances. Subclasses decide through the
 * boolean setters whether each value is accepted.
 */
package com.microchip.mcc.mcu8.modules.dac;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class DACConfiguration {

    private final IModuleController controller;

    /**
     * These stay null until publishConfigurableTopics runs. Called earlier,
     * unPublishConfigurableTopics and refreshRequests throw a NullPointerException and the getters
     * return null.
     */
    private ConfigurableDataPublisher<String> valueDataPublisher;
    private ConfigurableDataPublisher<String> vddDataPublisher;
    private ConfigurableDataPublisher<String> posRefDataPublisher;

    public DACConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {
        // Each anonymous publisher carries a display name and a config topic, passes setValue
        // straight to the matching abstract setter, and returns that setter's result to the
        // publisher.
        valueDataPublisher = new ConfigurableDataPublisher<String>("Required Reference", controller, "DAC/value/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return DACConfiguration.this.setReqRefValue(value);
            }
        };
        vddDataPublisher = new ConfigurableDataPublisher<String>("VDD", controller, "DAC/vdd/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return DACConfiguration.this.setVddValue(value);
            }
        };
        posRefDataPublisher = new ConfigurableDataPublisher<String>("Positive Reference", controller, "DAC/posRef/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return DACConfiguration.this.setPosRefValue(value);
            }
        };
        valueDataPublisher.publish();
        vddDataPublisher.publish();
        posRefDataPublisher.publish();
    }

    public void unPublishConfigurableTopics() {
        valueDataPublisher.unpublish();
        vddDataPublisher.unpublish();
        posRefDataPublisher.unpublish();
    }

    public void refreshRequests() {
        valueDataPublisher.refreshValidation();
        vddDataPublisher.refreshValidation();
        posRefDataPublisher.refreshValidation();
    }

    /**
     * Returns the publisher on DAC/value/config, which feeds setReqRefValue.
     */
    public ConfigurableDataPublisher<String> getReqRefDataPublisher() {
        return valueDataPublisher;
    }

    public ConfigurableDataPublisher<String> getVddDataPublisher() {
        return vddDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPosRefDataPublisher() {
        return posRefDataPublisher;
    }

    public abstract boolean setReqRefValue(String value);

    public abstract boolean setVddValue(String value);

    public abstract boolean setPosRefValue(String value);
}
