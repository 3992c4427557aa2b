package com.microchip.mcc.modules.RN487xDriverLibrary.generate;

import com.microchip.mcc.common.helpers.DebugHelper;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The <code>Generator</code> class contains the code generation instructions:<br>
 *  <p><br>
 *  The Task:
 *  <ul>
 *  <li> Define which FTL's will be used to generate code.
 *  <li> Define the target directory code will be generated.
 *  </ul>
 *  <p>
 *  The mProperties HashMap is where the custom data is mapped and passed into the FreeMarker(FTL) file.
 *  It also holds the driver.properties keys.
 */
public final class Generator extends BaseGenerator {

    /** Properies to add to the freemarker model. */
    private final Map<String, Object> mProperties;

    /** Current version of the driver template. */
    private String mTemplateVersion = "";

    /** The Debug Helper object. */
    private final DebugHelper debugHelper = new DebugHelper();

    /**
     * Constructor of the <code>Generator</code> class.
     */
    public Generator() {
        super();
        // Create the property map.
        mProperties = new HashMap<String, Object>();
    }

    /** Adds an item to the freemarker property map; used from DataToTemplate.
     *
     * @param item - item to add to the freemarker property map
     * @param value - value of item to add
     */
    public void addItem(String item, Object value) {
        // A repeated key replaces the earlier value, so the last call for a name wins; a null
        // value is stored too, since HashMap accepts null.
        mProperties.put(item, value);

        // The log text is built only when the debug flag is on, so normal generation does no
        // string work here.
        if (debugHelper.logJavaToFTL()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL Key: ").append(item);
            sb.append(" Data:").append(value);
            debugHelper.logDebug(sb.toString());
        }

    }

    /**
     * Method sets the template version.
     *
     * @param templateVersion Version of the template for this instance.
     */
    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }

    /** Gets the items this class generates.
     *
     * @return file list to build
     */
    public Collection<IGeneratable> getItems() {
        // A new list on each call: the four driver files are always listed, and the example pair
        // only for the two known example choices.
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        // Driver Library
        listGeneratables.add(new BaseGenerationFile(this,
                "rn4870-1-ble-module/rn487x_sourceFtl/rn487x/rn487x.c.ftl", "/rn487x", "rn487x.c"));

        listGeneratables.add(new BaseGenerationFile(this,
                "rn4870-1-ble-module/rn487x_sourceFtl/rn487x/rn487x.h.ftl", "/rn487x", "rn487x.h"));

        // Interface Files
        listGeneratables.add(new BaseGenerationFile(this,
                "rn4870-1-ble-module/rn487x_sourceFtl/rn487x/rn487x_interface.c.ftl", "/rn487x", "rn487x_interface.c"));

        listGeneratables.add(new BaseGenerationFile(this,
                "rn4870-1-ble-module/rn487x_sourceFtl/rn487x/rn487x_interface.h.ftl", "/rn487x", "rn487x_interface.h"));

        // The example choice is read from the token manager, not from mProperties, so it does not
        // depend on updateData having run. A token manager of another type throws
        // ClassCastException here.
        CustomTokenManager customTokenManager = (CustomTokenManager) this.getModule().getController().getTokenManager();

        // Example files
        if (customTokenManager.getValueForCustomKeyByName("comboSelectExample").equals(
                "exampleTransparentSerial")) {

            // Both example choices list the same templates and output names. Any other value
            // generates no example files. The lookup must return a non-null string, because equals
            // is called on it.
            listGeneratables.add(new BaseGenerationFile(this,
                    "rn4870-1-ble-module/rn487x_sourceFtl/examples/rn487x_example.h.ftl", "/examples", "rn487x_example.h"));

            listGeneratables.add(new BaseGenerationFile(this,
                    "rn4870-1-ble-module/rn487x_sourceFtl/examples/rn487x_example.c.ftl", "/examples", "rn487x_example.c"));

        } else if (customTokenManager.getValueForCustomKeyByName("comboSelectExample").equals(
                "exampleBasicDataExchange")) {

            listGeneratables.add(new BaseGenerationFile(this,
                    "rn4870-1-ble-module/rn487x_sourceFtl/examples/rn487x_example.h.ftl", "/examples", "rn487x_example.h"));

            listGeneratables.add(new BaseGenerationFile(this,
                    "rn4870-1-ble-module/rn487x_sourceFtl/examples/rn487x_example.c.ftl", "/examples", "rn487x_example.c"));
        }

        return listGeneratables;
    }

    /** Gets the definition of the module that owns this generator.
     *
     * @return The module
     */
    private IModule getModule() {
        // Returns the module field inherited from BaseGenerator.
        return this.module;
    }

    /**
     * Adds the initialization functions to the freemarker property map.
     *
     * @param initFunctions array of functions that will be used to initialize
     *            the created item
     */
    public void addInitializers(String[] initFunctions) {
        // Add the initialization functions to the property map.
        mProperties.put("initializers", initFunctions);
    }

    /** Additional data to pass to freemarker for the dynamic generation of this module.
     */
    public void addMetaData() {

        // Store driver.properties data in freemarker
        Properties prop = new Properties();

        // Class-loader resource names are resolved from the classpath root, so this path has no
        // leading slash.
        String propFile = "com/microchip/mcc/resources/driver.properties";
        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            // A missing file or a failed load is only logged. The loop below then copies nothing,
            // and generation goes on without the driver.properties keys.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception exception) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + exception.getMessage());
        }
        // propertyNames also covers keys from default properties, and each value is stored as the
        // String from getProperty.
        Enumeration<?> names = prop.propertyNames();
        while (names.hasMoreElements()) {
            String key = (String) names.nextElement();
            // These keys share the map with addItem, so a later addItem with the same name
            // overrides a property, and the keywords below override same-named properties.
            mProperties.put(key, prop.getProperty(key));
        }

        // Additional information about the project from the project service
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        // Keywords for the Freemarker template
        mProperties.put("moduleInstance", this.getModule().getName().toUpperCase());
        // moduleInstance and moduleNameUpperCase hold the same value. The case uses the default
        // locale, so a module named Rn487x gives RN487X and rn487x.
        mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    /**
     * Associating values to freemarker properties names.
     *
     * @param properties the properties - freemarker model
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        // Base entries go in first, so putAll lets a key in mProperties override a base model key
        // of the same name.
        super.addModel(properties);

        properties.putAll(mProperties);
    }
}
