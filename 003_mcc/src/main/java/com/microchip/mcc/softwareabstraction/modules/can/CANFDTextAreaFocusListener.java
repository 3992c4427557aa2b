package com.microchip.mcc.softwareabstraction.modules.can;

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
 * Class implementation of ChangeListener which listens to changes in focus of
 * text area component, and writes value to tokenStore
 */
public class CANFDTextAreaFocusListener implements ChangeListener<Boolean> {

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
        this.tokenStore = ServiceFactory.getProjectService()
                .getProject().getTokenStore();
    }

    /**
     * Returns true or false based on validator is set or not.
     *
     * @return hasValidator
     */
    public boolean hasValidator() {
        return validator != null;
    }

    /**
     * Return the object of validator.
     *
     * @return IValidator
     */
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
    public void setValidator(CANFDMsgIDValidator validator) {
        if (this.validator != null) {
            BaseLoggingService.Log.Warning(this, "Validator already set, overwriting it with new one.");
        }
        this.validator = validator;
    }

    /**
     * Validates the message ids and writes the valid and invalid values to the
     * tokenStore and the text areas.
     *
     */
    private void writeValue() {
        // Only the valid-IDs area is read; the invalid-IDs area is output only.
        String rawValue = validMsgIdsText.getText();
        if (validator == null) {
            // Without a validator the raw text is stored unchanged and the invalid-IDs key is not
            // touched.
            tokenStore.setValue(validMsgIdKey, rawValue);
            return;
        }
        boolean raiseAlarm = false;
        String newValue = rawValue;
        if (rawValue == null) {
            if (!validator.permitsNull()) {
                raiseAlarm = true;
            }
        } else {
            // The validator splits the text into accepted and rejected IDs. Both keys are written
            // in one setValues call, then both areas are rewritten, so after focus loss the first
            // area shows only accepted IDs.
            Map<String, String> map = validator.getValidString(newValue);
            Map<ITokenKey, String> keyMap = new HashMap<>();
            keyMap.put(validMsgIdKey, map.get(CANFDStringConstants.VALID_STRING));
            keyMap.put(inValidMsgIdKey, map.get(CANFDStringConstants.INVALID_STRING));
            tokenStore.setValues(keyMap);
            validMsgIdsText.setText(map.get(CANFDStringConstants.VALID_STRING));
            invalidMsgIdsText.setText(map.get(CANFDStringConstants.INVALID_STRING));
        }

    }

    @Override
    public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue,
            Boolean gainedFocus) {
        // Acts only on a true-to-false focus change. oldValue is unboxed, so a null there throws;
        // a null validMsgIdKey skips writing entirely.
        if (oldValue && !gainedFocus && validMsgIdKey != null) {
            // focus lost
            writeValue();
        }
    }

}
