/*
 * Builds the COG driver's source and header files from templates and supplies the data those
 * templates read. The constructor seeds a shared property map with the project's device name.
 * addItem and addMetaData add further entries, the latter adding the module name in two cases plus
 * every key of a bundled properties file. addModel then merges the map into the base model.
 * Entries must be added before the model is built for templates to see them. getItems lists two
 * outputs named after the module.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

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

public class COGGenerator extends BaseGenerator {
    /**
     * Single map shared by all methods; a later put with an existing key replaces the earlier
     * value.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public COGGenerator() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice()
                .get();
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    public void setModule(IModule module) {
        // Only delegates to the base class.
        super.setModule(module);
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Runs after the base entries, so a key in mProperties overwrites a base model key of the
        // same name.
        properties.putAll(mProperties);
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // Output names come from the lower-cased module name: a module named COG1 gives cog1.c and
        // cog1.h.
        listGeneratables.add(new BaseGenerationFile(this, "cog.c.ftl", "", module.getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "cog.h.ftl", "", module.getName().toLowerCase() + ".h"));

        return listGeneratables;
    }

    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        // Loaded after the name keys, so a file key with the same name as one of them replaces it.
        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile() {
        // An absolute classpath path; try-with-resources closes the stream on every exit.
        try (InputStream inputStream = this.getClass().getResourceAsStream(
                    "/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // If the resource is absent, getResourceAsStream returns null and no file entries are
            // added, with no error reported.
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                // Copies each key with its string value into the shared map.
                for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements();) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {
            // The copy loop runs only after load returns, so a failed load adds nothing. The error
            // is printed and generation continues without those keys.
            e.printStackTrace();
        }
    }

}
