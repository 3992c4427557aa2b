package com.microchip.mcc.mcu8.modules.adc;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

/**
 * Configurable topics for ADC module. 
 *
 */
public abstract class ADCConfiguration {

    private final IModuleController controller;

    private ConfigurableDataPublisher<String> clockSourceDataPublisher;
    private ConfigurableDataPublisher<String> resultAlignDataPublisher;

    public ADCConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    /**
     * Publish Configurable Topics for ADC with their initial values. If asked
     * to publish again, call method unPublishConfigurableTopics() before
     * calling this publish method.
     */
    public void publishConfigurableTopics() {
        // The publisher fields are created only here, so unpublish, refresh and the getters need
        // this call first.
        String clockSource = "One Shot";
        // Incoming configuration writes go to the subclass through setValue, and its boolean
        // result is handed back to the publisher.
        clockSourceDataPublisher = new ConfigurableDataPublisher<String>(clockSource, controller, "ADC/clockSource/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setClockSourceValue(value);
            }
        };

        // "One Shot" and "Voltage Input" are the initial values published for these topics.
        String resultAlign = "Voltage Input";

        resultAlignDataPublisher = new ConfigurableDataPublisher<String>(resultAlign, controller, "ADC/resultAlign/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setResultAlignValue(value);
            }
        };
        // Both publishers are built before either is published, so a failure while building one
        // leaves nothing published.
        clockSourceDataPublisher.publish();
        resultAlignDataPublisher.publish();

    }

    /**
     * Unpublishes the configurable clock source and result alignment topics.
     */
    public void unPublishConfigurableTopics() {
        // Both publishers must exist; calling this before publishConfigurableTopics() throws.
        clockSourceDataPublisher.unpublish();
        resultAlignDataPublisher.unpublish();

    }

    /**
     * The new (or) recent getValue() request can be reinitialised. This can be
     * used to refresh the UI elemets whenever new Config input are given to
     * MCC. After initializing.. now the published map is configurable again.
     */
    public void refreshRequests() {
        // Lets both topics take configuration values again after a validation round.
        clockSourceDataPublisher.refreshValidation();
        resultAlignDataPublisher.refreshValidation();
    }

    public ConfigurableDataPublisher<String> getClockSourceDataPublisher() {
        return clockSourceDataPublisher;
    }

    public ConfigurableDataPublisher<String> getResultAlignDataPublisher() {
        return resultAlignDataPublisher;
    }
    //Implement these methods -setClockSourceValue() and setResultAlignValue() in your Controller File

    public abstract boolean setClockSourceValue(String value);

    public abstract boolean setResultAlignValue(String value);
}
