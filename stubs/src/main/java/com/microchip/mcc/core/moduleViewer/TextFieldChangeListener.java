// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/** Sets a key from its text field as it is typed, whenever the validator (if any) accepts the text. */
public class TextFieldChangeListener implements ChangeListener<String> {

    private final TextField textField;
    private final ITokenKey key;
    private IValidator validator;

    public TextFieldChangeListener(TextField textField, ITokenKey key) {
        this.textField = textField;
        this.key = key;
    }

    public void setValidator(IValidator validator) {
        this.validator = validator;
    }

    public IValidator getValidator() {
        return validator;
    }

    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        String value = validator == null ? newValue : validator.validate(newValue);
        if (value != null || (validator != null && validator.permitsNull())) {
            ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, value);
        }
    }

    public TextField getTextField() {
        return textField;
    }
}
