package com.microchip.mcc.mcu8.modules.ccp;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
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

/**
 * This class is a CCP Generator Class which generates CCP Generators for various CCP Modes (Capture, Compare, PWM)
 *
 */
public class CCPGenerator extends BaseGenerator {
    private final Map<String, Object> mProperties;
    private String mode;
    private String instanceNumber = "";
    
    /**
     * Creates the generator and stores the selected device name
     */
    public CCPGenerator() {
        mProperties = new HashMap<>();
        // The device name is read once, at construction. A device changed later is not reflected
        // in "selectedDevice".
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get ();
        mProperties.put("selectedDevice", device.getName());
    }
    
    /**
     * Function to set instance number
     * @param instanceNumber
     */
    public void setInstanceNumber (String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }
    
    /**
     * Function to set CCP mode
     * @param mode
     */
    public void setMode (String mode) {
        this.mode = mode;
    }
        
    /**
     * Function to set the given module of CCP module
     * @param module
     */
    @Override
    public void setModule (IModule module) {
        super.setModule (module);
    }
    
    /**
     * Function to add model propertyMap to the given mProperties
     * @param properties
     */
    @Override
    protected void addModel (Map<String, Object> properties) {
        super.addModel (properties);
        // Added after the base model, so these entries override base keys of the same name.
        properties.putAll (mProperties);
    }

    /**
     * Function to add a new element in the mProperties
     * @param item
     * @param value
     */
    public void addItem (String item, Object value) {
        mProperties.put(item, value);
    }

    /**
     * Captures and returns the collection of items generated according to the CCP mode
     * @return Collection
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<> ();
       
        // mode must be set first, since switching on null throws NullPointerException. The PWM
        // files are named from instanceNumber: "2" gives pwm2.c and pwm2.h, while the default ""
        // gives pwm.c. The other cases use the lower-cased module name, so CCP1 gives ccp1.c.
        switch (mode) {
            case "Capture":
                listGeneratables.add(new BaseGenerationFile(this, "ccp_capture_template.c.ftl", "", module.getName ().toLowerCase () + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_capture_template.h.ftl", "", module.getName ().toLowerCase () + ".h"));
                break;
            case "Compare":
                listGeneratables.add(new BaseGenerationFile(this, "ccp_compare_template.c.ftl", "", module.getName ().toLowerCase () + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_compare_template.h.ftl", "", module.getName ().toLowerCase () + ".h"));
                break;
            case "PWM":
                listGeneratables.add(new BaseGenerationFile(this, "ccp_pwm_template.c.ftl", "", "pwm"+ instanceNumber +".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_pwm_template.h.ftl", "", "pwm"+ instanceNumber +".h"));
                break;
            // Any mode not listed above uses the default templates.
            default:
                listGeneratables.add(new BaseGenerationFile(this, "ccp_default_template.c.ftl", "", module.getName ().toLowerCase () + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_default_template.h.ftl", "", module.getName ().toLowerCase () + ".h"));
                break;
        }
        
        return listGeneratables;
    }
    
    /**
     * Add metadata information
     */
    public void addMetaData() {
        mProperties.put("moduleNameUpperCase", this.module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", this.module.getName().toLowerCase());
        // Runs last, so keys from the properties file overwrite the names set above and any
        // addItem entry with the same key.
        setMetaDataFromPropertyFile();
    }
    
    /**
     * Function to set the MetaData from the properties file
     */
    private void setMetaDataFromPropertyFile() {
        try (InputStream inputStream = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            // A missing resource is skipped without error. An IOException is only printed, and
            // keys copied before the failure remain.
            if (inputStream != null) {
            Properties props = new Properties();
            props.load(inputStream);
            Enumeration<?> e = props.propertyNames();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                mProperties.put(key, props.getProperty(key));
            }
        }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
}
