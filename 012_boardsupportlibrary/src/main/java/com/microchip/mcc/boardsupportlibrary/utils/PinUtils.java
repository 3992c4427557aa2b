/*
 * Collects the current project device's port pins as pin-manager Pin objects. It reads the
 * device's pin list through the project service and keeps only pins whose names fit the port
 * pattern.
 */
package com.microchip.mcc.boardsupportlibrary.utils;

import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.service.ServiceFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PinUtils {

    /**
     * String.matches requires the whole name to match: R, one capital letter, then digits. So RA0
     * and RB15 qualify, but VDD and RA0/AN0 do not.
     */
    protected static final String PORT_PIN_PATTERN = "R([A-Z])(\\d+)";

    public static Set<Pin> getPortPins() {
        Set<Pin> pins = new HashSet<>();

        List<com.microchip.mcc.core.device.Pin> allpins = ((DeviceDescription)ServiceFactory.getProjectService()
                .getProject().getDevice().get()).getPins();

        allpins.stream().forEach(b_pin -> {
            boolean portpin = b_pin.getName().matches(PORT_PIN_PATTERN);
            if (portpin) {
                pins.add(new Pin(b_pin.getName()));
            }
        });
        return pins;
    }

}
