/*
 * Collects key/value data for the CAN FreeMarker templates and declares the three files they
 * generate. Values arrive through addItem, addInitializers and addMetaData and go into one shared
 * map. addModel then copies that map into the model after the base entries, so a key set here
 * replaces a base entry of the same name. Within the map a later put wins, so call order decides
 * which value a repeated key keeps.
 */
package com.microchip.mcc.mcu8.modules.canfd.generate;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.mcu8.common.helpers.DebugHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings("checkstyle:JavadocMethod")
public final class Generator extends BaseGenerator {

    /**
     * Shared by all the adding methods; HashMap accepts null values, so addItem can store null
     * data.
     */
    private final Map<String, Object> mProperties;
    private String mTemplateVersion = "";
    private final DebugHelper debugHelper;

    /**
     * Constructor
     */
    public Generator() {
        this.debugHelper = new DebugHelper();
        mProperties = new HashMap<>();
    }

    /**
     * Adds a pair of property/content to the generator file. Properties which exist already will be
     * overwritten. <p>This pair of data must be added before calling the method
     * <code>getItems</code>.
     *
     * @param item Adding item
     * @param data Adding data
     */
    @SuppressWarnings("squid:S2259") //value could be null, false positive: data is declared as Object
    public void addItem(String item, Object data) {
        mProperties.put(item, data);

        // Check if debug is enabled
        if (this.debugHelper.logJavaToFTL()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL Key: ");
            sb.append(item);
            sb.append(" Data:");
            sb.append(data);

            this.debugHelper.logDebug(sb.toString());
        }
    }

    public void setTemplateVersion(String templateVersion) {
        this.mTemplateVersion = templateVersion;
    }

    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listGeneratables = new ArrayList<>();

        // File names follow the module name in lower case: a module named CAN1 produces can1.h and
        // can1.c, while can_types.h keeps one fixed name.
        listGeneratables.add(new BaseGenerationFile(this,
                "templates/can.h.ftl", "", getModule().getName().toLowerCase() + ".h"));

        listGeneratables.add(new BaseGenerationFile(this,
                "templates/can_types.h.ftl", "", "can_types.h"));

        listGeneratables.add(new BaseGenerationFile(this,
                "templates/can.c.ftl", "", getModule().getName().toLowerCase() + ".c"));

        return listGeneratables;
    }

    private IModule getModule() {
        return this.module;
    }

    public void addInitializers(String[] initFunctions) {
        // Stores the array reference itself, so later changes to the caller's array show up in the
        // model.
        this.mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {

        /** Load properties */
        final Properties prop = new Properties();
        final String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            // getResourceAsStream returns null when the resource is absent. In that case only an
            // error is logged and prop stays empty, so the loop below copies nothing.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            // Any load failure is logged, and the method goes on to add the module and device
            // keys.
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }

        /*Transfer to generator*/
        final Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            final String key = (String) e.nextElement();
            // Property keys overwrite any addItem values with the same name, and the module and
            // device keys put afterwards overwrite them in turn.
            this.mProperties.put(key, prop.getProperty(key));
        }

        /*Configuration properties*/
        DeviceDescription device = ((DeviceDescription)ServiceFactory.getProjectService().getProject().getDevice().get());

        /*Module name to the generator*/
        this.mProperties.put("moduleInstance", getModule().getName().toUpperCase());
        // moduleInstance and moduleNameUpperCase hold the same upper-case name (can1 becomes
        // CAN1), and this key holds the lower-case form alongside them.
        this.mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        this.mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        this.mProperties.put("selectedDevice", device.getName());

    }

    /**
     * Adds the model to the generated templates.
     *
     * @param properties
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Calling putAll after super.addModel lets this generator's entries win over base model
        // entries with the same key.
        properties.putAll(this.mProperties);
    }
}
