/*
 * Collects template properties for the timer driver and lists two templates, tmr0.c.ftl and
 * tmr0.h.ftl, whose output files are named after the module in lower case. addItem,
 * addInitializers and addMetaData all put into one map, and addModel merges that map over the base
 * model. addMetaData and getItems read the module name, so setModule must have been called before
 * them.
 */
package com.microchip.mcc.mcu8.modules.tmr0_mid0;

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

public class TMR0Generator extends BaseGenerator
{
    /**
     * Puts with the same key overwrite earlier ones. For example, a property-file key named
     * moduleNameLowerCase is replaced by the value set at the end of addMetaData.
     */
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    /**
     * addItem add a single property:value pair to the model.
     *
     * @param item name of the property.
     * @param value Object value of the property.
     */
    public void addItem(String item, Object value)
    {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems()
    {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        // For a module named TMR0, these produce tmr0.c and tmr0.h.
        listGeneratables.add(new BaseGenerationFile(this,"tmr0.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this,"tmr0.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        return listGeneratables;
    }
    
    private IModule getModule(){
        return this.module;
    }
    
    /**
     * setModule associates the module with the generator that is generating it.
     *
     * @param module The module whose code will be generated.
     */
    @Override
    public void setModule(IModule module)
    {
        super.setModule(module);
    }

    public void addInitializers(String... initFunctions)
    {
        // The whole varargs array is stored under the single key initializers, so a second call
        // replaces the first.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData()
    {
        Properties prop = new Properties();

        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try
        {
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propFile);
            // A missing resource is only logged. prop stays empty, and the module-name and device
            // entries below are still added.
            if (inputStream != null)
            {
                prop.load(inputStream);
                inputStream.close();
            }
            else
            {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        }
        catch (Exception ex)
        {
            // Any exception while loading is logged and swallowed, so generation continues with
            // whatever prop holds.
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        Enumeration<?> e = prop.propertyNames();

        while (e.hasMoreElements())
        {
            // prop is filled only by Properties.load, which produces String keys, so this cast
            // holds.
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties)
    {
        super.addModel(properties);
        // These entries are added after super.addModel, so they override base-model keys with the
        // same name.
        properties.putAll(mProperties);
    }
}
