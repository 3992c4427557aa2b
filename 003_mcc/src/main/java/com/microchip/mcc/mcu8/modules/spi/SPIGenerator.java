package com.microchip.mcc.mcu8.modules.spi;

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

public class SPIGenerator extends BaseGenerator {

    /**
     * Merged into the template model by addModel. A later put with the same key replaces the
     * earlier value.
     */
    private final Map<String, Object> mProperties;
    /**
     * Starts empty, which selects the slave templates in getItems until setTemplateVersion is
     * called.
     */
    private String mTemplateVersion = "";

    public SPIGenerator() {
        // Create the container for the model.
        mProperties = new HashMap<>();

    }

    /**
     * Putting an existing key again replaces its value.
     */
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }
    
    public void setTemplateVersion(String templateVersion )
    {
        mTemplateVersion = templateVersion;
    }

    /**
     * Lists the 'C' source files to generate, using the master templates for the
     * "MASTER" template version and the slave templates otherwise.
     *
     * @return Collection list of IGeneratable objects
     */
    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // The template version must not be null, because a switch on a null String throws
        // NullPointerException.
        switch(mTemplateVersion)
        {
          case "MASTER":
              // Output names come from the lowercased module name. For example, module "SPI1"
              // yields spi1.c and spi1.h.
              listGeneratables.add(new BaseGenerationFile(this, "spi_master_template.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
              listGeneratables.add(new BaseGenerationFile(this, "spi_master_template.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
 
            break;
         // "SLAVE" and every other value, including the empty default, fall through to the slave
         // templates.
         case "SLAVE":   
         default:
            listGeneratables.add(new BaseGenerationFile(this, "spi_slave_template.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
            listGeneratables.add(new BaseGenerationFile(this, "spi_slave_template.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            break;
        }
        return listGeneratables;
    }

    private IModule getModule() {
    	return this.module;
    }

    /**
     * If the template requires a list of initialisation functions this class
     * method should be used. The initialisation list will be available from the
     * template using '${initializers}'
     *
     * @param initFunctions
     *            the list of initialisation functions
     */
    public void addInitializers(String[] initFunctions) {
        // Stored under the key "initializers", replacing any earlier list.
        mProperties.put("initializers", initFunctions);
    }

    /**
     * Adds the driver properties and some frequently required additional
     * properties to the model.
     */
    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            // If the resource is missing, the error is only logged. The model is still built, just
            // without driver properties.
            InputStream is = getClass().getClassLoader().getResourceAsStream(propFile);
            if (is != null) {
                prop.load(is);
                is.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }

        // Every property is copied as a String and overwrites any earlier addItem value with the
        // same key.
        final Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            final String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

         // The device name comes from the currently open project.
         DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        //Add some metadata
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    /**
     * Adds the properties created by this Generator class to the model.
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model goes in first and putAll comes after, so this generator's entries win on
        // duplicate keys.
        super.addModel(properties);
        properties.putAll(mProperties);
    }

}
