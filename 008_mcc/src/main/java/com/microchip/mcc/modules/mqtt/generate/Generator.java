package com.microchip.mcc.modules.mqtt.generate;

import com.microchip.mcc.common.helpers.DebugHelper;
import com.microchip.mcc.common.helpers.GenHelper;
import com.microchip.mcc.common.helpers.KeyHelper;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mqtt.constants.KeyConstants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Class extends the BaseGenerator class. It adds templates required for
 * generation of the MQTT. All files will be generated to the root directory of
 * the MQTT instance with the relative folder structure.
 */
public final class Generator extends BaseGenerator {

    // The Map containing the variable names and values used by the FreeMarker FTL template parser
    private final Map<String, Object> mProperties;
    /**
     * Holds the value from setTemplateVersion; it starts as an empty string.
     */
    private String mTemplateVersion = "";

    private final DebugHelper debugHelper = new DebugHelper();
    /**
     * GenHelper takes this generator, so it is built along with the instance.
     */
    private GenHelper genHelper = new GenHelper(this);

    /**
     * Must be set through setKeyhelper before getItems, which reads settings through it.
     */
    private KeyHelper kh;

    /**
     * Constructor
     */
    public Generator() {
        super();
        // One map per generator; a later put with the same key replaces the earlier value.
        mProperties = new HashMap<>();
    }

    /**
     * Add these items for use in the templates. Note it can only handle a single keyword
     * @param item String key name.
     * @param value Value associated with the key.
     */
    public void addItem(String item, Object value) {
        // Values can be String or Boolean values in most cases, that's why this is an Object.
        mProperties.put(item, value); 
        // Logging is decided per call, so turning on the debug flag affects only items added after
        // that.
        if (debugHelper.logJavaToFTL()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Java->FTL Key: ").append(item);
            // The password value is masked so it does not end up in the log
            sb.append(" Data:").append(KeyConstants.C_PASSWORD.equals(item) ? "****" : value);
            debugHelper.logDebug(sb.toString());
        }
    }

    /**
     * Sets the template set version for use in File headers
     * @param templateVersion templateVersion String.
     */
    public void setTemplateVersion(String templateVersion) {
        mTemplateVersion = templateVersion;
    }

    /**Sets KeyHelper
     * @param kh KeyHelper.
     */
    public void setKeyhelper(KeyHelper kh) {
        this.kh = kh;
    }

