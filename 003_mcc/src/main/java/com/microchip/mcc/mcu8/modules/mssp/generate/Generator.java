/*
 * Collects the key/value data that FreeMarker templates are rendered with, and chooses which MSSP
 * driver templates to render. Callers fill the shared mProperties map through addItem,
 * addInitializers and addMetaData, and pick a template set with setTemplateVersion and
 * setmModuleName before getItems builds the file list. addModel copies every collected entry into
 * the model it is given, after the base class entries. Both getItems and addMetaData write
 * moduleNameLowerCase and moduleNameUpperCase, so whichever of them runs last decides those
 * values.
 */
package com.microchip.mcc.mcu8.modules.mssp.generate;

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

/**
 * Creates the files needed to be generated.
 *
 * @see BaseGenerator
 *
 */
final public class Generator extends BaseGenerator {

    /**
     * Every value handed to the templates is stored here and addModel copies the map out, so a
     * later put under the same key replaces the earlier value.
     */
    private final Map<String, Object> mProperties;
    /**
     * Chooses the template set in getItems; the empty default matches no case, so getItems returns
     * an empty list until setTemplateVersion is called.
     */
    private String mTemplateVersion = "";
    /**
     * Used in lower case to build output file names in getItems. It must be non-null when getItems
     * runs, because toLowerCase is called on it.
     */
    private String mModuleName = "";
    
    private final DebugHelper debugHelper = new DebugHelper();

    
    public String getmModuleName()
    {
        return mModuleName;

    }
    public void setmModuleName(String mModuleName)
    {
        this.mModuleName = mModuleName;

    }

    ///< Use a local hash map which will hold all the data we're going to push to FreeMarker.
    public Generator() {
        mProperties = new HashMap<>();
    }

    /**
     * Adds a pair to the key/value HashMap.
     *
     * @param item	The name we'll use to reference the data in FreeMarker
     * @param value	The data we want FreeMarker to have access to
     */
    public void addItem(final String item, final Object value) {
        mProperties.put(item, value);
         // Logging is optional and does not change the map; a null value is appended by
         // StringBuilder as the text null.
         if(debugHelper.logJavaToFTL()){
            StringBuilder sb = new StringBuilder(); 
            sb.append("Java->FTL Key: ").append(item);
            sb.append(" Data:").append(value);
            debugHelper.logDebug(sb.toString());
        }

    }
    
   /**
    * Must be called before getItems. The string must match a case label exactly, such as
    * i2cMasterInterrupt, or no files are produced.
    */
   public void setTemplateVersion(String templateVersion) {
        this.mTemplateVersion = templateVersion;
    }
    

    /**
     * Selects the templates to generate for the current template version.
     *
     * @return A collection of files for this generator
     */
    public Collection<IGeneratable> getItems() {
        // A new list is built on every call; an unknown or empty template version leaves it empty,
        // but the two module-name entries below are still written.
        List<IGeneratable> listGeneratables = new ArrayList<>();
        
        
        switch (mTemplateVersion) {
            case "i2cMasterPolled": {
                
                // Example: module name MSSP1 gives mssp1_master.h and mssp1_master.c, plus
                // mssp1_master_example.h/.c with the /examples argument. The polled and interrupt
                // master cases differ only in their driver templates.
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_polled.h.ftl", "", getmModuleName().toLowerCase() + "_master.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_polled.c.ftl", "", getmModuleName().toLowerCase() + "_master.c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.h.ftl", "/examples", getmModuleName().toLowerCase() + "_master_example.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.c.ftl", "/examples", getmModuleName().toLowerCase() + "_master_example.c"));
                break;
            }
            case "i2cMasterInterrupt": {
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_interrupt.h.ftl", "", getmModuleName().toLowerCase() + "_master.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_interrupt.c.ftl", "", getmModuleName().toLowerCase() + "_master.c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.h.ftl", "/examples", getmModuleName().toLowerCase() + "_master_example.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_master_example.c.ftl", "/examples", getmModuleName().toLowerCase() + "_master_example.c"));
                break;
            }
            case "i2cSlavePolled": {
                break;
            }
            case "i2cSlaveInterrupt": {
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_slave_interrupt.h.ftl", "", getmModuleName().toLowerCase() + "_slave.h"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/i2c_slave_interrupt.c.ftl", "", getmModuleName().toLowerCase() + "_slave.c"));
                break;
            }
            // Master and slave SPI share one template pair and produce name.c and name.h, e.g.
            // mssp1.c and mssp1.h.
            case "spiMasterInterrupt":
            case "spiSlaveInterrupt":{
                
                listGeneratables.add(new BaseGenerationFile(this, "templates/spi_interrupt.c.ftl", "", getmModuleName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/spi_interrupt.h.ftl", "", getmModuleName().toLowerCase() + ".h"));
                break;
            }
            case "spiMasterPolled" :
            case "spiSlavePolled" :{
                
                
                listGeneratables.add(new BaseGenerationFile(this, "templates/spi_polled.c.ftl", "", getmModuleName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/spi_polled.h.ftl", "", getmModuleName().toLowerCase() + ".h"));
                break;
            }
         
            default:
                break;
        }
        
        
        // Taken from mModuleName; addMetaData writes the same keys from the module's own name.
        mProperties.put("moduleNameLowerCase", getmModuleName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getmModuleName().toUpperCase());
        
        return listGeneratables;
    }

    ///< Shorthand method to get our module out of the base class
    private IModule getModule() {
        // addMetaData calls getName on this, so the base class module must be set before
        // addMetaData runs.
        return module;
    }

    /**
     * A second call replaces the stored array rather than appending to it.
     */
    public void addInitializers(String[] initFunctions) {
        mProperties.put("initializers", initFunctions);
    }

    /// Adds all the project meta data required for the file header.
    public void addMetaData() {
      
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/mcu8/resources/DriverProperties.properties";        
        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(propFile);

            // A missing resource is only logged; prop then stays empty, the loop below adds
            // nothing, and the method goes on.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            // Any exception while loading is logged and swallowed, so the device and module
            // entries are still added.
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }
       
        // Each property name becomes a model key with its string value and replaces any entry
        // already stored under that key.
        Enumeration<?> e = prop.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                mProperties.put(key, prop.getProperty(key));
            }
            
            
        // The device of the current project supplies the selectedDevice entry.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        
       mProperties.put("moduleInstance", getModule().getName().toUpperCase());
       mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
       mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
       mProperties.put("selectedDevice", device.getName() );
            
       
    }

    

    /**
     * The model is the data context, in the form of a Map
     *
     * @param model the data context to fill
     */
    @Override
    protected void addModel(Map<String, Object> model) {
        // putAll runs after the base model is filled, so a key in mProperties overrides a base
        // entry of the same name.
        super.addModel(model);
        model.putAll(mProperties);
    }
}
