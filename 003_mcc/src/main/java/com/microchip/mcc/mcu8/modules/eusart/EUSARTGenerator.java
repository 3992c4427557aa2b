/*
 * Supplies source-generation inputs for one EUSART module: which template files to render and the
 * data model they receive. Callers fill mProperties through addItem, addInitializers and
 * addMetaData. When the base class builds a model it calls addModel, which lays these entries over
 * the base entries. getItems picks a synchronous or asynchronous template pair from the string set
 * by setTemplateVersion.
 */
package com.microchip.mcc.mcu8.modules.eusart;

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

public class EUSARTGenerator extends BaseGenerator {

    /**
     * Values collected for the template model; a later put with the same key replaces an earlier
     * one, including values read from the properties file.
     */
    private final Map<String, Object> mProperties;
    private String mTemplateVersion = "";

    public EUSARTGenerator() {
        mProperties = new HashMap<>();
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // Only the exact string SYNC selects the sync templates; the default empty string and any
        // other value fall through to the async pair. Output names lowercase the module name, so
        // EUSART1 gives eusart1.c and eusart1.h. A null version makes this switch throw, as any
        // switch on a null String does.
        switch (mTemplateVersion) {
            case "SYNC":
                listGeneratables.add(new BaseGenerationFile(this, "eusart_sync.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "eusart_sync.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                break;
            default:
                listGeneratables.add(new BaseGenerationFile(this, "eusart_async.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "eusart_async.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                break;
        }

        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    /**
     * Stored under the initializers key as the array itself.
     */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        // If the resource is missing or fails to load, the error is logged and the empty
        // Properties object still flows on, so only the module-name and device entries get added.
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }
        // Collect properties from the properties file
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        // Reads the current project's device; its name is stored as selectedDevice.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());

        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // putAll runs after super.addModel, so entries collected here override base entries with
        // the same key.
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
