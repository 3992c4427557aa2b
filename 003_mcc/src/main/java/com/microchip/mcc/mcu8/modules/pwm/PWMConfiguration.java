/*
 * Exposes four configurable PWM topics (out pin, duty cycle percent, enable and pin-function
 * hider) through ConfigurableDataPublisher. Subclasses supply the four abstract setters, and each
 * publisher's setValue forwards to one of them, returning its result. publishConfigurableTopics
 * must run before unpublish, refresh or the getters, because the publisher fields stay null until
 * then.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class PWMConfiguration {

    private final IModuleController controller;
	private ConfigurableDataPublisher<String> pwmOutPinPublisher;
	private ConfigurableDataPublisher<String> dcPercDataPublisher;
	private ConfigurableDataPublisher<String> enableDataPublisher;
	private ConfigurableDataPublisher<String> pinFunctionHiderPublisher;

	public PWMConfiguration(IModuleController controller) {
		this.controller = controller;
	}

	/**
	 * Each publisher is an anonymous subclass bound to the shared controller. A value written to a
	 * topic, such as "PWM/Duty Cycle (%)/config", reaches the matching abstract setter.
	 */
	public void publishConfigurableTopics() {
		pwmOutPinPublisher = new ConfigurableDataPublisher<String>(
				"PWM Out Pin", controller, "PWM/outPin/config", String.class) {
			@Override
			public boolean setValue(String value) {
				return setOutPinValue(value);
			}
		};
		dcPercDataPublisher = new ConfigurableDataPublisher<String>(
				"Duty Cycle", controller, "PWM/Duty Cycle (%)/config",
				String.class) {
			@Override
			public boolean setValue(String value) {
				return setDcPercValue(value);
			}
		};
		enableDataPublisher = new ConfigurableDataPublisher<String>("Enable PWM",
				controller, "PWM/enable/config", String.class) {
			@Override
			public boolean setValue(String value) {
				return setEnableValue(value);
			}
		};
		pinFunctionHiderPublisher = new ConfigurableDataPublisher<String>("Pin Function Hider",
				controller, "PWM/pinFunctionHider/config", String.class) {
			@Override
			public boolean setValue(String value) {
				return setPinFunctionHider(value);
			}
		};
		// The duty-cycle topic is published first; unpublishing and refreshing follow the field
		// order instead.
		dcPercDataPublisher.publish();
		pwmOutPinPublisher.publish();
		enableDataPublisher.publish();
		pinFunctionHiderPublisher.publish();
	}

	public void unPublishConfigurableTopics() {
		pwmOutPinPublisher.unpublish();
		dcPercDataPublisher.unpublish();
		enableDataPublisher.unpublish();
		pinFunctionHiderPublisher.unpublish();
	}

	/**
	 * Asks each publisher to run its validation again, for example after the settings behind the
	 * setters have changed.
	 */
	public void refreshRequests(){
		pwmOutPinPublisher.refreshValidation();
		dcPercDataPublisher.refreshValidation();
		enableDataPublisher.refreshValidation();
		pinFunctionHiderPublisher.refreshValidation();
	}

	public ConfigurableDataPublisher<String> getPwmOutPinPublisher() {
		return pwmOutPinPublisher;
	}

	public ConfigurableDataPublisher<String> getDcPercDataPublisher() {
		return dcPercDataPublisher;
	}

	public ConfigurableDataPublisher<String> getRequestedEnableDataPublisher() {
		return enableDataPublisher;
	}

	public ConfigurableDataPublisher<String> getPinFunctionHiderPublisher() {
		return pinFunctionHiderPublisher;
	}


	/**
	 * The boolean returned here becomes the result of the publisher's setValue.
	 */
	public abstract boolean setOutPinValue(String value);

	public abstract boolean setDcPercValue(String value);

	public abstract boolean setEnableValue(String value);

	public abstract boolean setPinFunctionHider(String value);

}
