/*
 * Registers the MQTT library module with the host framework by naming its group, controller and
 * viewer classes, and answers the framework's queries on support, category and name. The support
 * level comes from SupportHelper for the current project's device.
 */
package com.microchip.mcc.modules.mqtt;

import com.microchip.mcc.common.helpers.SupportHelper;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.library.MCCIconPath;
import com.microchip.mcc.core.module.AModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.modules.mqtt.view.MQTTViewer;

@MCCIconPath(resourcePath = "assets/usart.png")
public class MQTT extends AModule {

    public MQTT() {
        group = "MQTT";
        controllerClass = MQTTController.class;
        viewerClass = MQTTViewer.class;
    }

    public int getSupportLevel() {
        String deviceName = ServiceFactory.getProjectService().getProject().getDeviceName();
        return new SupportHelper().getSupportLevel(deviceName, getName());
    }

    @Override
    public boolean supports(DeviceDescription device) {
        String deviceName = device.getName();
        // The lowercased name is matched against ".*", which matches any string, so this returns
        // true for every device passed in.
        return deviceName.toLowerCase().matches(".*");
    }

    public String getDefaultCategory() {
        return "Libraries";
    }

    @Override
    public String getName() {
        return "MQTT";
    }

}
