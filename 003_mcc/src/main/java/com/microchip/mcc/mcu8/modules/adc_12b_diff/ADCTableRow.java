package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

import java.util.HashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/**
 * A class to define the rows in the ADC Table. The class can be used to render
 * the data to the table and to capture and display any change to the input in
 * the custom name text field
 *
 *
 */
public class ADCTableRow {

    private final TextField customField = new javafx.scene.control.TextField();
    private final SimpleStringProperty pinName, pinNumber, channelName; // internal vars to display the fields
    private final SimpleStringProperty customName = new SimpleStringProperty(); // used to display the value of the
                                                                                // field 
    private final ITokenKey customNamekey; // defines the Settings key which allow to store the read value from the
                                           // field

    /**
     * checks that the name of the field respets the following rules -The first
     * character should be a letter -It should contain only alphanumeric or
     * underscore characters, white space is removed If any of the above rules are
     * not respected return null. If all respected, the result is the corrected
     * string
     * 
     * @param newChannelName
     * @return the corrected string
     */
    private String checkString(String newChannelName) {
        // Null or empty input is rejected outright. Otherwise the name is trimmed and checked, and
        // the trimmed name is returned.
        if (newChannelName != null && !newChannelName.isEmpty()) {

            newChannelName = newChannelName.replaceAll("\\s+$", "");
            newChannelName = newChannelName.replaceAll("^\\s+", "");
            // Only the space character is removed inside the name, so a tab between words fails
            // the character check below. For example "  my chan1 " becomes "mychan1".
            newChannelName = newChannelName.replaceAll(" ", "");

            // This is checked after trimming, so an all-space input returns null instead of
            // failing on charAt(0). The last character must be a letter or digit, so a trailing
            // underscore is rejected.
            if (newChannelName.isEmpty() || !Character.isLetter(newChannelName.charAt(0))
                    || !Character.isLetterOrDigit(newChannelName.charAt(newChannelName.length() - 1))) {

                return null;
            } else {
                // Only the characters between the first and the last are scanned, so a one-letter
                // name skips the loop and is accepted.
                for (int i = 1; i < newChannelName.length() - 1; i++) {
                    if (!Character.isLetterOrDigit(newChannelName.charAt(i)) && newChannelName.charAt(i) != '_') {
                        return null;
                    }
                }
                return newChannelName;
            }
        }
        return null;
    }

    /**
     * constructor for a new row in the table
     * 
     * @param pinname
     * @param pinnum
     * @param chname
     * @param customNamekey
     */
    public ADCTableRow(String pinname, String pinnum, String chname, ITokenKey customNamekey) {

        this.pinName = new SimpleStringProperty(pinname); // given pinname
        this.pinNumber = new SimpleStringProperty(pinnum); // given pin number
        this.channelName = new SimpleStringProperty(chname); // given channel name
        this.customNamekey = customNamekey;

        // This runs on every text change, including the setText calls below and inside this
        // listener, so it can re-enter itself.
        customField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

                String correctedString = checkString(customField.getText());
                // Only a name that needed no correction is written to the token store.
                if (correctedString != null && correctedString.equals(customField.getText())) {
                    ServiceFactory.getProjectService().getProject().getTokenStore().setValue(getCustomNamekey(),
                            customField.getText());
                    customName.set(customField.getText());
                } else if (correctedString != null) {
                    // Through the binding, setting customName pushes the corrected text into the
                    // field. That fires this listener again with matching text, which is then
                    // stored.
                    customName.set(correctedString);
                } else if (oldValue != null && (customField.getText() == null
                        || !customField.getText().trim().isEmpty()
                        && checkString(customField.getText().trim().replaceAll("_+$", "")) == null)) {

                    // An invalid name reverts the field to the stored value. Empty text, or a name
                    // that is valid without its trailing underscores, is kept in the field while
                    // typing and is not stored. If the store holds no value, the invalid text stays
                    // in the field.
                    ITokenKey key = getCustomNamekey();

                    if (key != null
                            && ServiceFactory.getProjectService().getProject().getTokenStore().hasKey(key)
                            && ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(key)) {

                        customField.setText((String) ServiceFactory.getProjectService().getProject().getTokenStore()
                                .getValue(ADCTableRow.this.getCustomNamekey()));
                    }

                }
            }
        });

        // A saved name is given to both customName and the field before the binding is made.
        if (this.customNamekey != null
                && ServiceFactory.getProjectService().getProject().getTokenStore().hasKey(customNamekey)
                && ServiceFactory.getProjectService().getProject().getTokenStore().hasValue(customNamekey)) {

            customName.set((String) ServiceFactory.getProjectService().getProject().getTokenStore()
                    .getValue(customNamekey));
            customField.setText((String) ServiceFactory.getProjectService().getProject().getTokenStore()
                    .getValue(customNamekey));

        }

        // bindBidirectional first copies customName into the field text, which is why both got the
        // same value above. After that, each side follows the other.
        Bindings.bindBidirectional((Property) customField.textProperty(), (Property) customName); // bind the field to the CustomName value
    }

    /**
     * getter for the PinNum
     * 
     * @return pinNumber
     */
    public StringProperty getPinNum() {
        return pinNumber;
    }

    /**
     * getter for the pinName
     * 
     * @return pinName
     */
    public StringProperty getPinName() {
        return pinName;
    }

    /**
     * this method is used to add element in the map of the observers
     * 
     * @param newmapKeyToControl
     */
    void addObserverComponents(HashMap<ITokenKey, ADCTableRow> newmapKeyToControl) {
        // Rows are indexed by their custom name key, and a later row with an equal key replaces
        // the earlier one.
        newmapKeyToControl.put(getCustomNamekey(), this);
    }

    /**
     * getter for the ChannelName
     * 
     * @return channelName
     */
    public StringProperty getChannelName() {
        return channelName;
    }

    /**
     * method used to display the read value
     * 
     * @param key
     */
    void displayValue(ITokenKey key) {
        // The key must be a CustomKey or the cast throws. Keys that belong to other rows are
        // ignored.
        CustomKey ckey = (CustomKey) key;
        if (getCustomNamekey().equals(ckey)) {
            ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();

            if (tokenStore.hasKey(getCustomNamekey()) && tokenStore.hasValue(getCustomNamekey())) {
                // The bound field updates too, and its listener validates the value again.
                customName.set((String) tokenStore.getValue(getCustomNamekey()));
            } else {
                BaseLoggingService.Log.Warning(this, "The key " + key.getName() + " does not exist or has no value.");
            }
        }
    }

    /**
     * getter for the CustomName
     * 
     * @return customName
     */
    public StringProperty getCustomName() {
        return customName;
    }

    /**
     * getter for the Custom field
     * 
     * @return customField
     */
    public TextField getCustomField() {
        return customField;
    }

    /**
     * used to a modify the editable state of the cell
     * 
     * @param flag
     */
    public void setCustomFieldEditable(boolean flag) {
        customField.setEditable(flag);
    }

    /**
     * getter for the customNamekey
     * 
     * @return customNamekey
     */
    public ITokenKey getCustomNamekey() {
        return customNamekey;
    }
}
