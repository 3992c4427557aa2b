/*
 * Feeds the CRC module's code generation. It gathers template values in mProperties, names two
 * output files rendered from crc.c.ftl and crc.h.ftl, and merges the gathered values into the base
 * model when addModel runs. addMetaData adds the driver properties resource plus the module and
 * device names, while addItem and addInitializers add further entries. The module must be set
 * before getItems or addMetaData is called, since both read its name.
 */
package com.microchip.mcc.mcu8.modules.crc;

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

public class CRCGenerator extends BaseGenerator {

	private String templateVersion = "";
    /**
     * Template values keyed by name. A later put with the same key replaces the earlier one, so
     * call order decides whether addItem or addMetaData wins on a shared key.
     */
    private final Map<String, Object> mProperties = new HashMap<>();
    
    public void setTemplateVersion(String templateVersion)
    {
    	this.templateVersion = templateVersion;
    }

    public void addItem(String item, Object value) 
    {
        mProperties.put(item, value);
    }

	public Collection<IGeneratable> getItems() {

		final List<IGeneratable> listGeneratables = new ArrayList<>();

		// Output names follow the module name in lower case, so a module named CRC yields crc.c
		// and crc.h.
		listGeneratables.add(new BaseGenerationFile(this,
				"crc.c.ftl", "",getModule().getName().toLowerCase() + ".c"));
		listGeneratables.add(new BaseGenerationFile(this,
				"crc.h.ftl", "",getModule().getName().toLowerCase() + ".h"));

		return listGeneratables;
	}

	private IModule getModule() {
		return module;
	}
	
	@Override
	public void setModule(IModule module) {
		super.setModule(module);
	}

   	public void addInitializers(String... initFunctions)
	{
		// Stores the whole varargs array under the single key initializers, so a second call
		// replaces the first.
		mProperties.put("initializers", initFunctions);
	}


	public void addMetaData()
	{
		Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile) ;
            // A missing resource or a failed load is logged, and generation continues with
            // whatever properties were read.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
	}

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // These entries are added after the base model, so they override base keys that have the
        // same name.
        properties.putAll(mProperties);
    }

}
