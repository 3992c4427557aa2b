/*
 * Checks a TextField's text as it changes and commits it to a CustomString when the user fires the
 * field's action. Each change reaching changed is checked by the optional validator: a rejected
 * value gives the field the input-invalid style and starts a pulsing fade, and an accepted one
 * stops the fade and restores the normal style. The action handler set up in the constructor is
 * the only place that writes to the key, storing the validated output, or the raw text when there
 * is no validator.
 */
package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.service.BaseLoggingService;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.util.Duration;

public class TextFieldChangeListener implements ChangeListener<String> 
{
	
	/* duration of one fade of the alarm pulse */
	private static final int PULSE_MS = 500;
	private IValidator validator;

	private FadeTransition animation;
	
	private final TextField textField;

	public TextFieldChangeListener(TextField textField, CustomString key) {

		/* set the field we are reading from and writing to */
		this.textField = textField;
		
		// The fade is only configured here and raiseAlarm starts it, so it must exist before the
		// first change event arrives.
		this.animate();
		
		textField.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent action) {
				String newValue = textField.getText();
				String outputValue = null;
				if (TextFieldChangeListener.this.validator == null) {
					key.set(newValue);
					return;
				}

				// A null result means the text was rejected; any other result is the value to
				// store, and display turns it into the text shown in the field.
				outputValue = TextFieldChangeListener.this.validator.validate(newValue);
				
				if (outputValue == null) {
					String existingValue = key.get();
					/* User passed invalid value */
					String displayValue = TextFieldChangeListener.this.validator.display(existingValue);
					BaseLoggingService.Log.Warning(this, "Invalid value \"" + newValue + "\" given in text field for key.");
					BaseLoggingService.Log.Warning(this, "Reinstating last good value: \"" + displayValue + "\".");
					textField.setText(displayValue);
				} else {		
					String displayValue = TextFieldChangeListener.this.validator.display(outputValue);
					textField.setText(displayValue);
					// Moves the caret to the end after setText has replaced the text.
					textField.end();
					BaseLoggingService.Log.Info(this, "Writing \"" + displayValue + "\" to text field");
					key.set(outputValue);
				}

			}

		});
	}

	public boolean hasValidator() {
		return (validator != null);

	}

	public IValidator getValidator() {
		return validator;
	}

	public void setValidator(IValidator validator) {
		if(this.validator != null) {
			BaseLoggingService.Log.Warning(this, "Validator already set, overwriting it with new one.");
		}
		this.validator = validator;

	}

	private void animate() {
		this.animation = new FadeTransition(Duration.millis(PULSE_MS), 
				textField);

		this.animation.setFromValue(1.0);
		this.animation.setToValue(0.1);
		this.animation.setCycleCount(Animation.INDEFINITE);
		this.animation.setAutoReverse(true);

	}

	private void raiseAlarm() {
		// Clearing also removes the field's default classes, which is why clearAlarm adds
		// text-field and text-input back.
		this.textField.getStyleClass().clear();

		this.textField.getStyleClass().add("input-invalid");

		this.animation.playFromStart();

	}

	private void clearAlarm() {
		this.animation.stop();
		// Stopping the fade leaves the opacity wherever the pulse was, so it is set back to fully
		// opaque.
		this.textField.setOpacity(1.0);
		this.textField.getStyleClass().clear();
		this.textField.getStyleClass().addAll("text-field", "text-input", "input-valid");

	}

	private void validate(String inputValue) {

		if (this.validator == null) {
			return;
		}

		boolean raiseAlarm = false;

		if (inputValue == null) {
			/*
			 * User has chosen to delete existing string, or it was null to
			 * begin with
			 */
			if (!(this.validator.permitsNull())) {
				raiseAlarm = true;
			}
		} else {
			String outputValue = this.validator.validate(inputValue);

			if (outputValue == null) {
				/* User passed invalid value */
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
	public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		// Disabled fields are not checked, so their alarm state stays as it was.
		if (!this.textField.isDisabled()) {
			validate(newValue);
		}

	}

}
