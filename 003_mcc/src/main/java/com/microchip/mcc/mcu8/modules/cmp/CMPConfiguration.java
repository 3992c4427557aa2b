/*
 * Exposes six comparator settings as configurable data topics. publishConfigurableTopics builds
 * one ConfigurableDataPublisher per setting, each an anonymous subclass whose setValue forwards to
 * an abstract setter that a concrete subclass implements, and then publishes all six.
 * unPublishConfigurableTopics and refreshRequests act on the same six fields. The fields stay null
 * until publishConfigurableTopics has run, so those two methods throw NullPointerException if
 * called first, and the getters return null.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class CMPConfiguration{
	/**
	 * Handed to every publisher as its owning controller; it is fixed at construction and shared
	 * by all six.
	 */
	private final IModuleController controller;

    private ConfigurableDataPublisher<String> hystEnableDataPublisher;
    private ConfigurableDataPublisher<String> intEnableDataPublisher;
    private ConfigurableDataPublisher<String> fallEdgeDataPublisher;
    private ConfigurableDataPublisher<String> posInputDataPublisher;
    private ConfigurableDataPublisher<String> negInputDataPublisher;
    private ConfigurableDataPublisher<String> outPolarityDataPublisher;
    
    public CMPConfiguration(IModuleController controller) {
        this.controller = controller;
    }

	/**
	 * This method is called to publish configurable data topics.
	 */	
	public void publishConfigurableTopics()	{

        // Being inner classes, the anonymous publishers call the enclosing instance's setter, and
        // that setter's boolean becomes setValue's result. The topic path is a fixed string with
        // no module instance in it.
        hystEnableDataPublisher =
            new ConfigurableDataPublisher<String> (
                "Hysteresis Enable",
                controller,
                "CMP/hystEnable/config", String.class) {

                @Override
                public boolean setValue(String value) {
                    return setHystEnableValue(value);
                }
            };
        
        intEnableDataPublisher =
            new ConfigurableDataPublisher<String> (
                "Interrupt Enable",
                controller,
                "CMP/intEnable/config", String.class) {

                @Override
                public boolean setValue(String value) {
                    return setIntEnableValue(value);
                }
            };
        
        fallEdgeDataPublisher =
            new ConfigurableDataPublisher<String> (
                "Falling Edge Enable",
                controller,
                "CMP/fallEdge/config", String.class) {

                @Override
                public boolean setValue(String value) {
                    return setFallEdgeValue(value);
                }
            };
        
        posInputDataPublisher =
            new ConfigurableDataPublisher<String> (
                "Positive Input Source",
                controller,
                "CMP/posInput/config", String.class) {

                @Override
                public boolean setValue(String value) {
                    return setPosInputValue(value);
                }
            };
    
        negInputDataPublisher =
            new ConfigurableDataPublisher<String> (
                "Negative Input Source",
                controller,
                "CMP/negInput/config", String.class) {

                @Override
                public boolean setValue(String value) {
                    return setNegInputValue(value);
                }
            };
            
        // The topic segment here is "polarity", not "outPolarity", so anything listening for this
        // setting must use "CMP/polarity/config".
        outPolarityDataPublisher =
            new ConfigurableDataPublisher<String> (
                "Output Polarity",
                controller,
                "CMP/polarity/config", String.class) {

                @Override
                public boolean setValue(String value) {
                    return setOutPolarityValue(value);
                }
            };
            
        // All six publishers are constructed before any is published, so an exception from a
        // constructor above leaves none of them published.
        hystEnableDataPublisher.publish();
        intEnableDataPublisher.publish();
        fallEdgeDataPublisher.publish();
        posInputDataPublisher.publish();
        negInputDataPublisher.publish();
        outPolarityDataPublisher.publish();
	}
	
	/**
     * This method unpublishes topics.
     */
	public void unPublishConfigurableTopics() {
		// Unpublishes in the same order as publishing. Each call to publishConfigurableTopics
		// replaces the fields, so this only reaches the publishers from the latest call.
		hystEnableDataPublisher.unpublish();
        intEnableDataPublisher.unpublish();
        fallEdgeDataPublisher.unpublish();
        posInputDataPublisher.unpublish();
        negInputDataPublisher.unpublish();
        outPolarityDataPublisher.unpublish();
	}
	
	/**
	 * Re-runs validation on each of the six publishers, with the same precondition that
	 * publishConfigurableTopics has already run.
	 */
	public void refreshRequests() {		
        hystEnableDataPublisher.refreshValidation();
        intEnableDataPublisher.refreshValidation();
        fallEdgeDataPublisher.refreshValidation();
        posInputDataPublisher.refreshValidation();
        negInputDataPublisher.refreshValidation();
        outPolarityDataPublisher.refreshValidation();
    }

	/**
	 * set the hysteresis setting mode.
	 * @param value
	 * @return true if value is changed
	 */
	public abstract boolean setHystEnableValue(String value);
    /**
     * These setters are reached only through their matching publisher's setValue, and the boolean
     * they return is passed straight back as that call's result.
     */
    public abstract boolean setIntEnableValue(String value);
    public abstract boolean setFallEdgeValue(String value);
    public abstract boolean setPosInputValue(String value);
    public abstract boolean setNegInputValue(String value);
    public abstract boolean setOutPolarityValue(String value);
    
    /**
     * Returns null before publishConfigurableTopics runs, and a different object after each later
     * call, because that method rebuilds all six publishers.
     */
    public ConfigurableDataPublisher<String> getHystEnableDataPublisher() {
        return hystEnableDataPublisher;
    }

    public ConfigurableDataPublisher<String> getIntEnableDataPublisher() {
        return intEnableDataPublisher;
    }

    public ConfigurableDataPublisher<String> getFallEdgeDataPublisher() {
        return fallEdgeDataPublisher;
    }

    public ConfigurableDataPublisher<String> getPosInputDataPublisher() {
        return posInputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getNegInputDataPublisher() {
        return negInputDataPublisher;
    }

    public ConfigurableDataPublisher<String> getOutPolarityDataPublisher() {
        return outPolarityDataPublisher;
    }
}
