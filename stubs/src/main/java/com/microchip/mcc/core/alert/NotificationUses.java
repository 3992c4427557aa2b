// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.alert;

import com.microchip.mcc.core.moduleController.IModuleController;

/** Tells that the controller's module uses another module. */
public class NotificationUses extends ANotification {

    public NotificationUses(IModuleController controller, String message) {
        super(controller, message, AlertLevel.INFO.name(), "USES");
    }
}
