/*
 * Builds the I2C EEPROM driver header and source under I2CEEPROMDrivers from two templates. The
 * model it uses merges the base generator's model with the values the caller adds.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.i2cEEPROM;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Generates the I2C EEPROM driver files from the FTL templates
 */
public class I2CEEPROMGenerator extends BaseGenerator {

	/**
	 * Values for the templates; addItems and addItem merge into it, and a repeated key keeps its
	 * last value.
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
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CEEPROM_app.h.ftl", "/I2CEEPROMDrivers", "I2CEEPROM_app.h"));
		listOfFilesToGenerate.add(new BaseGenerationFile(this, "I2CEEPROM_app.c.ftl", "/I2CEEPROMDrivers", "I2CEEPROM_app.c"));
		return listOfFilesToGenerate;
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		// The base model goes in first, so caller values and the fixed example token replace base
		// keys with the same name.
		super.addModel(properties);
		properties.putAll(this.properties);
		properties.put("ExampleTokenName", "ExampleTokenValue");
	}
}
