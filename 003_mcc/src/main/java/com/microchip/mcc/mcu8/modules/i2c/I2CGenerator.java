/*
 * Produces the C source and header for an I2C module from template files, and collects the values
 * those templates read. Callers add items, initializers and metadata to one shared map and pick a
 * template version. addModel then merges that map into the generation model after the base class's
 * entries, so a key set here replaces a base entry of the same name.
 */
package com.microchip.mcc.mcu8.modules.i2c;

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

/**
 * A generator whose template version selects between the Master and the
 * Slave versions of the driver templates.
 */
public class I2CGenerator extends BaseGenerator 
{

    /**
     * Filled by addItem, addInitializers and addMetaData; a later put with the same key replaces
     * the earlier value.
     */
    private final Map<String, Object> mProperties;
    /**
     * Empty by default, which makes getItems fall through to the slave templates.
     */
    private String mTemplateVersion = "";

    public I2CGenerator() 
    {
        mProperties = new HashMap<>();
    }

    public void addItem(String item, Object value) 
    {
        mProperties.put(item, value);
    }

    public void setTemplateVersion(String templateVersion) 
    {
        mTemplateVersion = templateVersion;
    }
    
    /**
     * A set of templates to be applied to the I2C generator. Each template has an input, prefix, and target path.
     *
     * @return Result iterable of the additional generation files.
     */
    public Collection<IGeneratable> getItems() 
    {

        final List<IGeneratable> listGeneratables = new ArrayList<>();
        // Only the exact string MASTER selects the master templates; any other value, including
        // the default empty string, selects the slave ones. The version must not be null, because
        // a switch on a null String throws.
        switch (mTemplateVersion) 
        {
            case "MASTER":
            {
                // Output names are the lower-cased module name plus .c and .h, with an empty
                // prefix; for example, a module named I2C1 gives i2c1.c and i2c1.h.
                listGeneratables.add(new BaseGenerationFile(this, "i2c_master_template.c.ftl",
                    "", ((getModule().getName()).toLowerCase()) + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "i2c_master_template.h.ftl",
                    "", (getModule().getName()).toLowerCase() + ".h"));
                break;
            }
            default: 
            {
                listGeneratables.add(new BaseGenerationFile(this, "i2c_slave_template.c.ftl",
                    "", ((getModule().getName()).toLowerCase()) + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "i2c_slave_template.h.ftl",
                    "", (getModule().getName()).toLowerCase() + ".h"));
                break;
           }
        }
        return listGeneratables;
    }
    /**
     * @return The target module.
     */
    private IModule getModule() {
 
        return module;
    }

    public void addInitializers(String[] initFunctions) {
        // Stored under the key initializers, which a later addItem with the same key would
        // replace.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try 
        {
            // The resource is looked up through the class loader, so the path is written without a
            // leading slash.
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);

            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                // A missing resource is only logged. The loop below then copies nothing, and the
                // module and device entries are still added.
                BaseLoggingService.Log.Error(this, "unable to load prop file "+propFile);
            }
        } 
        catch (Exception ex) 
        {
            // A load failure is also only logged, and the method goes on with whatever prop holds.
            BaseLoggingService.Log.Error(this, "unable to load prop file "+ex.getMessage());
        }

        for (Enumeration<?> e = prop.propertyNames(); e.hasMoreElements(); ) 
        {
            String key = (String) e.nextElement();
            // Each property is copied as a string and overwrites any earlier item with the same
            // key.
            mProperties.put(key, prop.getProperty(key));
        }

        final DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        // These entries are put after the file's entries, so they win over file keys with the same
        // names.
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    protected void addModel(Map<String, Object> properties) 
    {
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
