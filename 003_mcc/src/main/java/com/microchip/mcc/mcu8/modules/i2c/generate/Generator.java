/*
 * Collects key/value pairs in a private map for FreeMarker templates and picks which driver files
 * to emit from a template version string. Callers fill the map with addItem, addInitializers and
 * addMetaData, and choose the version with setTemplateVersion. getItems then lists the output
 * files and also adds module-name keys. addModel copies the whole map over the base generator's
 * defaults, so anything stored here takes precedence in the template model.
 */
package com.microchip.mcc.mcu8.modules.i2c.generate;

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

public final class Generator extends BaseGenerator {

    /**
     * Starts empty, which matches no case in getItems, so no files are listed until
     * setTemplateVersion supplies one of the known names.
     */
    private String mTemplateVersion;
    /**
     * Shared by every adder; HashMap keeps one value per key, so the last put for a key wins.
     */
    private final Map<String, Object> mProperties;
    private final DebugHelper debugHelper = new DebugHelper();
    

    public Generator() {
        super();
        mTemplateVersion = "";
        mProperties = new HashMap<>();
    }

    /**
     * Stores the pair even when value is null, which HashMap allows; the debug message is only
     * built when logJavaToFTL reports logging is on.
     */
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
        if (debugHelper.logJavaToFTL()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL Key: ").append(item);
            sb.append(" Data:").append(value);
            debugHelper.logDebug(sb.toString());
        }
    }

    /**
     * Matched case-sensitively in getItems: "MasterPolled" selects the polled master files, while
     * "masterpolled" matches nothing and yields an empty list. A null here makes the later switch
     * throw NullPointerException.
     */
    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }

    /**
     * For a module named I2C1, "MasterPolled" yields i2c1_master.h and i2c1_master.c with an empty
     * folder argument, plus i2c1_master_example.h and .c under "/examples". The two master modes
     * share the example templates and differ only in the driver templates.
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        switch (mTemplateVersion) {
            case "MasterPolled":
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_polled.h.ftl", "", this.getModule().getName().toLowerCase() + "_master.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_polled.c.ftl", "", this.getModule().getName().toLowerCase() + "_master.c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.h.ftl", "/examples", this.getModule().getName().toLowerCase() + "_master_example.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.c.ftl", "/examples", this.getModule().getName().toLowerCase() + "_master_example.c"));
                break;
            case "MasterInterrupt":
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_interrupt.h.ftl", "", this.getModule().getName().toLowerCase() + "_master.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_interrupt.c.ftl", "", this.getModule().getName().toLowerCase() + "_master.c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.h.ftl", "/examples", this.getModule().getName().toLowerCase() + "_master_example.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.c.ftl", "/examples", this.getModule().getName().toLowerCase() + "_master_example.c"));
                break;
            case "SlaveInterrupt":
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_slave_interrupt.h.ftl", "", this.getModule().getName().toLowerCase() + "_slave.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_slave_interrupt.c.ftl", "", this.getModule().getName().toLowerCase() + "_slave.c"));
                break;
            // SlavePolled shares the default branch, so like any unknown version it produces no
            // files.
            case "SlavePolled":
            default:
                break;
        }
        // Runs whatever the version, even when the list is empty, so these keys are in the model
        // after getItems even if addMetaData never ran.
        mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());

        return listGeneratables;
    }

    private IModule getModule() {
        return this.module;
    }
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    /**
     * A properties file that cannot be found or read is logged, not thrown, so generation
     * continues with whatever keys loaded, and the device and module keys below are still added.
     */
    public void addMetaData() {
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

        // add properties to FreeMarker taxonomy
        for (Enumeration<?> e = prop.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }
        
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        // For a module named i2c1, moduleInstance and moduleNameUpperCase are both "I2C1" and
        // moduleNameLowerCase is "i2c1".
        mProperties.put("moduleInstance", this.getModule().getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }
    
    /**
     * Defaults go in first and putAll second, so a module key with the same name as a default
     * replaces it; swapping the two lines would let the defaults win.
     */
    @Override
    protected void addModel(Map<String, Object> properties) {
        // Add everything from map to properties, used to pass data to FreeMarker template

        super.addModel(properties);           // load all defaults
        properties.putAll(mProperties);       // add module properties
    }

}
