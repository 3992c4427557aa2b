// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.alert;

import com.microchip.mcc.core.moduleController.IModuleController;

/** Tells that another module uses the controller's module. */
public class NotificationUsedBy extends ANotification {

    public NotificationUsedBy(IModuleController controller, String message) {
        super(controller, message, AlertLevel.INFO.name(), "USED BY");
    }
}
