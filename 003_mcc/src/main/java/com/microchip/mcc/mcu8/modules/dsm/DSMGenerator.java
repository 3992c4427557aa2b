/*
 * Gathers the model values for DSM code generation and chooses which .ftl templates to render.
 * Callers set the template version and add items, initializers and metadata into one shared map.
 * addModel then copies that map into the properties that the base generator builds. getItems turns
 * the version into one .c and one .h output, each named after the module in lower case.
 */
package com.microchip.mcc.mcu8.modules.dsm;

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

public class DSMGenerator extends BaseGenerator {

    
    /**
     * Empty until setTemplateVersion is called. An empty or unrecognised version falls to the
     * default branch in getItems.
     */
    private String templateVersion = "";
    
    /**
     * A later put with the same key replaces the earlier value. Because addModel copies this map
     * after the base class has filled its properties, these values override any base entries with
     * the same key.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void setTemplateVersion(final String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void addItem(final String item, final Object value) {
        mProperties.put(item, value);
    }

    @Override
    public Collection<IGeneratable> getItems() {
        final List<IGeneratable> listGeneratables = new ArrayList<>();
        
        // Example: for a module named DSM1 with version v0, this renders dsm_v0.c.ftl to dsm1.c
        // and dsm_v0.h.ftl to dsm1.h. Version v3, and any other version, uses dsm.c.ftl and
        // dsm.h.ftl with the same output names.
        switch(templateVersion) {
            case "v0" : {
                listGeneratables.add(new BaseGenerationFile(this, "dsm_v0.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "dsm_v0.h.ftl", "", getModule().getName().toLowerCase() + ".h"));                
                break;
            }
            case "v3" : {
                listGeneratables.add(new BaseGenerationFile(this, "dsm.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "dsm.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                break;
            }
            default : {
                listGeneratables.add(new BaseGenerationFile(this, "dsm.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "dsm.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                break;
            }
        }
        
        return listGeneratables;
    }

    private IModule getModule() {
        return this.module;
    }

    @Override
    public void setModule(final IModule module) {
        super.setModule(module);
    }

    /**
     * Stored under the key initializers. A second call replaces the earlier array.
     */
    public void addInitializers(final String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        // If the resource is missing or loading throws, the error is logged and prop stays empty
        // or only partly filled. The loop below then copies whatever was read, and the module name
        // and device keys are still added.
        final Properties prop = new Properties();
        final String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);

            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            }
            else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        }
        catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            // File keys become model keys exactly as written, so a file entry named
            // moduleNameLowerCase, moduleNameUpperCase or selectedDevice is overwritten by the
            // puts below.
            String key = (String) e.nextElement();
            this.mProperties.put(key, prop.getProperty(key));
        }

        // Reads the project's selected device, whose name becomes the selectedDevice model value.
        final DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
                        
        this.mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        this.mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
        this.mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(final Map<String, Object> properties) {
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
