// Stand-in for the configurator host API: written from its callers in this project.
package com.microchip.mcc.core.moduleViewer;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/** When its text field loses focus, shows the key's value again (through the validator, if any). */
public class TextFieldFocusListener implements ChangeListener<Boolean> {

    private final TextField textField;
    private final ITokenKey key;
    private IValidator validator;

    public TextFieldFocusListener(TextField textField, ITokenKey key) {
        this.textField = textField;
        this.key = key;
    }

    public void setValidator(IValidator validator) {
        this.validator = validator;
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean wasFocused, Boolean focused) {
        if (!focused) {
            ITokenStore store = ServiceFactory.getProjectService().getProject().getTokenStore();
            String value = store.getValue(key);
            textField.setText(value == null ? "" : validator == null ? value : validator.display(value));
        }
    }
}
