package com.microchip.mcc.daclibrary.modules.mcp47feb_module;

import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MCP47FEB_MODULEGenerator extends BaseGenerator {

	public MCP47FEB_MODULEGenerator() {
		super.setModule(module);
	}

	/**
	 * 
	 * Returns a collection of files that we want to generate for the module,
	 * each with the template file used to generate it and the directory
	 * (relative to the source area) it is placed into.
	 */
	@Override
	public Collection<IGeneratable> getItems() {
		// Create as many BaseGenerationFile as you need
		List<IGeneratable> listOfFilesToGenerate = new ArrayList<IGeneratable>();

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "MCP47FEB_MODULE_app.h.ftl", "/MCP47FEBxx", "MCP47FEBxx.h"));	

		listOfFilesToGenerate.add(new BaseGenerationFile(this, "MCP47FEB_MODULE_app.c.ftl", "/MCP47FEBxx", "MCP47FEBxx.c"));

		return listOfFilesToGenerate;
	}

	@Override
	protected void addModel(Map<String, Object> properties) {
		super.addModel(properties);
	}
}
