/*
 * Exposes five writable configuration topics for one PWM instance: output pin, period, duty cycle,
 * enable and pin-function hider. publishConfigurableTopics builds one ConfigurableDataPublisher
 * per topic on the shared controller; each forwards incoming values to an abstract setter that a
 * subclass implements, and the setter's boolean becomes the publisher's result. The topics are the
 * PWMPublisher topic names with "/config" appended. The publisher fields stay null until
 * publishConfigurableTopics runs, so unPublishConfigurableTopics, refreshRequests and the getters
 * depend on it having been called first.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class PWMConfiguration {

    private final IModuleController controller;

    private ConfigurableDataPublisher<String> pwmOutPinPublisher;
    private ConfigurableDataPublisher<String> prTimeDataPublisher;
    private ConfigurableDataPublisher<String> dcPercDataPublisher;
    private ConfigurableDataPublisher<String> enableDataPublisher;
    private ConfigurableDataPublisher<String> pinFunctionHiderPublisher;

    public PWMConfiguration(IModuleController controller) {
        this.controller = controller;
    }

    public void publishConfigurableTopics() {

        // Each anonymous subclass only redirects setValue, so the value checks and the effect of a
        // write live entirely in the subclass's setter.
        pwmOutPinPublisher = new ConfigurableDataPublisher<String>("PWM Out Pin", controller, "PWM/outPin/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setOutPinValue(value);
            }
        };

        prTimeDataPublisher = new ConfigurableDataPublisher<String>("Timer Period",controller, "PWM/Period (s)/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setPrTimeValue(value);
            }
        };

        dcPercDataPublisher = new ConfigurableDataPublisher<String>("Duty Cycle", controller, "PWM/Duty Cycle (%)/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setDcPercValue(value);
            }
        };

        enableDataPublisher = new ConfigurableDataPublisher<String>("Enable PWM", controller, "PWM/enable/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setEnableValue(value);
            }
        };

        pinFunctionHiderPublisher = new ConfigurableDataPublisher<String>("Pin Function Hider", controller, "PWM/pinFunctionHider/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return setPinFunctionHider(value);
            }
        };

        // Publishing happens only after all five publishers exist, so a setter called during
        // publishing never finds a sibling field still null.
        prTimeDataPublisher.publish();
        dcPercDataPublisher.publish();
        pwmOutPinPublisher.publish();
        enableDataPublisher.publish();
        pinFunctionHiderPublisher.publish();

    }

    public void unPublishConfigurableTopics() {
        pwmOutPinPublisher.unpublish();
        prTimeDataPublisher.unpublish();
        dcPercDataPublisher.unpublish();
        enableDataPublisher.unpublish();
        pinFunctionHiderPublisher.unpublish();
    }

    /**
     * Asks every publisher to re-run its validation, for example after a setting elsewhere changes
     * which values are acceptable.
     */
    public void refreshRequests(){
        pwmOutPinPublisher.refreshValidation();
        prTimeDataPublisher.refreshValidation();
        dcPercDataPublisher.refreshValidation();
        enableDataPublisher.refreshValidation();
        pinFunctionHiderPublisher.refreshValidation();
    }

    public ConfigurableDataPublisher<String> getPwmOutPinPublisher() {
        return pwmOutPinPublisher;
    }

    public ConfigurableDataPublisher<String> getPrTimeDataPublisher() {
        return prTimeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getDcPercDataPublisher() {
        return dcPercDataPublisher;
    }

    public ConfigurableDataPublisher<String> getRequestedEnableDataPublisher() {
        return  enableDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPinFunctionHiderPublisher() {
        return pinFunctionHiderPublisher;
    }

    public abstract boolean setOutPinValue(String value);

    public abstract boolean setPrTimeValue(String value);

    public abstract boolean setDcPercValue(String value);

    public abstract boolean setEnableValue(String value);

    public abstract boolean setPinFunctionHider(String value);

}
