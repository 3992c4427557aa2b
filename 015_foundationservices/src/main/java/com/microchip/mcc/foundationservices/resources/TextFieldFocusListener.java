/*
 * Commits a TextField's text to a CustomString when the field loses focus, checking it first with
 * an optional validator. Without a validator the raw text is stored as it is. With one, null text
 * fails unless the validator permits null, and non-null text fails when validate returns null. A
 * failure puts the display form of the key's current value back into the field and leaves the key
 * unchanged. A success stores the validated value and shows its display form.
 */
package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.service.BaseLoggingService;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class TextFieldFocusListener implements ChangeListener<Boolean> {


	private IValidator validator;
	private final TextField textField;
	private final CustomString key;

	public TextFieldFocusListener(TextField textField, CustomString key) {
		this.textField = textField;
		this.key = key;
					
	}

	public boolean hasValidator() {
		return (validator != null);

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

		
	private void writeValue() {
		String rawValue = textField.getText();
		String newValue;
		
		if (validator == null) {
			key.set(rawValue);
			return;
		}
		boolean raiseAlarm = false;

		newValue = rawValue;
		
		if (rawValue == null) {
			/*
			 * User has chosen to delete existing string, or it was null to
			 * begin with
			 */
			if (!(validator.permitsNull())) {
				raiseAlarm = true;
			}
		} else {
			// From here on newValue holds the validator's output rather than the typed text, so
			// the key receives that value.
			newValue = validator.validate(rawValue);

			if (newValue == null) {
				/* User passed invalid value */
				raiseAlarm = true;
			}
		}

		if (raiseAlarm) {
			String existingValue = key.get();
			/* User passed invalid value */
			String displayValue = validator.display(existingValue);
			BaseLoggingService.Log.Warning(this, "Invalid value \"" + rawValue + "\" given in text field for key.");
			BaseLoggingService.Log.Warning(this, "Reinstating last good value: \"" + displayValue + "\".");
			textField.setText(displayValue);
		} else {		
			String displayValue = validator.display(newValue);	
			textField.setText(displayValue);
			BaseLoggingService.Log.Info(this, "Writing \"" + displayValue + "\" to text field.");
			key.set(newValue);
		}
	}


	@Override
	public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean gainedFocus) {
		// Only losing focus (false) triggers a write; gaining focus does nothing.
		if(!gainedFocus) {
			writeValue();
		}
	}

}
