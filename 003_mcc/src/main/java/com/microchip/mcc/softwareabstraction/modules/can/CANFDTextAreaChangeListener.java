/*
 * Flags a JavaFX text area as invalid while its text fails a validator. Each text change on an
 * enabled area runs validate, which either raises an alarm (swaps the style classes to
 * "input-invalid" and starts an endless fade pulse) or clears it (stops the pulse, resets opacity
 * and restores the normal style classes). The fade transition is built once in the constructor and
 * shared by both paths; until setValidator is called, changes have no visible effect.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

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
 * Class implementation of ChangeListener which listens to changes in text
 * property of text area component, and validated using the corresponding
 * validator set for the text area component.
 */
public class CANFDTextAreaChangeListener implements ChangeListener<String> {

    /**
     * Half-period of the pulse: fading from opacity 1.0 to 0.1 takes 1000 ms, then auto-reverse
     * brings it back over another 1000 ms.
     */
    private static final int PULSE_MS = 1000;

    private final TextArea textArea;
    private final ITokenStore tokenStore;
    private final ITokenKey key;
    private IValidator validator;
    private FadeTransition animation;

    public CANFDTextAreaChangeListener(TextArea textArea, ITokenKey key) {
        this.textArea = textArea;
        this.key = key;
        this.tokenStore = ServiceFactory.getProjectService()
                .getProject().getTokenStore();
        // Must run before any change event, since raiseAlarm and clearAlarm use the animation
        // field directly.
        animate();
    }

    /**
     * Returns true or false based on validator is set or not.
     *
     * @return boolean value.
     */
    public boolean hasValidator() {
        return validator != null;
    }

    public IValidator getValidator() {
        return validator;
    }

    /**
     * Sets the validator.
     * <p>
     * Note: Validator overwriting is allowed.
     *
     * @param validator The validator to set.
     */
    public void setValidator(IValidator validator) {
        if (this.validator != null) {
            BaseLoggingService.Log.Warning(this, "Validator already set, overwriting it with new one.");
        }
        this.validator = validator;
    }

    private void animate() {
        animation = new FadeTransition(
                Duration.millis(PULSE_MS), textArea);
        animation.setFromValue(1.0);
        animation.setToValue(0.1);
        animation.setCycleCount(Animation.INDEFINITE);
        animation.setAutoReverse(true);
    }

    private void raiseAlarm() {
        // Clearing drops every existing class, including the default "text-area" and "text-input"
        // ones, which clearAlarm adds back.
        this.textArea.getStyleClass().clear();
        this.textArea.getStyleClass().add("input-invalid");
        // playFromStart restarts the pulse at full opacity even if it is already running.
        animation.playFromStart();
    }

    private void clearAlarm() {
        animation.stop();
        // stop leaves opacity wherever the fade was, for example 0.4, so it is reset to fully
        // visible.
        this.textArea.setOpacity(1.0);
        this.textArea.getStyleClass().clear();
        this.textArea.getStyleClass().addAll("text-area", "text-input", "input-valid");
    }

    private void validate(String value) {
        if (validator == null) {
            return;
        }

        boolean raiseAlarm = false;
        // A null value is judged only by permitsNull; a non-null value fails when validate returns
        // null.
        if (value == null) {
            if (!validator.permitsNull()) {
                raiseAlarm = true;
            }
        } else {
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
        // Disabled areas are skipped, so their alarm state stays as it was.
        if (!this.textArea.isDisabled()) {
            validate(newValue);
        }
    }
}
