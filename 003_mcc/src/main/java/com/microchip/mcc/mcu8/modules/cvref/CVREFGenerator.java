/*
 * Gathers the data model for the CVREF driver templates and names the source and header files
 * rendered from it. Callers set the module, then add entries with addItem and addMetaData;
 * addMetaData also copies every entry of a bundled properties file. getItems returns one
 * generation file per template, and addModel merges the collected entries into the model the base
 * class builds.
 */
package com.microchip.mcc.mcu8.modules.cvref;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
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

public class CVREFGenerator extends BaseGenerator {

    /**
     * Keys are unique, so a later put replaces an earlier one. Entries from the properties file
     * therefore override the module-name and device entries that addMetaData stores first.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {

        // Output names come from the lowercased module name, so a module named CVREF yields
        // cvref.c and cvref.h.
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // source
        listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "cvref.c.ftl", "",
                this.getModule().getName().toLowerCase() + ".c"));

        // header
        listGeneratables.add(new BaseGenerator.BaseGenerationFile(this, "cvref.h.ftl", "",
                this.getModule().getName().toLowerCase() + ".h"));


        return listGeneratables;
    }

    /**
     * addMetaData and getItems dereference this, so the module must be set before either of them
     * runs.
     */
    private IModule getModule() {
        return this.module;
    }

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    /**
     * Shares the initializers key with addItem, so whichever of the two calls runs last decides
     * the value.
     */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().
                getDevice().get();
        mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

        // update meta-data from property file
        setMetaDataFromPropertyFile();
    }

    /**
     * A missing resource gives a null stream and adds nothing. A read failure is logged and also
     * adds nothing, because copying starts only after load returns.
     */
    private void setMetaDataFromPropertyFile() {

        // get the byte-stream to the properties file
        try (final InputStream inputStream = this.getClass().getResourceAsStream(
                    "/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {

            // if the properties file exists
            if (inputStream != null) {

                Properties props = new Properties();

                // load the file
                props.load(inputStream);

                // add all properties from the properties file
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (final IOException e) {
            BaseLoggingService.Log.Error(this.getClass(), e.getMessage());
        }
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // putAll runs after the base model is filled, so entries here replace any base entries
        // that have the same key.
        super.addModel(properties);

        // add properties
        properties.putAll(mProperties);
    }
}
