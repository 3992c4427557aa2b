/*
 * Collects named values for the DMA templates and maps the module's type and version to a source
 * and header template pair. Callers set the module, call addMetaData, then add items; addModel
 * later copies every collected value into the template model over the base entries. getItems
 * returns the generation files, each named dma<instance> with a .c or .h extension.
 */
package com.microchip.mcc.mcu8.modules.dma;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
import com.microchip.mcc.core.moduleController.BasePeripheralController;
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

public class DMAGenerator extends BaseGenerator {

    //##############################################################################
    private final Map<String, Object> mProperties = new HashMap();

    public void addItem(final String item, final Object value) {
        mProperties.put(item, value);
    }

    public java.util.Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList();
        // Type and version come from the device's description of this module, not from anything
        // added through addItem.
        PeripheralModuleDescription dmaDescription = 
            ((PeripheralModule) getModule()).getModuleDescription();
        String version = dmaDescription.getVersion();
        String type = dmaDescription.getType();

        String sourceTemplate;
        String headerTemplate;

        
        // The type check ignores case; any type other than dma_8bit yields no files.
        if(type.equalsIgnoreCase("dma_8bit") ) {
           
            // Version v1 pairs the v1 source and header templates, each generating dma<instance>.c
            // or .h, e.g. "dma1.c" and "dma1.h".
            if (version.equalsIgnoreCase("v1") ) {
                sourceTemplate = "dma_8bit_v1.c.ftl";
                headerTemplate = "dma_8bit_v1.h.ftl";
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(
                    this, sourceTemplate, "", 
                    new StringBuilder("dma").append( (((BasePeripheralController) 
                    getModule().getController()).getInstance()) )
                    .append(".c").toString()));
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(
                    this, headerTemplate, "", 
                    new StringBuilder("dma").append( (((BasePeripheralController) 
                    getModule().getController()).getInstance()) )
                    .append(".h").toString()));
            } 
            else if (version.equalsIgnoreCase("v3") ) {
                sourceTemplate = "dma_8bit_v3.c.ftl";
                headerTemplate = "dma_8bit_v3.h.ftl";
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(
                    this, sourceTemplate, "", 
                    new StringBuilder("dma").append(
                    (((BasePeripheralController) getModule().getController()).getInstance()) )
                    .append(".c").toString()));
                listGeneratables.add(new BaseGenerator.BaseGenerationFile(
                    this, headerTemplate, "", 
                    new StringBuilder("dma").append(
                    (((BasePeripheralController) getModule().getController()).getInstance()) )
                    .append(".h").toString()));
            }
        }
        return listGeneratables;
    }
    //##############################################################################

    //##############################################################################
    private IModule getModule() {
       return module;
    }
    //##############################################################################

    //##############################################################################
    public void addInitializers(final String[] initFunctions) {
        // Stored under the single key "initializers", replacing any earlier array.
        mProperties.put("initializers", initFunctions);
    }
    //##############################################################################

    //##############################################################################
    public void addMetaData() {
        Properties prop = new Properties();
        // Loaded from the classpath through this class's loader.
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";
        
        InputStream inputStream;

        try {
            inputStream = this.getClass().getClassLoader().
                    getResourceAsStream(propFile);
            // A missing resource is logged and leaves the Properties empty, so no metadata keys
            // are added but generation continues.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " 
                + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " 
            + ex.getMessage());
        }
        Enumeration<?> e = prop.propertyNames();

        // Each property becomes a template value; these go in first, so any item of the same name
        // added later wins.
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }
        DeviceDescription device = 
        (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        // Both case forms of the module name are stored so templates need not convert it, e.g.
        // "dma" and "DMA".
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

    }
    //##############################################################################

    //##############################################################################
    @Override
    protected void addModel(final Map<String, Object> properties) {
        super.addModel(properties);
        // Copying after the base model means collected values override any base entry of the same
        // name.
        properties.putAll(mProperties);
    }
    //##############################################################################
}
