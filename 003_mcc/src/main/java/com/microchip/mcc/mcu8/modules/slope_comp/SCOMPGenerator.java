/*
 * Collects template data in mProperties and turns it into two generated files, the module's .c and
 * .h, from scomp.c.ftl and scomp.h.ftl. Callers fill the map through addItem, addInitializers and
 * addMetaData. addModel copies every entry into the model after the base class adds its own, so
 * these entries win on equal keys.
 */
package com.microchip.mcc.mcu8.modules.slope_comp;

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

public class SCOMPGenerator extends BaseGenerator {
	
	/**
	 * Keys are template variable names; a later put with the same key replaces the earlier value.
	 */
	private final Map<String, Object> mProperties = new HashMap<>();
	
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }
    
    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listGeneratables = new ArrayList<>();
        // Output names come from the module name in lower case; for example, a module named SCOMP
        // yields scomp.c and scomp.h.
        listGeneratables.add(new BaseGenerationFile(this, "scomp.c.ftl", "", getModule().getName().toLowerCase() +".c"));
        listGeneratables.add(new BaseGenerationFile(this, "scomp.h.ftl", "", getModule().getName().toLowerCase() +".h"));

        
        return listGeneratables;
    }

    private IModule getModule(){
        return module;
    }

    public void setModule(IModule module){
        super.setModule(module);
    }   

    @SuppressWarnings("unused")
	public void addInitializers(String[] initFunctions) 
    {
        mProperties.put("initializers", initFunctions);
    }

    @SuppressWarnings("unused")
	public void addMetaData() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
        // Runs last, so entries from DriverProperties with the same name as the three above
        // replace them.
        setMetaDataFromPropertyFile();
    }
	
    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
             
            // An absent resource leaves the map unchanged.
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
         
                for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements() ; ) {
                    String key = (String)e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
		} catch (IOException e) {			
			
		}
	}
	
    
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // putAll runs after super.addModel, so any key set both here and by the base class takes
        // this generator's value.
        properties.putAll(mProperties);
    }

}
