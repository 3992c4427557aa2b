/*
 * Mutable holder for one validator notification: a type string ("WARNING" or "HINT" in the
 * validators here) and the message text shown with it.
 */
package com.microchip.mcc.mcu8.systemManager.osc.validate;

public class NotifObj {

    private String type;
    private String alertMessage;

    public NotifObj(String type, String alertMessage) {
        this.type = type;
        this.alertMessage = alertMessage;
    }

    public String getType() {
        return type;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

}
