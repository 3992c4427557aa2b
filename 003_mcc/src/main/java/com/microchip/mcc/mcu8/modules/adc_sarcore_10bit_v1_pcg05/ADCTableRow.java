/*
 * Represents one table row: pin name, pin number and channel name as string properties, plus a
 * TextField two-way bound to a customName property. A listener checks each edit. A fully valid
 * name is written to the project's token store under the row's key. A name that becomes valid
 * after removing spaces only updates customName, and the binding writes it back into the field.
 * Other bad input restores the last stored value. displayValue pulls later store changes into
 * customName.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class ADCTableRow {

    private final TextField customField = new TextField();
    private final SimpleStringProperty pinName;
    private final SimpleStringProperty pinNumber;
    private final SimpleStringProperty channelName;
    private final SimpleStringProperty customName = new SimpleStringProperty();
    private final ITokenKey customNamekey;

    /**
     * Returns null for null or empty input. Otherwise it trims whitespace and removes the inner
     * spaces left. The result must start with a letter, end with a letter or digit, and have only
     * letters, digits or underscores between. For example " my adc " becomes "myadc", "a_" gives
     * null, and the single character "a" passes because the middle loop does not run.
     */
    private String checkString(String newChannelName) {

        if (newChannelName == null || newChannelName.isEmpty()) {
            return null;
        } else {

            //strip whitespace from end of string
            newChannelName = newChannelName.replaceAll("\\s+$", "");
            //strip whitespace from start of string
            newChannelName = newChannelName.replaceAll("^\\s+", "");
            // Only plain spaces are removed here, so an inner tab stays and then fails the
            // middle-character check.
            newChannelName = newChannelName.replaceAll(" ", "");

            if (!newChannelName.isEmpty()) {
                //first character must be a letter
                if (Character.isLetter(newChannelName.charAt(0))) {
                    //last character must be a letter or number
                    if (Character.isLetterOrDigit(newChannelName.charAt(newChannelName.length() - 1))) {

                        //characters in between must be letters, numbers or underscores
                        for (int i = 1; i < newChannelName.length() - 1; i++) {
                            // Character.isLetterOrDigit accepts any Unicode letter or digit, not
                            // just ASCII.
                            if (!Character.isLetterOrDigit(newChannelName.charAt(i))) {
                                if (newChannelName.charAt(i) != '_') {
                                    return null;
                                }
                            }
                        }
                        //it must be good if we get here
                        return newChannelName;
                    }
                }
            }

            //the channel name was no good
            return null;
        }
    }

    public ADCTableRow(String pinname, String pinnum, String chname, ITokenKey customNamekey) {
        pinName = new SimpleStringProperty(pinname);
        pinNumber = new SimpleStringProperty(pinnum);
        channelName = new SimpleStringProperty(chname);

        this.customNamekey = customNamekey;

        customField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

                // Reads the field directly rather than newValue. Tracing "ADC 1": it corrects to
                // "ADC1", which differs, so only customName is set. The binding copies "ADC1" into
                // the field, the listener fires again, and that text now matches and is stored.
                final String correctedString = checkString(customField.getText());

                if (correctedString != null && correctedString.equals(customField.getText())) {
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValue(getCustomNamekey(), customField.getText());
                    customName.set(customField.getText());
                } else if (correctedString != null) {
                    customName.set(correctedString);
                } else if (oldValue != null && (customField.getText() == null
                        || !customField.getText().trim().isEmpty()
                        && checkString(customField.getText().trim().replaceAll("_+$", "")) == null)) {

                    //must have missed a key so update the text field with the last good key value.
                    // Empty text, or a name that is valid without its trailing underscores, is kept
                    // while typing and is not stored.
                    ITokenKey key = getCustomNamekey();
                    // The last good value is restored only when the key exists and holds a value;
                    // otherwise the invalid text stays in the field.
                    if (key != null && ServiceFactory.getProjectService().getProject().getTokenStore().hasKey(key) && ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(key)) {
                        customField.setText((String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(getCustomNamekey()));
                    }

                }

            }
        });

        // The listener is already attached, so setting the field text here runs it and stores the
        // same valid value again. customName is set first because the binding below copies
        // customName into the field.
        if (this.customNamekey != null && ServiceFactory.getProjectService().getProject().getTokenStore().hasKey(customNamekey) && ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(customNamekey)) {
            customName.set((String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(customNamekey));
            customField.setText((String) ServiceFactory.getProjectService().getProject().getTokenStore().getValue(customNamekey));
        }
        Bindings.bindBidirectional(customField.textProperty(), customName);

    }

    public StringProperty getPinNum() {
        return pinNumber;
    }

    public StringProperty getPinName() {
        return pinName;
    }

    /**
     * Indexes this row by its key; another row with an equal key replaces it in the map.
     */
    void addObserverComponents(HashMap<ITokenKey, ADCTableRow> newmapKeyToControl) {
        newmapKeyToControl.put(getCustomNamekey(), this);
    }

    public StringProperty getChannelName() {
        return channelName;
    }

    void displayValue(ITokenKey key) {
        // The key must be a CustomKey, or the cast throws ClassCastException. Keys not equal to
        // this row's key are ignored.
        CustomKey ckey = (CustomKey)key;
        if (getCustomNamekey().equals(ckey)) {
            ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
            if (tokenStore.hasKey(getCustomNamekey()) && tokenStore.hasValue(getCustomNamekey())) {
                // Setting customName also rewrites the field through the binding, which runs the
                // edit listener.
                customName.set((String) tokenStore.getValue(getCustomNamekey()));
            } else {
                BaseLoggingService.Log.Warning(this, "The key " + key.getName() + " does not exist or has no value.");
            }

        }
    }

    public StringProperty getCustomName() {
        return customName;
    }

    public TextField getCustomField() {
        return customField;
    }

    public void setCustomFieldEditable(boolean flag) {
        customField.setEditable(flag);
    }

    public ITokenKey getCustomNamekey() {
        return this.customNamekey;
    }

}
