/*
 * Writes a message ID text area to the token store when it loses focus, rather than on every
 * keystroke. With a message ID validator set, the entered text is split into an accepted part and
 * a rejected part. Both parts are stored under their own keys in one call and shown back in the
 * two text areas, so the first area ends up holding only accepted IDs. Without a validator, the
 * raw text is stored under the valid key as entered.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextArea;

/**
 * This listener is intended for use between the CANFDNewGridBox UI/TextArea and
 * the Bind functionality. It delays writing to key definition until out of focus.
 */
class CANFDTextAreaFocusListener implements ChangeListener<Boolean> {

    private final TextArea validMsgIdsText;
    private final TextArea invalidMsgIdsText;
    private CANFDMsgIDValidator validator;
    private ITokenKey validMsgIdKey;
    private ITokenKey inValidMsgIdKey;
    private final ITokenStore tokenStore;

    public CANFDTextAreaFocusListener(TextArea validMsgIdsText, TextArea invalidMsgIdsText, ITokenKey validMsgIdKey, ITokenKey inValidMsgIdKey) {
        this.validMsgIdsText = validMsgIdsText;
        this.invalidMsgIdsText = invalidMsgIdsText;
        this.validMsgIdKey = validMsgIdKey;
        this.inValidMsgIdKey = inValidMsgIdKey;
        this.tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
    }

    public boolean hasValidator() {
        return validator != null;
    }

    public IValidator getValidator() {
        return validator;
    }

    public void setValidator(CANFDMsgIDValidator validator) {
        if (this.validator != null) {
            BaseLoggingService.Log.Warning(this, "Validator already set, overwriting it with new one.");
        }
        this.validator = validator;
    }

    private void writeValue() {
        String rawValue = validMsgIdsText.getText();
        if (validator == null) {
            tokenStore.setValue(validMsgIdKey, rawValue);
            return;
        }

        boolean raiseAlarm = false;
        String newValue = rawValue;
        if (rawValue == null) {
            if (!validator.permitsNull()) {
                raiseAlarm = true;  // disallow nulls
            }
        } else {
            // The result is read with VALID_STRING and INVALID_STRING as keys; an entry missing
            // from the map gives null for both the stored value and that text area.
            Map<String, String> map = validator.getValidString(newValue);
            Map<ITokenKey, String> keyMap = new HashMap<ITokenKey, String>();
            keyMap.put(validMsgIdKey, map.get(CANFDStringConstants.VALID_STRING));
            keyMap.put(inValidMsgIdKey, map.get(CANFDStringConstants.INVALID_STRING));
            tokenStore.setValues(keyMap);
            // Replacing the text does not change focus, so it does not trigger another write
            // through this listener.
            validMsgIdsText.setText(map.get(CANFDStringConstants.VALID_STRING));
            invalidMsgIdsText.setText(map.get(CANFDStringConstants.INVALID_STRING));
        }
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean gainedFocus) {
        // Only the true-to-false transition, that is losing focus, leads to a write, and nothing
        // is stored when the valid key is null.
        if (oldValue && !gainedFocus) {
          if(validMsgIdKey != null)
                writeValue();
        } 
    }

}
