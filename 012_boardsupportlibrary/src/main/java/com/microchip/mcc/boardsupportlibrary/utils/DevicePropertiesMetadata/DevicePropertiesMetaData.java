/*
 * Builds a map of driver properties read from a classpath resource and adds the project's selected
 * device name to it. getMetaData loads the file into a fresh map, logging an error and returning
 * an empty map if the resource is missing or fails to load; addMetaData then adds the device entry
 * to that map.
 */
package com.microchip.mcc.boardsupportlibrary.utils.DevicePropertiesMetadata;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DevicePropertiesMetaData {

    /**
     * Returns a new mutable map on each call, so addMetaData can put entries into it.
     */
    private static Map<String, Object> getMetaData() {
        Map<String, Object> mproperties = new HashMap<String, Object>();
        Properties prop = new Properties();

        // load a properties file
        String propFile = "resources/DriverProperties.properties";

        try {
            InputStream inputStream = DevicePropertiesMetaData.class.getClassLoader().getResourceAsStream(propFile);
            // getResourceAsStream gives null when the resource is absent, so only an error is
            // logged and prop stays empty.
            if (inputStream != null) {
                prop.load(inputStream);
                inputStream.close();
            } else {
                BaseLoggingService.Log.Error(DevicePropertiesMetaData.class, "unable to load prop file " + propFile);
            }
        } catch (Exception ex) {
            BaseLoggingService.Log.Error(DevicePropertiesMetaData.class, "unable to load prop file " + propFile);
        }

        Enumeration<?> e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            mproperties.put(key, prop.getProperty(key));
        }

        return mproperties;
    }

    public static Map<String, Object> addMetaData() {
        Map<String, Object> mData = DevicePropertiesMetaData.getMetaData();

        final DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();
        // Put after loading, so it replaces any selectedDevice key from the properties file.
        mData.put("selectedDevice", device.getName());

        return mData;
    }
}
