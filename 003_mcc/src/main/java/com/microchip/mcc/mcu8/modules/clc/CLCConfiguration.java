/*
 * Exposes eleven string-valued CLC settings as configurable pub-sub topics under "CLC/.../config"
 * and sends incoming values to subclass setters. publishConfigurableTopics builds one publisher
 * per topic. Each publisher is an anonymous subclass whose setValue forwards to the matching
 * abstract setter and returns its boolean, and once all are built they are published.
 * unPublishConfigurableTopics and refreshRequests act on the same publishers in the same order,
 * and the getters hand them out. publishConfigurableTopics must therefore run first, because until
 * then every publisher field is null.
 */
package com.microchip.mcc.mcu8.modules.clc;

import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.mcu8.pubsubsupport.ConfigurableDataPublisher;

public abstract class CLCConfiguration {

	/**
	 * Passed as the controller argument to every publisher and fixed at construction.
	 */
	private final IModuleController controller;
	
	// PubSub topic publisher objects
	private ConfigurableDataPublisher<String> enableDataPublisher, modeDataPublisher,
					g1d1TrueDataPublisher,	g2d2TrueDataPublisher, 
					g3PolarityDataPublisher, g4PolarityDataPublisher,
					d1SelectDataPublisher, d2SelectDataPublisher,
					d3SelectDataPublisher, d4SelectDataPublisher,
					clcOutPinPublisher;
	
	/**
	 * Creates no publishers, so the topics stay unpublished until publishConfigurableTopics is
	 * called.
	 */
	public CLCConfiguration(IModuleController controller) {
		
		this.controller =  controller;
	}
	
	/**
	 * Creates and publishes the configurable topics
	 */
	public void publishConfigurableTopics(){
		          
	    // Each publisher takes a display label, the controller, its topic path and String.class as
	    // the value type, and the anonymous override ties the topic to exactly one setter. Adding
	    // a topic therefore needs a new field, a new abstract setter and a line in each of the
	    // three bulk methods below.
	    enableDataPublisher = new ConfigurableDataPublisher<String>(
				"Enable", controller, "CLC/enable/config", String.class) {

			@Override
			public boolean setValue(String value) {
				return setEnableValue(value);
			}
		};

		modeDataPublisher = new ConfigurableDataPublisher<String>(
				"Mode", controller, "CLC/mode/config", String.class) {

			@Override
			public boolean setValue(String value) {
				return setModeValue(value);
			}
		};
		
		g1d1TrueDataPublisher = new ConfigurableDataPublisher<String>(
				"Gate1 Data1 True",controller, "CLC/g1d1True/config",
				String.class) { 

			@Override
			public boolean setValue(String value) {
				return setG1D1TrueValue(value);
			}
		};
		
		g2d2TrueDataPublisher = new ConfigurableDataPublisher<String>(
				"Gate2 Data2 Tru", controller, "CLC/g2d2True/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setG2D2TrueValue(value);
			}
		};
		
