// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.alert;

/** How much a notification matters; its name is the notification's type. */
public enum AlertLevel {
    INFO,
    WARNING
}
