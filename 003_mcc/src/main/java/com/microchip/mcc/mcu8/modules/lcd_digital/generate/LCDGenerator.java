package com.microchip.mcc.mcu8.modules.lcd_digital.generate;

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
 * This class is responsible for code generation.
 *
 */
public class LCDGenerator extends BaseGenerator {

    /**
     * Merged into the template model on every addModel call. Reusing a key in addItem or
     * addInitializers replaces the earlier value.
     */
    private final Map<String, Object> mProperties= new HashMap<>();

    /**
     * Adds a single property for generation.
     * @param item The name of the item.
     * @param value The value of the item.
     */
    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public Collection<IGeneratable> getItems() {

        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();

        // File names follow the module name in lower case, so module "LCD" yields "lcd.c" and
        // "lcd.h".
        listGeneratables.add(new BaseGenerationFile(this, "lcd_digital.c.ftl", "",  getModule().getName().toLowerCase() + ".c"));
        listGeneratables.add(new BaseGenerationFile(this, "lcd_digital.h.ftl", "",  getModule().getName().toLowerCase() + ".h"));

        return listGeneratables;
    }

    /** Adds the initializer function names to the generation model. */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    /**
     * Adds meta data to the generation model:
     * the driver properties, the module name and the selected device name.
     */
    public void addMetaData() {
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        // A missing or unreadable properties file is only logged. Generation carries on without
        // the driver properties.
        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this,"unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this,"unable to load prop file "+ propFile);
        }

        // put all properties in data model.
        Enumeration<?> e = prop.propertyNames();

        // Driver properties go in first, so the module-name and device keys below replace any
        // property with the same name.
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }
        DeviceDescription device= (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // Entries from this generator are added after the base model, so they override base
        // entries that share a key.
        super.addModel(properties);
        properties.putAll(mProperties);
    }

    /**
     * Global method to get the LCD Driver module.
     * @return the LCD Driver module
     */
    private IModule getModule() {
        return this.module;
    }

    /**
     * Sets the LCD Driver module.
     * @param module the LCD Driver module
     */
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

}
