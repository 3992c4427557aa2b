/*
 * Collects named values in one map for the code templates, and picks which header and source
 * templates to render. Callers fill the map through addItem, addInitializers and addMetaData, and
 * set the template version. getItems turns that version into a pair of output files named after
 * the module. addModel copies the whole map over the model after the base class has filled it.
 * Each put replaces an earlier value, so the last writer of a key wins.
 */
package com.microchip.mcc.mcu8.modules.tu.generate;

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

public  final class Generator extends BaseGenerator {

    /**
     * Template values keyed by name. addItem, addInitializers and addMetaData write to it, and
     * addModel copies it out.
     */
    private final Map<String, Object> mProperties;
    /**
     * Chooses the template pair in getItems. The empty default matches no case, so no files are
     * listed until it is set.
     */
    private String mTemplateVersion="";
    private String mModuleName="";
    private final DebugHelper debugHelper = new DebugHelper();

    public String getmModuleName() {
        return mModuleName;
    }

    public void setmModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public Generator() {
        mProperties = new HashMap<>();
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
        if(debugHelper.logJavaToFTL()){
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL Key: ").append(item);sb.append(" Data:").append(value);
            debugHelper.logDebug(sb.toString());
        }
    }

    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }
    
    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // Only the two exact strings below select templates, and any other value yields an empty
        // list. A null version would throw NullPointerException, as a switch on a null String
        // does.
        switch (mTemplateVersion) {
            case "DEFALUT_MODE":
                // For a module named TU1 the outputs are tu1.h and tu1.c.
                listGeneratables.add(new BaseGenerationFile(this, "templates/tu.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/tu.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                break;
            case "CHAINING_MODE":
                listGeneratables.add(new BaseGenerationFile(this, "templates/tu_chaining.h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/tu_chaining.c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                break;
            default:
                break;
        }
        return listGeneratables;
    }
    
    
    private IModule getModule() {
        return module;
    }

    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }    
    
    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";

        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            // A missing resource is only logged. The method goes on with an empty property set, so
            // the module names and device are still added.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }

        // Each property from the file becomes a template value. The puts below run later, so they
        // win on a clash of keys.
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();

        mProperties.put("moduleInstance", this.getModule().getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", this.getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", this.getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }    

    @Override
    protected void addModel(Map<String, Object> properties) {
        // Base entries go in first so that this generator's values replace any with the same key.
        super.addModel(properties); 
        properties.putAll(mProperties);
    }
}
