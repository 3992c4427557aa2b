/*
 * Collects template data for one ECCP instance and picks the templates by operating mode. The
 * constructor stores the project's device name, and addItem and addMetaData add further entries.
 * addModel merges these entries into the base model, and getItems returns a .c and .h template
 * pair chosen by mode. setMode must be called before getItems.
 */
package com.microchip.mcc.mcu8.modules.eccp;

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

public class ECCPGenerator extends BaseGenerator
{
   private final Map<String, Object> mProperties;
    private String mode;
    private String instanceNumber;
    public ECCPGenerator()
    {
        mProperties = new HashMap<>();
        // This runs at construction, so the project must already have a device when the generator
        // is created.
        DeviceDescription device = ServiceFactory.getProjectService().getProject().getDevice().get();
        mProperties.put("selectedDevice", device.getName());
    }

    public void setInstanceNumber(String instanceNumber){
        this.instanceNumber = instanceNumber;
    }
    
    public void setMode(String mode){
        this.mode=mode;
    }
    
    @Override
    public void setModule(IModule module)
    {
        super.setModule(module);
    }
    
    @Override
    protected void addModel(Map<String, Object> properties)
    {
        super.addModel(properties);
        // Copied after the base model is filled, so entries here replace base entries with the
        // same key.
        properties.putAll(mProperties);
    }
   
    public void addItem(String item, Object value)
    {
        mProperties.put(item, value);
    }
    
    public Collection<IGeneratable> getItems()
    {
        // A switch on a null String throws NullPointerException, so mode must be set first. Case
        // matters: "capture" falls through to the default templates.
        List<IGeneratable> listGeneratables = new ArrayList<>();
        //add files based on mode
        switch(mode){
            case "Capture":
                listGeneratables.add(new BaseGenerationFile(this,"eccp_capture.c.ftl", "", "eccp"+instanceNumber+".c"));
                listGeneratables.add(new BaseGenerationFile(this,"eccp_capture.h.ftl", "", "eccp"+instanceNumber+".h"));
			break;
            case "Compare":
                listGeneratables.add(new BaseGenerationFile(this,"eccp_compare.c.ftl", "", "eccp"+instanceNumber+".c"));
                listGeneratables.add(new BaseGenerationFile(this,"eccp_compare.h.ftl", "", "eccp"+instanceNumber+".h"));
			break;
            // The file names use instanceNumber, not the module name: "1" gives "epwm1.c" and
            // "epwm1.h" (here) or "eccp1.c" and "eccp1.h". Set it before getItems.
            case "Enhanced PWM":
                listGeneratables.add(new BaseGenerationFile(this,"eccp_epwm.c.ftl", "", "epwm"+instanceNumber+".c"));
                listGeneratables.add(new BaseGenerationFile(this,"eccp_epwm.h.ftl", "", "epwm"+instanceNumber+".h"));
			break;
            // Any other mode, for example "PWM", gets the default templates, with output names
            // made from "eccp" plus the instance number.
            default:
                listGeneratables.add(new BaseGenerationFile(this,"eccp_default.c.ftl", "", "eccp"+instanceNumber+".c"));
                listGeneratables.add(new BaseGenerationFile(this,"eccp_default.h.ftl", "", "eccp"+instanceNumber+".h"));
			break;    
        }    

        return listGeneratables;
    }
        
    public void addMetaData()
    {
        // Module names are put before the property file is read, so a file key with the same name
        // replaces them.
        mProperties.put("moduleNameUpperCase", module.getName().toUpperCase());
        mProperties.put("moduleNameLowerCase", module.getName().toLowerCase());

        setMetaDataFromPropertyFile();
    }

    private void setMetaDataFromPropertyFile()
    {
        // The leading slash makes the path absolute from the classpath root, and
        // try-with-resources closes the stream on every path.
        try (InputStream inputStream = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/resources/DriverProperties.properties"))
        {
            // A missing resource gives null and is skipped without any message, leaving only the
            // entries already set.
            if (inputStream != null)
            {
                Properties props = new Properties();
                props.load(inputStream);

                Enumeration<?> e = props.propertyNames();
                while (e.hasMoreElements())
                {
                    String key = (String) e.nextElement();
                    mProperties.put(key, props.getProperty(key));
                }
            }
        }
        catch (IOException e) 
        {
            // The copy loop runs only after load succeeds, so on a read error none of the file's
            // keys are added. The stack trace is printed and the method returns normally.
            e.printStackTrace();
        }
    }
    
}
