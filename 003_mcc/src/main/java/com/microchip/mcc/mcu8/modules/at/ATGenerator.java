/*
 * Collects values in a private map and merges them into the generation model for the angular
 * timer, whose output is one C source and one header named after the module. The map is filled
 * through addItem, addInitializers and addMetaData. addModel then layers it over the base model,
 * so the map wins on any shared key. addModel copies the map at the moment it runs, so entries
 * added later are not in that model.
 */
package com.microchip.mcc.mcu8.modules.at;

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

/**
 * AngularTimer Generator.  For angular timer inorder to get the generation, angular time module name is added as separate module.
 */
public class ATGenerator extends BaseGenerator
{
    /**
     * Single store for every value this generator contributes; a later put with the same key
     * replaces the earlier value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value)
    {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems()
    {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // Output names are the module name in lower case, so a module named AT gives at.c and
        // at.h.
        listGeneratables.add(new BaseGenerationFile(this, "at.c.ftl", "", getModule().getName().
            toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "at.h.ftl", "", getModule().getName().
            toLowerCase() + ".h"));

        return listGeneratables;
    }

    /**
     * Returns the inherited module field; getItems and addMetaData dereference it, so it must be
     * set before either runs.
     */
    private IModule getModule()
    {
        return module;
    }

    public void addInitializers(String[] initFunctions)
    {
        // Stores the array itself under initializers, replacing any array put there earlier.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData()
    {
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().
            get();
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

        // Runs after the name and device keys, so a property file entry with one of those keys
        // replaces them.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile()
    {
        // The leading slash makes the path absolute on the classpath, and try-with-resources
        // closes the stream even when loading fails.
        try (InputStream inputStream = this.getClass().getResourceAsStream(
                "/com/microchip/mcc/mcu8/resources/DriverProperties.properties"))
        {
            // A missing resource gives null, and then no file keys are added.
            if (inputStream != null)
            {
                Properties props = new Properties();
                // If load throws, the empty catch below absorbs it and no file keys reach the map,
                // because copying starts only after load returns.
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements())
                {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        }
        catch (IOException e)
        {
        }
    }

    @Override
    protected void addModel(Map<String, Object> properties)
    {
        // The base model is filled first and then overwritten by this generator's entries wherever
        // keys collide.
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
