/*
 * Lists the files generated for the PAC1934 module and feeds the template model: getItems pairs
 * each template with an output folder and file name, and addModel extends the model built by
 * BaseGenerator.
 */
package com.microchip.mcc.pac193xLibrary.modules.pac1934_module;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAC1934_MODULEGenerator extends BaseGenerator {
	private final Map<String, Object> mProperties = new HashMap<>();

	public PAC1934_MODULEGenerator() {
	}

	/**
	 * Stores the value under its key in mProperties; a repeated key replaces the earlier value.
	 */
	public void addItem(String item, Object Property) {
		mProperties.put(item, Property);
	}

	@Override
	public Collection<IGeneratable> getItems() {
		// Two outputs, PAC1934.h and PAC1934.c, both go in /PAC1934Drivers; the header path
		// matches the "pac1934header" entry that PAC1934Publisher publishes.
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<>();

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "PAC1934_MODULE_app.h.ftl", "/PAC1934Drivers", "PAC1934.h"));

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "PAC1934_MODULE_app.c.ftl", "/PAC1934Drivers", "PAC1934.c"));

		return listOfFilesToGenerate;
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
		// Add custom model here
		properties.put("ExamplePropertyName", "ExamplePropertyValue"); // Change this to include properties needed in
																		// your freemarker template
	}
}
