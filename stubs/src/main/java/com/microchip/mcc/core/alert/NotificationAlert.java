// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.alert;

import com.microchip.mcc.core.moduleController.IModuleController;

/** A warning about a module's configuration; callers may lower it to INFO or HINT. */
public class NotificationAlert extends ANotification {

    /** An alert whose owner, type and text are set afterwards. */
    public NotificationAlert() {
        this(null, "");
    }

    public NotificationAlert(IModuleController controller, String message) {
        super(controller, message, AlertLevel.WARNING.name(), "");
    }
}
