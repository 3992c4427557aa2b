/*
 * Gathers the template model properties for one MSSP instance and picks the FreeMarker template
 * files to render. Callers set a template version and an instance, and add items, initializer
 * names and metadata into one shared map. getItems turns the version into a .c/.h template pair
 * whose output files are named after the instance. addModel copies the shared map into the model
 * the templates receive.
 */
package com.microchip.mcc.mcu8.modules.mssp_v2;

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

public class MSSP_v2Generator extends BaseGenerator {

    /**
     * Shared store for addItem, addInitializers and addMetaData; a later put under the same key
     * replaces the earlier value.
     */
    private final Map<String, Object> mProperties;
    private String mTemplateVersion = "";
    private String instance = "";

    public MSSP_v2Generator() {
        super();
        mProperties = new HashMap<>();
    }

    public void addItem(String item, Object value) {
        mProperties.put(item, value);
    }

    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    /**
     * For example, "SPI_MASTER" with instance "1" renders spi_master_template.c.ftl and
     * spi_master_template.h.ftl into spi1.c and spi1.h. The default "" or any unknown version
     * returns an empty list, so nothing is generated.
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        switch (mTemplateVersion) {
            case "SPI_MASTER":
                listGeneratables.add(new BaseGenerationFile(this, "spi_master_template.c.ftl", "", "spi" + instance + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "spi_master_template.h.ftl", "", "spi" + instance + ".h"));
                break;
            case "SPI_SLAVE":
                listGeneratables.add(new BaseGenerationFile(this, "spi_slave_template.c.ftl", "", "spi" + instance + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "spi_slave_template.h.ftl", "", "spi" + instance + ".h"));
                break;
            case "I2C_MASTER":
                listGeneratables.add(new BaseGenerationFile(this, "i2c_master_template.c.ftl", "", "i2c" + instance + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "i2c_master_template.h.ftl", "", "i2c" + instance + ".h"));
                break;
            case "I2C_SLAVE":
                listGeneratables.add(new BaseGenerationFile(this, "i2c_slave_template.c.ftl", "", "i2c" + instance + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "i2c_slave_template.h.ftl", "", "i2c" + instance + ".h"));
                break;
            // place other FreeMarker files here
            default:
                break;

        }
        return listGeneratables;
    }

    private IModule getModule() {
        return this.module;
    }

    public void addInitializers(String[] initFunctions) {
        // Stored under "initializers" as the raw array, where it can be replaced by a property of
        // the same name.
        mProperties.put("initializers", initFunctions);
    }

    /**
     * Loads the driver properties from the classpath. If the file is missing or loading throws,
     * the error is logged and the method goes on with whatever properties were read, then adds the
     * module and device names.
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
        // Each property is copied as a String and replaces any earlier item with the same key.
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        // For example, a module named "MSSP1" gives "mssp1" and "MSSP1".
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());

        mProperties.put("selectedDevice", device.getName());

    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // putAll runs after super.addModel, so this generator's entries override base entries that
        // share a key.
        properties.putAll(mProperties);
    }

}
