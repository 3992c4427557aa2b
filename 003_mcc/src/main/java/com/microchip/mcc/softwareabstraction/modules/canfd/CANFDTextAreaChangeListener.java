/*
 * Watches a text area's text and shows the validator's verdict on each change. When the value is
 * rejected, the area's style classes are cleared, input-invalid is applied and an endless fade
 * starts. When the value is accepted, the fade stops, full opacity returns and the valid styles
 * are restored. The fade is built once in the constructor and reused by every alarm. Changes are
 * ignored with no validator set or while the area is disabled, so the current look stays.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextArea;
import javafx.util.Duration;

/**
 * This listener is intended for use between the CANFDNewGridBox UI/TextArea and
 * the validator. It validates the text on every change and pulses the text area
 * while the entered value is invalid.
 */
class CANFDTextAreaChangeListener implements ChangeListener<String> {

    private static final int PULSE_MS = 1000;
    private final TextArea textArea;
    private final ITokenStore tokenStore;
    private final ITokenKey key;
    private IValidator validator;
    private FadeTransition animation;

    public CANFDTextAreaChangeListener(TextArea textArea, ITokenKey key) {
        this.textArea = textArea;
        this.key = key;
        this.tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        animate(); // no conditions, always able to animate.
    }

    public boolean hasValidator() {
        return validator != null;
    }

    public IValidator getValidator() {
        return validator;
    }

    public void setValidator(IValidator validator) {
        if (this.validator != null) {
            BaseLoggingService.Log.Warning(this, "Validator already set, overwriting it with new one.");
        }
        this.validator = validator;
    }

    private void animate() {
        // Fades between full and 10% opacity, one second each way, reversing at each end until
        // stopped.
        animation = new FadeTransition(Duration.millis(PULSE_MS), textArea);
        animation.setFromValue(1.0);
        animation.setToValue(0.1);
        animation.setCycleCount(Animation.INDEFINITE);
        animation.setAutoReverse(true);
    }

    private void raiseAlarm() {
        // Clearing first drops the default text-area classes so only input-invalid applies;
        // clearAlarm puts them back.
        textArea.getStyleClass().clear();
        textArea.getStyleClass().add("input-invalid");
        // Restarting from the start means a repeated rejection begins the pulse again at full
        // opacity even if it was already running.
        animation.playFromStart();
    }

    private void clearAlarm() {
        // Stopping leaves the opacity wherever the fade happened to be, so it is reset to 1.0
        // explicitly.
        animation.stop();
        textArea.setOpacity(1.0);
        textArea.getStyleClass().clear();
        textArea.getStyleClass().addAll("text-area", "text-input", "input-valid");
    }

    private void validate(String value) {
        if (validator == null) {
            return; // no validator configured? permitted.
        }

        boolean raiseAlarm = false;
        if (value == null) {
            if (!validator.permitsNull()) {
                raiseAlarm = true;  // disallow nulls
            }
        } else {
            // A null result from the validator counts as rejection. Any non-null result clears the
            // alarm, and that result is not written anywhere.
            String outputValue = validator.validate(value);
            if (outputValue == null) {
                raiseAlarm = true;
            }
        }

        if (raiseAlarm) {
            raiseAlarm();
        } else {
            clearAlarm();
        }
    }

    @Override
    public void changed(ObservableValue<? extends String> ov, String oldValue, String newValue) {
        if (!textArea.isDisabled()) {
           validate(newValue);
        }
    }

}
