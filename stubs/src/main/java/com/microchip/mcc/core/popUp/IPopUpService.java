// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.popUp;

/**
 * A pop-up message. The stand-in prints it; with no one to answer, it takes the first button it
 * offers as the answer.
 */
public interface IPopUpService {

    enum AlertType {
        INFORMATION, WARNING, ERROR, CONFIRMATION
    }

    enum buttonType {
        OK, YES, NO, CANCEL
    }

    void createAlert(AlertType type, String message);

    void createAlert(AlertType type, String message, buttonType... buttons);

    void setTitle(String title);

    void showAndWait();

    buttonType getResult();
}
