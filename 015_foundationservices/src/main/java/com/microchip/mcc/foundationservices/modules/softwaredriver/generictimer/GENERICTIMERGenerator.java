/*
 * Builds the generic timer driver header and source under drivers from two templates. The model it
 * feeds them merges the base generator's model with the key-value pairs the caller adds.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.generictimer;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Generates the generic timer driver files from the FTL templates
 */
public class GENERICTIMERGenerator extends BaseGenerator {

	/**
	 * Caller-supplied template values; addItems and addItem merge into it, a later entry replacing
	 * an earlier one with the same key.
	 */
	private final Map<String, Object> properties = new HashMap<>();

	public void addItems(Map<String, ?> properties) {
		this.properties.putAll(properties);
	}

	public void addItem(String item, String value) {
		properties.put(item, value);
	}

	public Collection<IGeneratable> getItems() {
		final List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "GENERICTIMER_app.h.ftl", "/drivers", "generic_tmr.h"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "GENERICTIMER_app.c.ftl", "/drivers", "generic_tmr.c"));
		return listOfFilesToGenerate;
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		// The base model goes in first, so the added values and the fixed example token override
		// any base keys with the same name.
		super.addModel(properties);
		properties.putAll(this.properties);
		properties.put("ExampleTokenName", "ExampleTokenValue");
	}
}
