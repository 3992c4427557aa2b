/*
 * Holds the six configurable string topics of an OPA instance and routes each write to a subclass
 * setter. publishConfigurableTopics must run first: it builds every publisher, with setValue
 * forwarding to the matching abstract set method, and then publishes them.
 * unPublishConfigurableTopics, refreshRequests and the getters all use those fields, which stay
 * null until then. The boolean that each setter returns is what the publisher's setValue reports
 * back.
 */
package com.microchip.mcc.mcu8.modules.opa;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class OPAConfiguration {	
	/**
	 * Passed to every publisher as its controller and fixed at construction.
	 */
	private final IModuleController controller;
	private ConfigurableDataPublisher<String> enableDataPublisher;
	private ConfigurableDataPublisher<String> posChannelDataPublisher;
	private ConfigurableDataPublisher<String> negChannelDataPublisher;
	private ConfigurableDataPublisher<String> ovrModeDataPublisher;
	private ConfigurableDataPublisher<String> ovrSourceDataPublisher;
	
	// Not a setting topic, only for hiding pin function elements
	private ConfigurableDataPublisher<String> pinFunctionHiderPublisher;
	
	public OPAConfiguration(IModuleController controller) {
		this.controller = controller;
	}

	/**
	 * Topic paths follow OPA/<name>/config. The anonymous subclasses call through
	 * OPAConfiguration.this, so a subclass's overrides of the set methods receive the value.
	 */
	public void publishConfigurableTopics() {
		// Each publisher gets the same controller and String value type; only the display name,
		// topic path and the setter it calls differ.
		enableDataPublisher = new ConfigurableDataPublisher<String>("Enable OPAMP", controller, "OPA/enable/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return OPAConfiguration.this.setEnableValue(value);
            }
        };
        posChannelDataPublisher = new ConfigurableDataPublisher<String>("Positive Channel", controller, "OPA/posChannel/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return OPAConfiguration.this.setPosChannelValue(value);
            }
        };
        negChannelDataPublisher = new ConfigurableDataPublisher<String>("Negative Channel", controller, "OPA/negChannel/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return OPAConfiguration.this.setNegChannelValue(value);
            }
        };
        ovrModeDataPublisher = new ConfigurableDataPublisher<String>("Override Mode", controller, "OPA/ovrMode/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return OPAConfiguration.this.setOvrModeValue(value);
            }
        };
        ovrSourceDataPublisher = new ConfigurableDataPublisher<String>("Override Source", controller, "OPA/ovrSource/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return OPAConfiguration.this.setOvrSourceValue(value);
            }
        };
        pinFunctionHiderPublisher = new ConfigurableDataPublisher<String>("Pin Function Hider", controller, "OPA/pinFunctionHider/config", String.class) {
            @Override
            public boolean setValue(String value) {
                return OPAConfiguration.this.setPinFunctionHider(value);
            }
        };

        enableDataPublisher.publish();
        posChannelDataPublisher.publish();
        negChannelDataPublisher.publish();
        ovrModeDataPublisher.publish();
        ovrSourceDataPublisher.publish();
        pinFunctionHiderPublisher.publish();
	}

	/**
	 * Expects publishConfigurableTopics to have run; otherwise the first field is null and this
	 * throws NullPointerException.
	 */
	public void unPublishConfigurableTopics() {
		enableDataPublisher.unpublish();
        posChannelDataPublisher.unpublish();
        negChannelDataPublisher.unpublish();
        ovrModeDataPublisher.unpublish();
        ovrSourceDataPublisher.unpublish();
        pinFunctionHiderPublisher.unpublish();
	}
	
	/**
	 * Re-runs validation on all six publishers, with the same precondition as
	 * unPublishConfigurableTopics.
	 */
	public void refreshRequests() {
		enableDataPublisher.refreshValidation();
		posChannelDataPublisher.refreshValidation();
		negChannelDataPublisher.refreshValidation();
		ovrModeDataPublisher.refreshValidation();
		ovrSourceDataPublisher.refreshValidation();
		pinFunctionHiderPublisher.refreshValidation();
	}
	
	/**
	 * The getters return null before publishConfigurableTopics and the newest publishers after it.
	 */
	public ConfigurableDataPublisher<String> getRequestedEnableDataPublisher() {
		return enableDataPublisher;
	}
	
	public ConfigurableDataPublisher<String> getRequestedPosChannelDataPublisher() {
		return posChannelDataPublisher;
	}
	
	public ConfigurableDataPublisher<String> getRequestedNegChannelDataPublisher() {
		return negChannelDataPublisher;
	}
	
	public ConfigurableDataPublisher<String> getRequestedOvrModeDataPublisher() {
		return ovrModeDataPublisher;
	}
	
	public ConfigurableDataPublisher<String> getRequestedOvrSourceDataPublisher() {
		return ovrSourceDataPublisher;
	}

	public ConfigurableDataPublisher<String> getPinFunctionHiderPublisher() {
		return pinFunctionHiderPublisher;
	}
	
	/**
	 * Called by the enable publisher's setValue with the requested value; the returned flag
	 * becomes that setValue result.
	 */
	public abstract boolean setEnableValue(String value);
	
	public abstract boolean setPosChannelValue(String value);
	
	public abstract boolean setNegChannelValue(String value);
	
	public abstract boolean setOvrModeValue(String value);
	
	public abstract boolean setOvrSourceValue(String value);
	
	/**
	 * Receives writes to the hider topic; as with the other setters, its result is returned from
	 * the publisher's setValue.
	 */
	public abstract boolean setPinFunctionHider(String value);

}
