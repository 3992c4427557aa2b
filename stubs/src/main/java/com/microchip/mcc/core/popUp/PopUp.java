// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.popUp;

/** The stand-in's pop-up: prints its title and text, and answers with the first button offered. */
public class PopUp implements IPopUpService {

    private AlertType type = AlertType.INFORMATION;
    private String message = "";
    private String title = "";
    private buttonType[] buttons = {buttonType.OK};
    private buttonType result;

    @Override
    public void createAlert(AlertType type, String message) {
        createAlert(type, message, new buttonType[] {buttonType.OK});
    }

    @Override
    public void createAlert(AlertType type, String message, buttonType... buttons) {
        this.type = type;
        this.message = message;
        this.buttons = buttons == null || buttons.length == 0 ? new buttonType[] {buttonType.OK} : buttons;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void showAndWait() {
        result = buttons[0];
        System.out.println("POP-UP " + type + " [" + title + "] " + message + " -> " + result);
    }

    @Override
    public buttonType getResult() {
        return result;
    }
}