		g3PolarityDataPublisher = new ConfigurableDataPublisher<String>(
				"Gate3 Polarity", controller, "CLC/g3Polarity/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setG3PolarityValue(value);
			}
		};
		
		g4PolarityDataPublisher = new ConfigurableDataPublisher<String>(
				"Gate4 Polarity", controller, "CLC/g4Polarity/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setG4PolarityValue(value);
			}
		};
		
		d1SelectDataPublisher = new ConfigurableDataPublisher<String>(
				"Data1 Select", controller, "CLC/d1Select/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setD1SelectValue(value);
			}
		};
		
		d2SelectDataPublisher = new ConfigurableDataPublisher<String>(
				"Data2 Select", controller, "CLC/d2Select/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setD2SelectValue(value);
			}
		};
		
		d3SelectDataPublisher = new ConfigurableDataPublisher<String>(
				"Data3 Select", controller, "CLC/d3Select/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setD3SelectValue(value);
			}
		};
		
		d4SelectDataPublisher = new ConfigurableDataPublisher<String>(
				"Data4 Select", controller, "CLC/d4Select/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setD4SelectValue(value);
			}
		};
		
		clcOutPinPublisher = new ConfigurableDataPublisher<String>(
				"CLC Out Pin", controller, "CLC/outPin/config",
				String.class) {

			@Override
			public boolean setValue(String value) {
				return setOutPinValue(value);
			}
		};
		
		// Publishing starts only after all eleven publishers exist, so no topic is published while
		// a later field is still null.
		enableDataPublisher.publish();
		modeDataPublisher.publish();
		g1d1TrueDataPublisher.publish();
		g2d2TrueDataPublisher.publish();
		g3PolarityDataPublisher.publish();
		g4PolarityDataPublisher.publish();
		d1SelectDataPublisher.publish();
		d2SelectDataPublisher.publish();
		d3SelectDataPublisher.publish();
		d4SelectDataPublisher.publish();
		clcOutPinPublisher.publish();
	}
	
	/**
	 * Unpublishes the configurable topics
	 */
	public void unPublishConfigurableTopics(){
		
		// Dereferences every field, so calling this before publishConfigurableTopics throws
		// NullPointerException. If publishConfigurableTopics ran twice, only the publishers from
		// the latest run are reached here.
		enableDataPublisher.unpublish();
		modeDataPublisher.unpublish();
		g1d1TrueDataPublisher.unpublish();
		g2d2TrueDataPublisher.unpublish();
		g3PolarityDataPublisher.unpublish();
		g4PolarityDataPublisher.unpublish();
		d1SelectDataPublisher.unpublish();
		d2SelectDataPublisher.unpublish();
		d3SelectDataPublisher.unpublish();
		d4SelectDataPublisher.unpublish();
		clcOutPinPublisher.unpublish();
	}
	
	/**
	 * Calls refreshValidation on every publisher in the same fixed order as publish and unpublish,
	 * and it needs the publishers to have been created first.
	 */
	public void refreshRequests(){
		enableDataPublisher.refreshValidation();
		modeDataPublisher.refreshValidation();
		g1d1TrueDataPublisher.refreshValidation();
		g2d2TrueDataPublisher.refreshValidation();
		g3PolarityDataPublisher.refreshValidation();
		g4PolarityDataPublisher.refreshValidation();
		d1SelectDataPublisher.refreshValidation();
		d2SelectDataPublisher.refreshValidation();
		d3SelectDataPublisher.refreshValidation();
		d4SelectDataPublisher.refreshValidation();
		clcOutPinPublisher.refreshValidation();
	}

	/**
	 * Returns null until publishConfigurableTopics has run, and the same holds for every getter
	 * below.
	 */
	public ConfigurableDataPublisher<String> getEnableDataPublisher() {
		return enableDataPublisher;
	}


	public ConfigurableDataPublisher<String> getModeDataPublisher() {
		return modeDataPublisher;
	}

	public ConfigurableDataPublisher<String> getG1D1TrueDataPublisher() {
		return g1d1TrueDataPublisher;
	}


	public ConfigurableDataPublisher<String> getG2D2TrueDataPublisher() {
		return g2d2TrueDataPublisher;
	}


	public ConfigurableDataPublisher<String> getG3PolarityDataPublisher() {
		return g3PolarityDataPublisher;
	}


	public ConfigurableDataPublisher<String> getG4PolarityDataPublisher() {
		return g4PolarityDataPublisher;
	}


	public ConfigurableDataPublisher<String> getD1SelectDataPublisher() {
		return d1SelectDataPublisher;
	}


	public ConfigurableDataPublisher<String> getD2SelectDataPublisher() {
		return d2SelectDataPublisher;
	}


	public ConfigurableDataPublisher<String> getD3SelectDataPublisher() {
		return d3SelectDataPublisher;
	}


	public ConfigurableDataPublisher<String> getD4SelectDataPublisher() {
		return d4SelectDataPublisher;
	}
	
	public ConfigurableDataPublisher<String> getClcOutPinPublisher() {
		return clcOutPinPublisher;
	}
	
	
	/** 
	 * Abstract methods used for interfacing the controller class 
	 * setter methods for the configurable topics 
	 */
	public abstract boolean setEnableValue(String value);
	
	/**
	 * Each setter receives the string sent to its topic, and its boolean goes back unchanged as
	 * that publisher's setValue result.
	 */
	public abstract boolean setModeValue(String value);
	
	public abstract boolean setG1D1TrueValue(String value);
	
	public abstract boolean setG2D2TrueValue(String value);
	
	public abstract boolean setG3PolarityValue(String value);
	
	public abstract boolean setG4PolarityValue(String value);
	
	public abstract boolean setD1SelectValue(String value);
	
	public abstract boolean setD2SelectValue(String value);
	
	public abstract boolean setD3SelectValue(String value);
	
	public abstract boolean setD4SelectValue(String value);
	
	public abstract boolean setOutPinValue(String value);
	
	
}
