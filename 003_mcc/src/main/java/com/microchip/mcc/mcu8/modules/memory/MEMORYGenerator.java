/*
 * Chooses the pair of code-generation templates (.c.ftl and .h.ftl) from the module description's
 * type and version, and for some types from substrings of the device name. It also supplies the
 * data model those templates are rendered with. mProperties is the shared state: addItem,
 * addInitializers and addMetaData fill it, and addModel copies it into the model. Any of those
 * calls must therefore happen before the model is built for its values to appear. getItems returns
 * two generation files named after the lower-cased module name, or null when no branch matches.
 */
package com.microchip.mcc.mcu8.modules.memory;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PeripheralModuleDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.PeripheralModule;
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

public class MEMORYGenerator extends BaseGenerator {

    private String templateVersion = "";
    /**
     * Template model entries merged into every model by addModel. It is a plain HashMap, so a
     * later put under the same key replaces the earlier value, and the order of the add* calls
     * decides which value survives.
     */
    private final Map<String, Object> mProperties = new HashMap<>();

///////////////////////////////////////////////////////////////////////////////
// setTemplateVersion
///////////////////////////////////////////////////////////////////////////////
    public void setTemplateVersion(String templateVersion) {

        this.templateVersion = templateVersion;

    }

///////////////////////////////////////////////////////////////////////////////
// addItem
///////////////////////////////////////////////////////////////////////////////  
    public void addItem(String item, Object value) {

        // A key that addMetaData also writes (a key from the properties file, moduleNameLowerCase,
        // moduleNameUpperCase or selectedDevice) is overwritten if addMetaData runs afterwards.
        mProperties.put(item, value);

    }

///////////////////////////////////////////////////////////////////////////////
// getItems
///////////////////////////////////////////////////////////////////////////////    
    @Override
    public Collection<IGeneratable> getItems() {
        
        // Every branch that sets templateName adds exactly two files, a .c and a .h, so a non-null
        // result always holds two items.
        List<IGeneratable> listGeneratables = new ArrayList<>();

        // Both casts assume the module is a PeripheralModule with a PeripheralModuleDescription;
        // any other module fails here with a ClassCastException.
        PeripheralModuleDescription memoryDescription = (PeripheralModuleDescription) ((PeripheralModule) this.getModule()).getModuleDescription();
        String version = memoryDescription.getVersion();
        // type and version are compared case-insensitively below. A null type throws
        // NullPointerException at the first equalsIgnoreCase call, and a null version throws as
        // soon as a version check is reached.
        String type = memoryDescription.getType();

        // The device name is only read by the branches for the numbered pfm types, which choose
        // templates by substring matches on it.
        DeviceDescription deviceDescription = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());

        // The template variable determines the unique template to be used base on the device
        String templateName = null;