    /**
     * kh must be set first, and the example and transport settings must not be null, or the
     * equalsIgnoreCase calls throw. The common headers and sources are always listed.
     */
    public Collection<IGeneratable> getItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
         // Add the list files to be generated
        listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_config.h.ftl",
                "/config/", "mqtt_config.h"));
        listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_packetTransfer_interface.c.ftl",
                "/mqtt/", "mqtt_packetTransfer_interface.c"));
        listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_packetTransfer_interface.h.ftl",
                "/mqtt/", "mqtt_packetTransfer_interface.h"));
        // Example files are added only when examples are enabled and the transport is TCPIP_LITE
        // or TCPIP_BSD. Any other transport gets no example files.
        if(kh.cKeyValueFromTs(KeyConstants.C_ISEXAMPLEENABLE).equalsIgnoreCase("true")){            
            if(kh.cKeyValueFromTs(KeyConstants.C_MQTTTRANSPORTSERVICES).equalsIgnoreCase("TCPIP_LITE")){
                listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_examples/example_mqtt_tcpiplite.c.ftl",
                "/examples", "mqtt_example.c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_examples/example_mqtt_tcpiplite.h.ftl",
                "/examples", "mqtt_example.h"));
            }else if (kh.cKeyValueFromTs(KeyConstants.C_MQTTTRANSPORTSERVICES).equalsIgnoreCase("TCPIP_BSD")){
               // The device name is lowercased before the match, so "PIC24..." and "pic24..." both
               // pick the PIC24 example.
               String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
               // matches() tests the whole string, so "pic24.*" means the name starts with pic24.
               if (deviceName.toLowerCase().matches("pic24.*")) {
                   //Specific to PIC24 controller
                   listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_examples/example_mqtt_winc_pic24.c.ftl",
                    "/examples", "mqtt_example.c"));
                   listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_examples/example_mqtt_winc_pic24.h.ftl",
                    "/examples", "mqtt_example.h"));
               } else {               
                listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_examples/example_mqtt_winc.c.ftl",
                    "/examples", "mqtt_example.c"));
                listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_examples/example_mqtt_winc.h.ftl",
                    "/examples", "mqtt_example.h"));
               }
                
            } 
        } 
        
        // This choice does not depend on the example flag. Both transports write mqtt_comm_layer.c
        // and .h, but to different folders. Any other transport value gets no comm layer and no
        // adapter.
        if (kh.cKeyValueFromTs(KeyConstants.C_MQTTTRANSPORTSERVICES).equalsIgnoreCase("TCPIP_BSD")) {
            listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_comm_bsd/mqtt_comm_layer.c.ftl",
                    "/mqtt/mqtt_comm_bsd", "mqtt_comm_layer.c"));
            listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_comm_bsd/mqtt_comm_layer.h.ftl",
                    "/mqtt/mqtt_comm_bsd", "mqtt_comm_layer.h"));
            listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_winc_adapter.c.ftl",
                    "/mqtt/", "mqtt_winc_adapter.c"));
            listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_winc_adapter.h.ftl",
                    "/mqtt/", "mqtt_winc_adapter.h"));
        } else if (kh.cKeyValueFromTs(KeyConstants.C_MQTTTRANSPORTSERVICES).equalsIgnoreCase("TCPIP_LITE")) {
            listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_comm_tcpipLite/mqtt_comm_layer.c.ftl",
                    "/mqtt/mqtt_comm_tcpipLite", "mqtt_comm_layer.c"));
            listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_comm_tcpipLite/mqtt_comm_layer.h.ftl",
                    "/mqtt/mqtt_comm_tcpipLite", "mqtt_comm_layer.h"));
            listGeneratables.add(new BaseGenerationFile(this, 
                    "templates/mqtt_firmware/mqttSourceFtl/mqtt_comm_tcpipLite/mqtt_connection_handler.c.ftl",
                    "/mqtt/mqtt_comm_tcpipLite", "mqtt_connection_handler.c"));
            listGeneratables.add(new BaseGenerationFile(this, 
                    "templates/mqtt_firmware/mqttSourceFtl/mqtt_comm_tcpipLite/mqtt_connection_handler.h.ftl",
                    "/mqtt/mqtt_comm_tcpipLite", "mqtt_connection_handler.h"));
        }
        // The exchange buffer and core files are generated for every transport.
        listGeneratables.add(new BaseGenerationFile(this, 
            "templates/mqtt_firmware/mqttSourceFtl/mqtt_exchange_buffer/mqtt_exchange_buffer.c.ftl",
            "/mqtt/mqtt_exchange_buffer", "mqtt_exchange_buffer.c"));
        listGeneratables.add(new BaseGenerationFile(this, 
            "templates/mqtt_firmware/mqttSourceFtl/mqtt_exchange_buffer/mqtt_exchange_buffer.h.ftl",
            "/mqtt/mqtt_exchange_buffer", "mqtt_exchange_buffer.h"));
        
        listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_core/mqtt_core.c.ftl",
                "/mqtt/mqtt_core", "mqtt_core.c"));
        listGeneratables.add(new BaseGenerationFile(this, "templates/mqtt_firmware/mqttSourceFtl/mqtt_core/mqtt_core.h.ftl",
                "/mqtt/mqtt_core", "mqtt_core.h"));        
        // Add documentation - just copy the file to the results
        String pathRel = "com/microchip/mcc/modules/mqtt/generate/templates/mqtt_firmware/mqtt_documentation";
        String pathAbs = "docs/mqtt_documentation";
        // Copies every file under pathRel to pathAbs unchanged.
        List<IGeneratable> iGeneratables = genHelper.getGeneratableFileList(pathRel, pathAbs, "");
        if (!iGeneratables.isEmpty()) {
            listGeneratables.addAll(iGeneratables);
        }

        return listGeneratables;
    }

    /**
     * Returns the module inherited from BaseGenerator.
     */
    private IModule getModule() {
        return super.module;
    }

    /**
     * Add the initialiser functions to the model. The getInitializers method can be used when add UI Initializers is selected
     * @param initFunctions Function to add to Initializers
     */
    public void addInitializers(String[] initFunctions) {
        // Stored as an array under "initializers"; a second call replaces the first.
        mProperties.put("initializers", initFunctions);
    }

    /**
     * Add the meta data from the module - used in the header for each template file
     */
    public void addMetaData() {  
        // A missing or unreadable properties file is logged, not thrown. prop then stays empty and
        // only the module and device entries below are added.
        Properties prop = new Properties();
        String propFile = "com/microchip/mcc/resources/driver.properties";
        try {
            InputStream inputStream
                    = this.getClass().getClassLoader().getResourceAsStream(propFile);
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(this, "unable to load prop file " + propFile);
            }

        } catch (Exception ex) {
            BaseLoggingService.Log.Error(this, "unable to load prop file " + ex.getMessage());
        }

        // Properties are copied as strings under their own names, so templates can read them
        // directly.
        Enumeration<?> e = prop.propertyNames();
        // This loop adds all the property items to mProperties (Map) so they can be used in the
        // Template files.
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mProperties.put(key, prop.getProperty(key));
        }

        // Get the base attributes
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // Holds the same text as moduleNameUpperCase. For a module named "mqtt" both become
        // "MQTT".
        mProperties.put("moduleInstance", getModule().getName().toUpperCase()); // so it can be used in const or #define
        mProperties.put("moduleNameLowerCase", getModule().getName().toLowerCase());
        mProperties.put("moduleNameUpperCase", getModule().getName().toUpperCase());
        mProperties.put("selectedDevice", device.getName());
    }  

    @Override
    protected void addModel(Map<String, Object> properties) {
        // The base model is filled first, so entries from mProperties replace base entries that
        // have the same key.
        super.addModel(properties);
        properties.putAll(mProperties);
    }
}
