/*
 * Collects a template model for MSSP driver code and chooses which template files render it.
 * Callers fill the shared property map through addItem, addInitializers and addMetaData, and
 * choose the template pair with setTemplateVersion and setInstance. getItems then yields one
 * source file and one header file for that mode, and addModel merges the collected properties into
 * the model that the base generator builds.
 */
package com.microchip.mcc.mcu8.modules.mssp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MSSPGenerator extends BaseGenerator
{
	/**
	 * Model entries keyed by name. A later put under the same key replaces the earlier value, so
	 * the order of calls decides which entry wins.
	 */
	private final Map<String, Object> mProperties;
	/**
	 * Empty until it is set, and in that state it matches no case in getItems, which then returns
	 * an empty list.
	 */
	private String mTemplateVersion = "";
	private String instance = "";

	public MSSPGenerator()
	{
		mProperties = new HashMap<String, Object>();
	}

	public void addItem(String item, Object value)
	{
		mProperties.put(item, value);
	}

	public void setTemplateVersion(String templateVersion)
	{
		mTemplateVersion = templateVersion;
	}

	public void setInstance(String instance)
	{
		this.instance = instance;
	}

	@Override
	public Collection<IGeneratable> getItems()
	{
		List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

		// Switching on a String throws NullPointerException if the version was set to null.
		// Example: I2C_MASTER with instance "1" yields i2c1.c and i2c1.h from the i2c_master
		// templates; an empty instance yields i2c.c and i2c.h.
		switch (mTemplateVersion)
		{

		case StringConstants.SPI_MASTER:
			listGeneratables.add(new BaseGenerationFile(this, "spi_master_template.c.ftl", "",
					"spi" + instance + ".c"));
			listGeneratables.add(new BaseGenerationFile(this, "spi_master_template.h.ftl", "",
					"spi" + instance + ".h"));
			break;
		case StringConstants.SPI_SLAVE:
			listGeneratables.add(new BaseGenerationFile(this, "spi_slave_template.c.ftl", "",
					"spi" + instance + ".c"));
			listGeneratables.add(new BaseGenerationFile(this, "spi_slave_template.h.ftl", "",
					"spi" + instance + ".h"));
			break;
		case StringConstants.I2C_MASTER:
			listGeneratables.add(new BaseGenerationFile(this, "i2c_master_template.c.ftl", "",
					"i2c" + instance + ".c"));
			listGeneratables.add(new BaseGenerationFile(this, "i2c_master_template.h.ftl", "",
					"i2c" + instance + ".h"));
			break;
		case StringConstants.I2C_SLAVE:
			listGeneratables.add(new BaseGenerationFile(this, "i2c_slave_template.c.ftl", "",
					"i2c" + instance + ".c"));
			listGeneratables.add(new BaseGenerationFile(this, "i2c_slave_template.h.ftl", "",
					"i2c" + instance + ".h"));
			break;
		}

		return listGeneratables;
	}

	private IModule getModule()
	{
		return this.module;
	}

	public void addInitializers(String[] initFunctions)
	{
		mProperties.put("initializers", initFunctions);
	}

	public void addMetaData()
	{
		// Load the driver properties into the template model.
		Properties prop = new Properties();
		String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties"; //$NON-NLS-1$
		try
		{
			// The stream is loaded through the class loader, so the path is taken from the
			// classpath root and has no leading slash.
			InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);

			if (inputStream != null)
			{
				prop.load(inputStream);
				inputStream.close();
			}
			else
			{
				BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile); //$NON-NLS-1$
			}
		}
		catch (Exception ex)
		{
			BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage()); //$NON-NLS-1$
		}
		// If loading failed, the error is only logged and prop may be empty, so this loop may copy
		// nothing while the method carries on.
		Enumeration<?> e = prop.propertyNames();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			mProperties.put(key, prop.getProperty(key));
		}

		DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
		// These keys are written after the file's entries, so they override any entries with the
		// same names from the properties file.
		mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
		mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
		mProperties.put("selectedDevice", device.getName()); //$NON-NLS-1$
	}

	@Override
	protected void addModel(Map<String, Object> properties)
	{
		// Base entries are added first and putAll runs after them, so entries from this generator
		// replace base entries that have the same key.
		super.addModel(properties);
		properties.putAll(this.mProperties);
	}

}
