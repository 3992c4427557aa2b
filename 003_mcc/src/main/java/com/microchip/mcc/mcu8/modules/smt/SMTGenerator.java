/*
 * Collects values into a map and hands them to the templates that produce the module's C source
 * and header. Callers fill the map through addItem, addInitializers and addMetaData, and choose
 * the template set with setTemplateVersion. getItems lists the files to generate, and addModel
 * merges the map into the template model. addMetaData and getItems read the module stored by
 * setModule, so setModule must be called before them.
 */
package com.microchip.mcc.mcu8.modules.smt;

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

public class SMTGenerator extends BaseGenerator
{
    //-----------------------------------------------------------------
    // member vars
    private String templateVersion = "";
    /**
     * Shared by all the add methods; a repeated key keeps the last value put, and addModel copies
     * the whole map into the template model.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    //-----------------------------------------------------------------

    public void setTemplateVersion(String templateVersion)
    {
        // An empty or unknown version falls to the default branch of getItems.
        this.templateVersion = templateVersion;
    }

    //-----------------------------------------------------------------

    public void addItem(String item, Object value)
    {
        mProperties.put(item, value);
    }

    //-----------------------------------------------------------------
    // set up the files being generated, chosen by the template version
 
    @Override
    public Collection<IGeneratable> getItems()
    {

        List<IGeneratable> listGeneratables = new ArrayList<>();
        // Every branch adds the same two templates, smt.c.ftl and smt.h.ftl, with output files
        // named after the lower-cased module name; for a module named SMT1 this gives smt1.c and
        // smt1.h.
        switch( this.templateVersion)
        {
               case "v1":
               case "v2":
               case "v3":
                    listGeneratables.add(new BaseGenerationFile(this, "smt.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                    listGeneratables.add(new BaseGenerationFile(this, "smt.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                    break;
               default:
                    listGeneratables.add(new BaseGenerationFile(this, "smt.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                    listGeneratables.add(new BaseGenerationFile(this, "smt.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
        }
        return listGeneratables;
    }

    //-----------------------------------------------------------------

    private IModule getModule()
    {
        // Returns the module field inherited from BaseGenerator, which setModule fills through
        // super.setModule.
        return this.module;
    }

    //-----------------------------------------------------------------
    // save the loaded module

    @Override
    public void setModule(IModule module)
    {
        super.setModule(module);
    }

    //-----------------------------------------------------------------
    // save the generated initializer function names
   
    public void addInitializers(String[] initFunctions)
    {
        // Templates read the array under the key initializers; a second call replaces the previous
        // array.
        mProperties.put("initializers", initFunctions);
    }

    //-----------------------------------------------------------------
    // load the driver properties into the meta data hash map, also 
    // save the module name, upper case and lower case and save the device name

    public void addMetaData()
    {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try
        {
            // Loaded through the class loader, so the path is resolved on the classpath rather
            // than the file system.
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            if (inputStream != null)
            {
                prop.load(inputStream);
                inputStream.close();
            }
            else
            {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex)
        {
            // A missing file or any exception while loading is only logged, and the method carries
            // on, copying whatever prop holds, possibly nothing.
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements())
        {
            // The cast holds because Properties.load reads keys as text; each value is copied into
            // the map as a String.
            String key = (String) e.nextElement();
            this.mProperties.put(key, prop.getProperty(key));
        }

        // save the module and device names
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        // Written after the file's entries, so these three keys replace any same-named key that
        // came from the properties file.
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    //-----------------------------------------------------------------

    @Override
    protected void addModel(Map<String, Object> properties)
    {
        // super.addModel runs first, so mProperties, copied afterwards, wins on any key that both
        // of them set.
        super.addModel(properties);
        properties.putAll(this.mProperties);
    }

}
