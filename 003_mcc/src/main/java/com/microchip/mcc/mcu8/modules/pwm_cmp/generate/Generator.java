/*
 * Collects the template variables for the PWM driver in a map and copies them into the base
 * generator's model when addModel is called. Callers fill the map through addItem, addInitializers
 * and addMetaData; addMetaData reads a properties resource and adds the module and device names.
 * getItems declares two outputs, a .c and a .h file, rendered from fixed templates and named after
 * the module in lower case.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp.generate;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.helpers.DebugHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Generator extends BaseGenerator {

    /**
     * Keyed by template variable name; a second put with the same key replaces the first, and null
     * values are accepted.
     */
    private final Map<String, Object>   mProperties;
        
    private String                      mTemplateVersion = "";
    private final DebugHelper           debugHelper = new DebugHelper();

    public Generator() {
        mProperties = new HashMap<>();
    }
    
    /**
     * Stores the pair, then logs it as "Java->FTL Key: <item> Data:<value>" only when logJavaToFTL
     * returns true; a null value is logged as "null".
     */
    public void addItem(String item, Object value){
        mProperties.put(item, value);
        if (debugHelper.logJavaToFTL()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL Key: ").append(item);
            sb.append(" Data:").append(value);
            debugHelper.logDebug(sb.toString());
        }
    }

    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }

    @Override
    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        // A module named "PWM1" yields the outputs "pwm1.c" and "pwm1.h".
        listGeneratables.add(new BaseGenerationFile( this, "templates/pwm_cmp_v1.c.ftl", "", getModule()
                .getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile( this, "templates/pwm_cmp_v1.h.ftl", "", getModule()
                .getName().toLowerCase() + ".h"));

        return listGeneratables;
    }
    
    private IModule getModule() {
        return this.module;
    }

    /**
     * Stores the array reference itself under "initializers", replacing any earlier one.
     */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    // adds the entries of DriverProperties.properties and general module/device metadata
    public void addMetaData(){
        // Resource entries go in first, so the module and device keys put at the end override any
        // properties of the same name.
        Properties prop = new Properties();
        
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try {
            InputStream inputStream = this.getClass().getClassLoader()
                    .getResourceAsStream(propFile);

            // A missing resource is only logged and the method carries on with an empty
            // Properties, so the metadata keys below are still added.
            if (inputStream != null)
            {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            // A load failure is logged and swallowed, which keeps whatever entries Properties had
            // read before the failure.
            BaseLoggingService.Log.Error(this,
                    "unable to load prop file " + ex.getMessage());
        }
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements())
        {
            // The cast holds because Properties.load only stores String keys.
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));

        }
        
        // getting general metadata
        DeviceDescription device = (DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get();

        // moduleInstance and moduleNameUpperCase get the same value, e.g. "PWM1" for a module
        // named "pwm1", while moduleNameLowerCase gets "pwm1".
        mProperties.put("moduleInstance", getModule().getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice",device.getName());
    }
    
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Runs after super.addModel, so any key in mProperties replaces a base entry of the same
        // name.
        properties.putAll(mProperties);
    }
}