        // Type branches are tested top to bottom, and the first type condition that holds decides
        // everything. If its inner version check then fails, no later branch is tried and
        // templateName stays null. For example, pfm_control with version v3 and a module named
        // MEMORY gives memory_pfm_v7.c.ftl rendered to memory.c, plus the matching .h.
        if (type.equalsIgnoreCase("pfm_control")) {

            // v3 and v7 share one template; v2, v5 and v6 each have their own.
            if (version.equalsIgnoreCase("v7") || version.equalsIgnoreCase("v3")) {

                templateName = "memory_pfm_v7";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));

            } else if (version.equalsIgnoreCase("v5")) {

                templateName = "memory_pfm_v5";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));

            } else if (version.equalsIgnoreCase("v2")) {

                templateName = "memory_pfm_v2";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            } else if (version.equalsIgnoreCase("v6")) {
                
                templateName = "memory_pfm_v6";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            
            }
            
        } else if (type.equalsIgnoreCase("pfm")) {

            // v1 and v4 share the combined memory_pfm_v1_v4 template, while v0 has its own.
            if (version.equalsIgnoreCase("v1") || version.equalsIgnoreCase("v4")) {

                templateName = "memory_pfm_v1_v4";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));

            } else if (version.equalsIgnoreCase("v0")) {

                templateName = "memory_pfm_v0";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));

            }
        } else if (type.equalsIgnoreCase("nvm")) {

            if (version.equalsIgnoreCase("v0")) {

                templateName = "memory_nvm_v0";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            } else if (version.equalsIgnoreCase("v1")) {

                templateName = "memory_nvm_v1";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));

            }

        }  else if (type.equalsIgnoreCase("pfm_1408k") || type.equalsIgnoreCase("pfm_1416k") 
                || type.equalsIgnoreCase("pfm_1404k")) {
               
            // For these three types, v0 reuses the same memory_nvm_v1 template that the nvm type
            // uses for v1.
            if (version.equalsIgnoreCase("v0")) {

                templateName = "memory_nvm_v1";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            } else if (version.equalsIgnoreCase("v11")) {

                // contains matches the substring anywhere in the device name. Any one of the
                // listed substrings selects the _153xx variant of the template; every other device
                // with v11 gets the plain memory_pfm_1402k_v1 template.
                if (deviceDescription.getName().contains("15376") || deviceDescription.getName().contains("15324")
                        || deviceDescription.getName().contains("15325") || deviceDescription.getName().contains("15344")
                        || deviceDescription.getName().contains("15345") || deviceDescription.getName().contains("15354")
                        || deviceDescription.getName().contains("15355") || deviceDescription.getName().contains("15356")
                        || deviceDescription.getName().contains("15375") || deviceDescription.getName().contains("15385")
                        || deviceDescription.getName().contains("15386")) {
                        
                    templateName = "memory_pfm_1402k_v1_153xx";
                    listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                    listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                    
                } else {
                    
                    templateName = "memory_pfm_1402k_v1";
                    listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                    listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                
                }
                
            }
            
        } else if (type.equalsIgnoreCase("pfm_1402k") || type.equalsIgnoreCase("pfm_1432k")) {

                // Both v1 and v11 lead to the same choice between the two templates; here only two
                // name substrings select the _153xx variant.
                if (version.equalsIgnoreCase("v1") || version.equalsIgnoreCase("v11")) {
                    
                    if (deviceDescription.getName().contains("15313") || deviceDescription.getName().contains("15323")) {

                        templateName = "memory_pfm_1402k_v1_153xx";
                        listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                        listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                    
                    } else {
                    
                        templateName = "memory_pfm_1402k_v1";
                        listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                        listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
                    
                    }
                    
                }
        
        } else if ((type.equalsIgnoreCase("pfm_1632k") && deviceDescription.getName().contains("K40")) ||
                   (type.equalsIgnoreCase("pfm_1664k") && deviceDescription.getName().contains("K40"))) {
            
            // This branch is tested before the K42, K83 and Q-series branches. A pfm_1632k or
            // pfm_1664k device whose name contains "K40" is handled only here, and it produces
            // files only for v1.
            if (version.equalsIgnoreCase("v1")) {
                templateName = "memory_pfm_1632k_v1";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            }
            
        } else if ((type.equalsIgnoreCase("pfm_1664k") && deviceDescription.getName().contains("K42")) ||
                   (type.equalsIgnoreCase("pfm_1632k") && deviceDescription.getName().contains("K83"))) {
            
            // Two different type and name pairings share the memory_pfm_1664k_v1 template, for
            // version v1 only.
            if (version.equalsIgnoreCase("v1")) {
                templateName = "memory_pfm_1664k_v1";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            }
            
        } else if (type.equalsIgnoreCase("pfm_1616k") && deviceDescription.getName().contains("Q10")) {
            
            // Only v4 is accepted here, yet the template chosen is named _v1. A pfm_1616k device
            // whose name contains "Q10" never reaches the Q-series branch below.
            if (version.equalsIgnoreCase("v4")) {
                templateName = "memory_pfm_1616k_v1";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            }
            
        } else if ((type.equalsIgnoreCase("pfm_1616k") || type.equalsIgnoreCase("pfm_1632k") || type.equalsIgnoreCase("pfm_1664k"))
                   && (deviceDescription.getName().contains("Q43") 
                  || deviceDescription.getName().contains("Q83") || deviceDescription.getName().contains("Q84")
                  || deviceDescription.getName().contains("Q40") || deviceDescription.getName().contains("Q41"))) {
            
            // Any of the three types combined with one of the listed name substrings uses
            // memory_pfm_1664k_v4, for version v4 only. For example, type pfm_1632k on a name
            // containing "Q43" with version v1 matches this branch, fails the version check and
            // ends with null.
            if (version.equalsIgnoreCase("v4")) {
                templateName = "memory_pfm_1664k_v4";
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".c.ftl", "", getModule().getName().toLowerCase() + ".c"));
                listGeneratables.add(new BaseGenerationFile(this, templateName + ".h.ftl", "", getModule().getName().toLowerCase() + ".h"));
            }
            
        }

        // A null templateName means no branch produced files. The error is logged and null is
        // returned instead of an empty list, so callers of getItems must handle null.
        if (templateName == null) {
            BaseLoggingService.Log.Error(this, "Code Generation templates are not found and using default ones");
            return null;
        } 

        return listGeneratables;

    }

    /**
     * Returns the module field inherited from BaseGenerator as it is, with no cast; getItems casts
     * it separately where it needs the description.
     */
    private IModule getModule() {
        return module;
    }

///////////////////////////////////////////////////////////////////////////////
// setModule
///////////////////////////////////////////////////////////////////////////////     

    @Override
    public void setModule(IModule module) {
        super.setModule(module);
    }

    public void addInitializers(String... initFunctions) {
        // The varargs array itself is stored under "initializers", so a second call replaces the
        // first list rather than appending to it. A call with no arguments stores an empty array.
        mProperties.put("initializers", initFunctions);
    }

    public void addMetaData() {
        // The properties file is loaded through the class loader from the classpath. If it is
        // missing or fails to load, the error is logged and prop stays empty or holds whatever was
        // read before the failure; the module and device entries below are still added.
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
            BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
        }

        // Each key found in the file is copied into mProperties as a string value, replacing any
        // entry under the same key.
        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        DeviceDescription device = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get());

        // These three keys are written after the file's properties, so they win over file entries
        // with the same names.
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());

    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base class fills the model first, then putAll lets mProperties replace any base
        // entry with the same key.
        super.addModel(properties);
        properties.putAll(mProperties);
    }

}
