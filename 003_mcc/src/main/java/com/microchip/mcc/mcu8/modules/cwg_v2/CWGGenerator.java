/*
 * Builds the template model for generating the module's C source and header. One map collects the
 * device name at construction, values given through addItem, and module names plus driver
 * properties from addMetaData. addModel copies it into the model after the base entries, so equal
 * keys overwrite the base values. getItems and addMetaData both read the module, so they need
 * setModule first.
 */
package com.microchip.mcc.mcu8.modules.cwg_v2;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CWGGenerator extends BaseGenerator {
    private final Map<String,Object> mProperties = new HashMap<String,Object>();

    public CWGGenerator() {

		// Construction requires an open project with a selected device.
		DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
                
                mProperties.put("selectedDevice", device.getName());       
    }
    
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(mProperties);
    }

    public void addItem(String item, Object value) {
        mProperties.put(item,value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // Output names follow the module name in lower case, e.g. "CWG1" yields "cwg1.c" and
        // "cwg1.h".
        listGeneratables.add(new BaseGenerationFile(this, "cwg.c.ftl", "", module.getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "cwg.h.ftl", "", module.getName().toLowerCase() + ".h"));
        return listGeneratables;
    }
    
    public void addMetaData()
    {        
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        
        // Properties load after the module names, so a property file key of the same name replaces
        // them.
        setMetaDataFromPropertyFile();
    }
    
    private void setMetaDataFromPropertyFile() {
		try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {

			// A missing resource adds nothing; on an IOException the trace is printed and keys
			// already copied stay in the map.
			if (inputStream != null) {
                            Properties props = new Properties();
                            props.load(inputStream);
                            Enumeration<?> e = props.propertyNames();
                            while (e.hasMoreElements()) {
                                String key = (String) e.nextElement();
                                mProperties.put(key, props.getProperty(key));
                            }
                        }
                } catch (IOException e) {
			e.printStackTrace();
                }
    }         
}
