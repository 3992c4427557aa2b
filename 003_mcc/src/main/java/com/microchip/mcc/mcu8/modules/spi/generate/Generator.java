/*
 * Gathers template data for SPI driver generation and picks the FreeMarker templates that produce
 * the driver's .c and .h files. Callers fill one shared key/value map through addItem,
 * addInitializers and addMetaData, and choose the template pair with setTemplateVersion. getItems
 * then builds the file list from that choice and the module name. addModel copies the whole map
 * into the template model. Later writes to a key replace earlier ones, so the order of these calls
 * decides which value the templates see.
 */
package com.microchip.mcc.mcu8.modules.spi.generate;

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
     * Holds every value meant for the templates; addModel copies it as a whole, so entries added
     * after that copy are not in that model.
     */
    private final Map<String, Object> mProperties;
    /**
     * Empty by default, which matches no case in getItems, so no files are generated until a known
     * version is set.
     */
    private String mTemplateVersion = "";
    private final DebugHelper debugHelper = new DebugHelper();

    public Generator() {
        mProperties = new HashMap<>();
    }

    /**
     * Puts the value into the shared map under the given key, replacing any earlier value, and
     * logs the pair only when Java-to-FTL debug logging is on.
     */
    public void addItem(final String item, final Object value) {
        mProperties.put(item, value);
        if (debugHelper.logJavaToFTL()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL Key: ").append(item);
            sb.append(" Data:").append(value);
            debugHelper.logDebug(sb.toString());
        }
    }

    public void setTemplateVersion(final String templateVersion) {
        this.mTemplateVersion = templateVersion;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // Master and slave variants share one template pair each; any other value, including the
        // empty default, leaves the list empty. For a module named "SPI1" the outputs are spi1.c
        // and spi1.h.
        switch (mTemplateVersion) {
            case "MasterInterrupt":
            case "SlaveInterrupt":
                listGeneratables.add(new BaseGenerationFile(this,
                        "templates/spi_interrupt.c.ftl", "",
                        getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this,
                        "templates/spi_interrupt.h.ftl", "",
                        getModule().getName().toLowerCase() + ".h"));
                break;
            case "MasterPolled":
            case "SlavePolled":
                listGeneratables.add(new BaseGenerationFile(this,
                        "templates/spi_polled.c.ftl", "",
                        getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this,
                        "templates/spi_polled.h.ftl", "",
                        getModule().getName().toLowerCase() + ".h"));
                break;
            default:
        }

        // These keys are written here as well as in addMetaData, so the templates get them even
        // when addMetaData was never called.
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());

        return listGeneratables;
    }

    private IModule getModule() {
        return module;
    }

    public void addInitializers(String[] intitFunctions) {
        mProperties.put("initializers", intitFunctions);
    }

    /**
     * Loads driver properties from a classpath resource, copies every entry into the shared map,
     * then adds module and device identity keys.
     */
    public void addMetaData() {
        final Properties prop = new Properties();
        final String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        try {
            final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);
            // A missing resource or a failed load is only logged; the method goes on with whatever
            // entries were read, possibly none.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }

        final Enumeration<?> e = prop.propertyNames();

        while (e.hasMoreElements()) {
            final String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());

        // These puts follow the properties copy, so they override any same-named key from the
        // file.
        mProperties.put("moduleInstance", getModule().getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }

    @Override
    protected void addModel(Map<String, Object> mModel) {

        // The base model is filled first, and putAll then lets this generator's entries replace
        // base entries that have the same key.
        super.addModel(mModel);

        mModel.putAll(mProperties);

    }

}
