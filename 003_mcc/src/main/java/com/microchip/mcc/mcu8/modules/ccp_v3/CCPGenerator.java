/*
 * Builds the code-generation model and output file list for a CCP instance. The constructor,
 * addItem and addMetaData fill a private property map, and addModel merges that map into the model
 * given to the templates. getItems picks a .c/.h template pair by mode, so setMode must be called
 * first; PWM output names also depend on setInstanceNumber. For example, module CCP1 in Capture
 * mode yields ccp1.c and ccp1.h, and PWM with instance "2" yields pwm2.c and pwm2.h.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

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

public class CCPGenerator extends BaseGenerator {
    private final Map<String, Object> mProperties;
    private String mode;
    /**
     * Starts empty, so PWM output is named pwm.c and pwm.h unless setInstanceNumber is called.
     */
    private String instanceNumber = "";
    
    public CCPGenerator() {
        mProperties = new HashMap<>();
        DeviceDescription device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());
        // Every template can read the selected device's name under the key selectedDevice.
        mProperties.put("selectedDevice", device.getName());   
    }

    public void setInstanceNumber(String instNum) {
        this.instanceNumber = instNum;
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }
    
    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        // Merged after the base model, so an entry here replaces any base entry with the same key.
        properties.putAll(mProperties);
    }
    
    public void addItem(String item, Object value) {
        // Adding an existing key overwrites its earlier value.
        mProperties.put(item, value);
    }
    
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // A null mode makes this switch throw NullPointerException. A mode that matches none of
        // Capture, Compare or PWM, such as off/reset, uses the default templates.
        switch (mode)
        {
            case ("Capture"):
                listGeneratables.add(new BaseGenerationFile(this, "ccp_capture_template.c.ftl", "", module.getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_capture_template.h.ftl", "", module.getName().toLowerCase() + ".h"));
                break;
            case ("Compare"):
                listGeneratables.add(new BaseGenerationFile(this, "ccp_compare_template.c.ftl", "", module.getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_compare_template.h.ftl", "", module.getName().toLowerCase() + ".h"));
                break;
            case ("PWM"):
                listGeneratables.add(new BaseGenerationFile(this, "ccp_pwm_template.c.ftl", "", "pwm"+instanceNumber+".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_pwm_template.h.ftl", "", "pwm"+instanceNumber+".h"));
                break;
            default:
                listGeneratables.add(new BaseGenerationFile(this, "ccp_default_template.c.ftl", "", module.getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, "ccp_default_template.h.ftl", "", module.getName().toLowerCase() + ".h"));
        }
        return listGeneratables;
    }
    
    public void addMetaData() {
        // The two name entries are written before the property file is read, so file keys with the
        // same names replace them.
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());
        
        setMetaDataFromPropertyFile();
    }
    
    private void setMetaDataFromPropertyFile() {
        // The resource path is absolute from the classpath root. If the file is missing, nothing
        // is added. An IOException is printed and the entries already copied are kept.
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties")) {
            if (inputStream != null) {
                Properties props = new Properties();
                props.load(inputStream);
                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements()) {
                    String key = (String)e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
