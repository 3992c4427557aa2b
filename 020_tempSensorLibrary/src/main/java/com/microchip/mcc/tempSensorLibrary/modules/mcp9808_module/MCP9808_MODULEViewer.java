/*
 * Backs the JavaFX configuration panel of the MCP9808 module, with controls injected from FXML and
 * each one tagged with a token name. initialiseView fetches the module's controller and attaches
 * listeners. Focus-loss listeners check the three temperature limit fields and write an error text
 * and an encoded register value into the inherited token store. Checkbox action handlers record
 * ENABLED or DISABLED, and the two lock boxes also disable and clear groups of controls. Every
 * checkbox and combo change asks the controller to recompute the configuration register. Key-typed
 * handlers filter what can be typed into the limit fields. initialiseView must run before any
 * event reaches a handler.
 */
package com.microchip.mcc.tempSensorLibrary.modules.mcp9808_module;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

/**
 * Viewer for the mcp9808 module configures the fxml view and binds the view components.Binds the view components to model components.
 */
public class MCP9808_MODULEViewer extends BaseViewer{
    
    @MCCCustomToken("cmbMSSP")
    @FXML
    public ComboBox cmbMSSP;
   
    @MCCCustomToken("cmbI2cAddr")
    @FXML
    public ComboBox cmbI2cAddr;

    @MCCCustomToken("cmbHysteresis")
    @FXML
    public ComboBox<String> cmbHysteresis;
    
    @MCCCustomToken("cmbResolution")
    @FXML
    public ComboBox<String> cmbResolution;
    
    @MCCCustomToken("ckShutdownMode")
    @FXML
    public CheckBox ckShutdownMode;
    
    @MCCCustomToken("ckInterruptClear")
    @FXML
    public CheckBox ckInterruptClear;
    
    @MCCCustomToken("ckCriticalLock")
    @FXML
    public CheckBox ckCriticalLock;
    
    @MCCCustomToken("ckWindowLock")
    @FXML
    public CheckBox ckWindowLock;
    
    @MCCCustomToken("ckAlertControl")
    @FXML
    public CheckBox ckAlertControl;
    
    @MCCCustomToken("ckAlertSelect")
    @FXML
    public CheckBox ckAlertSelect;
    
    @MCCCustomToken("cmbAlertPolarity")
    @FXML
    public ComboBox<String> cmbAlertPolarity;
    
    @MCCCustomToken("cmbAlertMode")
    @FXML
    public ComboBox<String> cmbAlertMode;
    
    /**
     * The three limit fields hold degrees Celsius as typed, with '.' or ',' as the decimal
     * separator. Their encoded form is not kept here: it is stored under the controller's register
     * keys by the focus listeners.
     */
    @MCCCustomToken("upperLimitValue")
    @FXML
    public TextField txtUpperLimit;
    
    @MCCCustomToken("lowerLimitValue")
    @FXML
    public TextField txtLowerLimit;
    
    @MCCCustomToken("criticalLimitValue")
    @FXML
    public TextField txtCriticalLimit;
    
    /**
     * The text of each error label is copied into the matching error token, so an empty label
     * means the field is either valid or blank.
     */
    @MCCCustomToken("upperLimitError")
    @FXML
    public Label lblUpperLimitErr;
    
    @MCCCustomToken("lowerLimitError")
    @FXML
    public Label lblLowerLimitErr;
    
    @MCCCustomToken("criticalLimitError")
    @FXML
    public Label lblCriticalLimitErr;
    
    /**
     * The FXML file is resolved relative to this class's package when the class loads. The URL is
     * shared by every viewer this class creates.
     */
    private static final URL fxmlResourceURL = MCP9808_MODULEViewer.class.getResource("MCP9808_MODULEViewer.fxml");
    /**
     * This field is set only in initialiseView. Every listener and action handler below
     * dereferences it, so events that arrive before initialiseView has run would fail.
     */
    private MCP9808_MODULEController mcp9808Controller;
    
    /**
     * Create a viewer for the given module from the viewer's fxml resource.
     *
     * @param module The module for which a viewer will be created.
     * @param cl The class loader used to create the viewer.
     * @return the created viewer
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Loading and wiring of the FXML are done by the base class, with the given class loader
        // used to build the viewer.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    } 
    
    /**
     * The initialization of the viewer components value, bindings etc...
     *
     */
    public void initialiseView() {
        // The cast assumes that the module's controller is an MCP9808_MODULEController; any other
        // type throws ClassCastException here, before any listener is attached.
        mcp9808Controller = (MCP9808_MODULEController) this.getModule().getController();
        
        // focusedProperty changes on both gaining and losing focus; only the change to false,
        // meaning the field was left, triggers the check below.
        txtUpperLimit.focusedProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                
                // Validation runs only when the field loses focus, not on every keystroke. Every
                // outcome writes the error key. A valid value writes the register key and an
                // emptied field clears it; after an error the previously stored register value
                // stays in the token store.
                if (newValue == false && txtUpperLimit.getText() != null){     
                    if(txtUpperLimit.getText().length() > 0) {
                        String currentTxtUpperLimit;
                        // Float.parseFloat only accepts '.', so a comma is rewritten first,
                        // turning "12,5" into "12.5". The key filter allows only one separator, so
                        // at most one character is replaced.
                        if (txtUpperLimit.getText().contains(",")) {
                            currentTxtUpperLimit = txtUpperLimit.getText().replace(',', '.');
                        }
                        else { 
                            currentTxtUpperLimit = txtUpperLimit.getText();
                        }
                        try {
                            // Text such as "-" or "." on its own makes parseFloat throw, which
                            // lands in the catch and shows "Invalid input". Text like "1." parses
                            // as 1.0.
                            float tempUpperLimit = Float.parseFloat(currentTxtUpperLimit);
                            // Both bounds are inclusive: -255.75 and 255.75 pass, while 256 fails.
                            // On this error path the register key keeps whatever value it held
                            // before.
                            if (tempUpperLimit < -255.75 || tempUpperLimit > 255.75) {
                                lblUpperLimitErr.setTextFill(Color.web("#bc1313"));                               
                                lblUpperLimitErr.setText("The value must be between -255.75 and 255.75");
                                tokenStore.setValue(mcp9808Controller.getUpperLimitErrorKey(), lblUpperLimitErr.getText());
                            }
                            else {
                                // Scaling by 100 turns quarter-degree steps into multiples of 25.
                                // For example, 12.25 gives 1225 with remainder 0 and is accepted,
                                // while 12.1 gives a product whose remainder modulo 25 is not zero
                                // and is rejected.
                                float testValue = tempUpperLimit * 100;
                                // Test to verify that the value has good format
                                if (testValue%25 != 0) {
                                    lblUpperLimitErr.setTextFill(Color.web("#bc1313"));
                                    lblUpperLimitErr.setText("The value must be in (0.25 C) format");
                                    tokenStore.setValue(mcp9808Controller.getUpperLimitErrorKey(), lblUpperLimitErr.getText());
                                }
                                else {
                                    // The label is cleared before it is copied, because the error
                                    // token takes its text from the label. An empty error token
                                    // therefore marks the value as valid.
                                    lblUpperLimitErr.setText("");
                                    tokenStore.setValue(mcp9808Controller.getUpperLimitErrorKey(), lblUpperLimitErr.getText());
                                    // The register token gets the signed quarter-degree count as a
                                    // decimal string, so 25.5 becomes "102".
                                    tokenStore.setValue(mcp9808Controller.getUpperLimitRegisterKey(), calculateAlertLimitRegister(tempUpperLimit));
                                }
                            }  
                        }
                        catch(Exception ex){
                            lblUpperLimitErr.setTextFill(Color.web("#bc1313"));
                            lblUpperLimitErr.setText("Invalid input");
                            tokenStore.setValue(mcp9808Controller.getUpperLimitErrorKey(), lblUpperLimitErr.getText());
                        }           
                    }
                    else {
                        // A blank field is treated as valid and empties both tokens, which is how
                        // a user removes an upper limit.
                        lblUpperLimitErr.setText("");
                        tokenStore.setValue(mcp9808Controller.getUpperLimitErrorKey(), lblUpperLimitErr.getText());
                        tokenStore.setValue(mcp9808Controller.getUpperLimitRegisterKey(), "");
                    }
                }
            }
        });
        
        // This follows the same steps as the upper limit listener, for the lower limit keys. On
        // success it writes the register key before the error key.
        txtLowerLimit.focusedProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Only a loss of focus with non-null text is handled; gaining focus does nothing.
                if (newValue == false && txtLowerLimit.getText() != null) {
                    if(txtLowerLimit.getText().length() > 0) {
                        String currentTxtLowerLimit;
                        if (txtLowerLimit.getText().contains(",")) {
                            currentTxtLowerLimit = txtLowerLimit.getText().replace(',', '.');
                        }
                        else { 
                            currentTxtLowerLimit = txtLowerLimit.getText();
                        }
                        try {
                            // Parse failures, including a lone "-", are handled by the catch below
                            // with "Invalid input".
                            float tempLowerLimit = Float.parseFloat(currentTxtLowerLimit);
                            if (tempLowerLimit < -255.75 || tempLowerLimit > 255.75) {
                                lblLowerLimitErr.setTextFill(Color.web("#bc1313"));
                                lblLowerLimitErr.setText("The value must be between -255.75 and 255.75");
                                tokenStore.setValue(mcp9808Controller.getLowerLimitErrorKey(), lblLowerLimitErr.getText());
                            }
                            else {
                                float testValue = tempLowerLimit * 100;
                                // Test to verify that the value has good format
                                if(testValue % 25 != 0) {
                                    lblLowerLimitErr.setTextFill(Color.web("#bc1313"));
                                    lblLowerLimitErr.setText("The value must be in (0.25 C) format");
                                    tokenStore.setValue(mcp9808Controller.getLowerLimitErrorKey(), lblLowerLimitErr.getText());
                                }
                                else {
                                    lblLowerLimitErr.setText("");
                                    // A valid value such as -1.25 stores "-5" as the lower limit
                                    // register value.
                                    tokenStore.setValue(mcp9808Controller.getLowerLimitRegisterKey(), calculateAlertLimitRegister(tempLowerLimit));
                                    tokenStore.setValue(mcp9808Controller.getLowerLimitErrorKey(), lblLowerLimitErr.getText());
                                }
                            }
                        }
                        catch(Exception ex){
                            lblLowerLimitErr.setTextFill(Color.web("#bc1313"));
                            lblLowerLimitErr.setText("Invalid input");
                            tokenStore.setValue(mcp9808Controller.getLowerLimitErrorKey(), lblLowerLimitErr.getText());
                        }           
                    }
                    else {
                        lblLowerLimitErr.setText("");
                        tokenStore.setValue(mcp9808Controller.getLowerLimitErrorKey(), lblLowerLimitErr.getText());
                        // Emptying the field clears the stored lower register value, so no stale
                        // limit stays behind.
                        tokenStore.setValue(mcp9808Controller.getLowerLimitRegisterKey(), "");
                    }
                }
            }
        });
        
        // This follows the same check for the critical limit. The critical lock handler also
        // disables this field and clears its tokens directly.
        txtCriticalLimit.focusedProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue == false && txtCriticalLimit.getText() != null){
                    if (txtCriticalLimit.getText().length() > 0) {
                        String currentTxtCriticalLimit;
                        if (txtCriticalLimit.getText().contains(",")) {
                            currentTxtCriticalLimit = txtCriticalLimit.getText().replace(',', '.');
                        }
                        else { 
                            currentTxtCriticalLimit = txtCriticalLimit.getText();
                        }
                        try {
                            // The same inclusive range of -255.75 to 255.75 applies to the
                            // critical limit.
                            float tempCriticalLimit = Float.parseFloat(currentTxtCriticalLimit);
                            if (tempCriticalLimit < -255.75 || tempCriticalLimit > 255.75) {
                                lblCriticalLimitErr.setTextFill(Color.web("#bc1313"));
                                lblCriticalLimitErr.setText("The value must be between -255.75 and 255.75");
                                tokenStore.setValue(mcp9808Controller.getCriticalLimitErrorKey(), lblCriticalLimitErr.getText());
                            }
                            else {
                                float testValue = tempCriticalLimit * 100;
                                if(testValue % 25 != 0) {
                                    lblCriticalLimitErr.setTextFill(Color.web("bc1313"));
                                    lblCriticalLimitErr.setText("The value must be in (0.25 C) format");
                                    tokenStore.setValue(mcp9808Controller.getCriticalLimitErrorKey(), lblCriticalLimitErr.getText());
                                }
                                else {
                                    lblCriticalLimitErr.setText("");
                                    // For example, 100.75 is encoded as 403 (100 shifted left by
                                    // two, plus 3 quarters).
                                    tokenStore.setValue(mcp9808Controller.getCriticalLimitRegisterKey(), calculateAlertLimitRegister(tempCriticalLimit));
                                    tokenStore.setValue(mcp9808Controller.getCriticalLimitErrorKey(), lblCriticalLimitErr.getText());
                                }                                
                            }
                        }
                        catch (Exception ex) {
                            lblCriticalLimitErr.setTextFill(Color.web("#bc1313"));
                            lblCriticalLimitErr.setText("Invalid input");
                            tokenStore.setValue(mcp9808Controller.getCriticalLimitErrorKey(), lblCriticalLimitErr.getText());
                        }
                    }
                    else {
                        // A blank critical field clears both its error and its register tokens.
                        lblCriticalLimitErr.setText("");
                        tokenStore.setValue(mcp9808Controller.getCriticalLimitErrorKey(), lblCriticalLimitErr.getText());
                        tokenStore.setValue(mcp9808Controller.getCriticalLimitRegisterKey(), "");
                    }
                }
            }
        });
        
        // Any change of selection makes the controller recompute the configuration register,
        // passing the name of the control that changed. The result is stored only once the store
        // already holds the configuration key, so changes made before that key exists are computed
        // and then dropped.
        cmbHysteresis.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                String newConfigRegister = mcp9808Controller.calculateConfigRegister("cmbHysteresis");
                if (tokenStore.hasKey(mcp9808Controller.getConfigRegisterKey()))
                    tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
            }
        });
        
        // This is the same recompute-and-store step as for hysteresis, triggered by the alert
        // polarity selection.
        cmbAlertPolarity.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                String newConfigRegister = mcp9808Controller.calculateConfigRegister("cmbAlertPolarity");
                if (tokenStore.hasKey(mcp9808Controller.getConfigRegisterKey()))
                    tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
            }
        });
        
        // This is the same recompute-and-store step again, triggered by the alert mode selection.
        cmbAlertMode.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                String newConfigRegister = mcp9808Controller.calculateConfigRegister("cmbAlertMode");
                if (tokenStore.hasKey(mcp9808Controller.getConfigRegisterKey()))
                    tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
            }
        });
    }
    
    /**
     * A CheckBox toggles its selected state before firing its action, so isSelected here already
     * shows the state the user has just clicked into.
     */
    @FXML
    public void onAction_ckCriticalLock(ActionEvent event) {
        if(ckCriticalLock.isSelected()){
            // showAndWait blocks until the user answers. Only OK keeps the lock; any other result
            // undoes the click.
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Message");
            alert.setHeaderText(null);
            alert.setContentText("When enabled, this bit remains '1' (locked) until cleared by an internal Reset");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.get() == ButtonType.OK){
                ckCriticalLock.setSelected(true);
                // The hysteresis, shutdown, alert control, mode and polarity controls are disabled
                // by both lock handlers. The unlock paths below re-enable them only when the other
                // lock is off, so one lock cannot undo the other.
                cmbHysteresis.setDisable(true);
                ckShutdownMode.setDisable(true);
                ckAlertControl.setDisable(true);
                cmbAlertMode.setDisable(true);
                cmbAlertPolarity.setDisable(true);
                txtCriticalLimit.setDisable(true);
                // Setting the text from code does not move focus, so the critical limit focus
                // listener never runs. The value, register and error tokens are therefore emptied
                // here directly.
                txtCriticalLimit.setText("");
                tokenStore.setValue(mcp9808Controller.getCriticalLimitValueKey(), "");
                tokenStore.setValue(mcp9808Controller.getCriticalLimitRegisterKey(), "");
                tokenStore.setValue(mcp9808Controller.getCriticalLimitErrorKey(), "");
                lblCriticalLimitErr.setText("");
                tokenStore.setValue(mcp9808Controller.getCkCriticalLockKey(), ENABLED);
            }
            else {
                // The click had already checked the box, so cancelling must uncheck it explicitly.
                ckCriticalLock.setSelected(false);
                if(!ckWindowLock.isSelected()){
                    cmbHysteresis.setDisable(false);
                    ckShutdownMode.setDisable(false);
                    ckAlertControl.setDisable(false);
                    cmbAlertPolarity.setDisable(false);
                    cmbAlertMode.setDisable(false);
                }
                // Only this handler disables the critical limit field, so it is re-enabled without
                // checking the other lock.
                txtCriticalLimit.setDisable(false);
                tokenStore.setValue(mcp9808Controller.getCkCriticalLockKey(), DISABLED);
            }
        }
        else {
            // Unchecking the box follows the same restore steps as a cancelled confirmation.
            if(!ckWindowLock.isSelected()){
                cmbHysteresis.setDisable(false);
                ckShutdownMode.setDisable(false);
                ckAlertControl.setDisable(false);
                cmbAlertPolarity.setDisable(false);
                cmbAlertMode.setDisable(false);
            }
            txtCriticalLimit.setDisable(false);
            tokenStore.setValue(mcp9808Controller.getCkCriticalLockKey(), DISABLED);
        }
        // Unlike the combo listeners, this write does not first check that the configuration key
        // exists, so every lock change stores a fresh configuration register.
        String newConfigRegister = mcp9808Controller.calculateConfigRegister("ckCriticalLock");
        tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
    }
    
    @FXML
    public void onAction_ckWindowLock(ActionEvent event) {
        // Same flow as the critical lock, but this lock also disables the alert select box and
        // both upper and lower limit fields.
        if(ckWindowLock.isSelected()){
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Message");
            alert.setHeaderText(null);
            alert.setContentText("When enabled, this bit remains set to '1' (locked) until cleared by a Power-on Reset");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.get() == ButtonType.OK){
                ckWindowLock.setSelected(true);
                cmbHysteresis.setDisable(true);
                ckShutdownMode.setDisable(true);
                ckAlertControl.setDisable(true);
                // The alert select box is disabled only while this lock is on, so its own handler
                // cannot re-enable the limit fields during the lock.
                ckAlertSelect.setDisable(true);
                cmbAlertPolarity.setDisable(true);
                cmbAlertMode.setDisable(true);
                txtUpperLimit.setDisable(true);
                // As with the critical lock, the cleared fields never fire their focus listeners,
                // so the value, register and error tokens for both limits are emptied here.
                txtUpperLimit.setText("");
                lblUpperLimitErr.setText("");
                tokenStore.setValue(mcp9808Controller.getUpperLimitValueKey(), "");
                tokenStore.setValue(mcp9808Controller.getUpperLimitRegisterKey(), "");
                tokenStore.setValue(mcp9808Controller.getUpperLimitErrorKey(), "");
                txtLowerLimit.setDisable(true);
                txtLowerLimit.setText("");
                lblLowerLimitErr.setText("");
                tokenStore.setValue(mcp9808Controller.getLowerLimitValueKey(), "");
                tokenStore.setValue(mcp9808Controller.getLowerLimitRegisterKey(), "");
                tokenStore.setValue(mcp9808Controller.getLowerLimitErrorKey(), "");
                tokenStore.setValue(mcp9808Controller.getCkWindowLockKey(), ENABLED);
            }
            else {
                ckWindowLock.setSelected(false);
                // Only this handler disables the alert select box, so it is re-enabled whatever
                // the other lock's state.
                ckAlertSelect.setDisable(false);
                if(!ckCriticalLock.isSelected()){
                    cmbHysteresis.setDisable(false);
                    ckShutdownMode.setDisable(false);
                    ckAlertControl.setDisable(false);
                    cmbAlertPolarity.setDisable(false);
                    cmbAlertMode.setDisable(false);
                }
                // A checked alert select box also keeps the upper and lower fields disabled, so
                // they are re-enabled only when it is unchecked.
                if (!ckAlertSelect.isSelected()) {
                    txtUpperLimit.setDisable(false);
                    txtLowerLimit.setDisable(false);
                }
                tokenStore.setValue(mcp9808Controller.getCkWindowLockKey(), DISABLED);
            }
        }
        else {
            // Unchecking the box follows the same restore steps as a cancelled confirmation.
            ckAlertSelect.setDisable(false);
            if(!ckCriticalLock.isSelected()) {
                cmbHysteresis.setDisable(false);
                ckShutdownMode.setDisable(false);
                ckAlertControl.setDisable(false);
                cmbAlertPolarity.setDisable(false);
                cmbAlertMode.setDisable(false);
            }
            if (!ckAlertSelect.isSelected()) {
                txtUpperLimit.setDisable(false);
                txtLowerLimit.setDisable(false);
            }
            tokenStore.setValue(mcp9808Controller.getCkWindowLockKey(), DISABLED);
        }
        // Always stores the recomputed configuration register, passing the name of this checkbox.
        String newConfigRegister = mcp9808Controller.calculateConfigRegister("ckWindowLock");
        tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
    }
    
    @FXML
    public void onAction_ckAlertSelect(ActionEvent event) {
        // Checking the box only disables the upper and lower fields; unlike the window lock, their
        // text and tokens are kept. Through the view this box cannot change while the window lock
        // is on, because the window lock disables it.
        if(ckAlertSelect.isSelected()) {
            txtUpperLimit.setDisable(true);
            txtLowerLimit.setDisable(true);
            tokenStore.setValue(mcp9808Controller.getCkAlertSelectKey(), ENABLED);
        }   
        else {
            txtUpperLimit.setDisable(false);
            txtLowerLimit.setDisable(false);
            tokenStore.setValue(mcp9808Controller.getCkAlertSelectKey(), DISABLED);
        }
        // The configuration register is recomputed after the alert select token has been updated.
        String newConfigRegister = mcp9808Controller.calculateConfigRegister("ckAlertSelect");
        tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
    }
    
    @FXML
    public void onAction_ckShutdownMode(ActionEvent event) {
        // Stores the checkbox state as ENABLED or DISABLED, then recomputes the configuration
        // register with this checkbox's name.
        if (ckShutdownMode.isSelected()){
            tokenStore.setValue(mcp9808Controller.getCkShutdownModeKey(), ENABLED);
        }
        else {
            tokenStore.setValue(mcp9808Controller.getCkShutdownModeKey(), DISABLED);
        }
        String newConfigRegister = mcp9808Controller.calculateConfigRegister("ckShutdownMode");
        tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
    }
    
    @FXML
    public void onAction_ckInterruptClear(ActionEvent event) {
        // The token is updated before the recompute, in the same order as the other checkbox
        // handlers.
        if (ckInterruptClear.isSelected()) {
            tokenStore.setValue(mcp9808Controller.getCkInterruptClearKey(), ENABLED);
        }
        else {
            tokenStore.setValue(mcp9808Controller.getCkInterruptClearKey(), DISABLED);
        }
        String newConfigRegister = mcp9808Controller.calculateConfigRegister("ckInterruptClear");
        tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
    }
    
    @FXML
    public void onAction_ckAlertControl(ActionEvent event) {
        // This is the same two-step pattern: record the state, then recompute and store the
        // configuration register.
        if (ckAlertControl.isSelected()) {
            tokenStore.setValue(mcp9808Controller.getCkAlertControlKey(), ENABLED);
        }
        else {
            tokenStore.setValue(mcp9808Controller.getCkAlertControlKey(), DISABLED);
        }
        String newConfigRegister = mcp9808Controller.calculateConfigRegister("ckAlertControl");
        tokenStore.setValue(mcp9808Controller.getConfigRegisterKey(), newConfigRegister);
    }
    
    @FXML
    public void onKeyTyped_txtUpperLimit(KeyEvent event) {
        // The pattern matches exactly one character: a digit, '.', ',' or '-'. Typing "5" passes
        // and "a" fails. It is compiled again for every key event.
        Pattern pattern = Pattern.compile("[0-9]|\\.|,|-");
        StringBuilder typedChar = new StringBuilder();
        typedChar.append(event.getCharacter());
        Matcher matcher = pattern.matcher(typedChar);
        boolean rslt = matcher.matches();
        // With null text no character is filtered at all.
        if(txtUpperLimit.getText() != null) {
            // Consuming the event keeps the character out of the field. Characters that fail the
            // pattern are consumed unless the key is one of the listed editing or modifier keys.
            // The chain below allows at most one decimal separator of either kind, so after "1.5"
            // both '.' and ',' are rejected. A '-' is accepted only while the field is empty,
            // wherever the caret is.
            if(!rslt && event.getCode() != KeyCode.BACK_SPACE && event.getCode() != KeyCode.ENTER && event.getCode() != KeyCode.SHIFT && event.getCode() != KeyCode.CONTROL && event.getCode() != KeyCode.CAPS && event.getCode() != KeyCode.DELETE) 
                event.consume();
            else if (txtUpperLimit.getText().contains(".") && event.getCharacter().equals("."))
                event.consume();
            else if (txtUpperLimit.getText().contains(",") && event.getCharacter().equals(","))
                event.consume();
            else if (txtUpperLimit.getText().contains(".") && event.getCharacter().equals(","))
                event.consume();
            else if (txtUpperLimit.getText().contains(",") && event.getCharacter().equals("."))
                event.consume();
            else if (txtUpperLimit.getText().length() > 0 && event.getCharacter().equals("-"))
                event.consume();
        }
    }
    
    @FXML
    public void onKeyTyped_txtLowerLimit(KeyEvent event) {
        // The same character filter applies to the lower limit field.
        Pattern pattern = Pattern.compile("[0-9]|\\.|,|-");
        StringBuilder typedChar = new StringBuilder();
        typedChar.append(event.getCharacter());
        Matcher matcher = pattern.matcher(typedChar);
        boolean rslt = matcher.matches();
        // The same null guard and rule set apply: one separator, and a minus sign only in an empty
        // field.
        if (txtLowerLimit.getText() != null) {
            if (!rslt && event.getCode() != KeyCode.BACK_SPACE && event.getCode() != KeyCode.ENTER && event.getCode() != KeyCode.SHIFT && event.getCode() != KeyCode.CONTROL && event.getCode() != KeyCode.CAPS && event.getCode() != KeyCode.DELETE)  
                event.consume();
            else if (txtLowerLimit.getText().contains(".") && event.getCharacter().equals("."))
                event.consume();
            else if (txtLowerLimit.getText().contains(",") && event.getCharacter().equals(","))
                event.consume();
            else if (txtLowerLimit.getText().contains(".") && event.getCharacter().equals(","))
                event.consume();
            else if (txtLowerLimit.getText().contains(",") && event.getCharacter().equals("."))
                event.consume();
            else if (txtLowerLimit.getText().length() > 0 && event.getCharacter().equals("-"))
                event.consume();
        }
    }
    
    @FXML
    public void onKeyTyped_txtCriticalLimit(KeyEvent event) {
        // The same character filter applies to the critical limit field.
        Pattern pattern = Pattern.compile("[0-9]|\\.|,|-");
        StringBuilder typedChar = new StringBuilder();
        typedChar.append(event.getCharacter());
        Matcher matcher = pattern.matcher(typedChar);
        boolean rslt = matcher.matches();
        // The same rules apply; the focus listener still rejects leftover forms such as a lone
        // "-".
        if (txtCriticalLimit.getText() != null) {
            if (!rslt && event.getCode() != KeyCode.BACK_SPACE && event.getCode() != KeyCode.ENTER && event.getCode() != KeyCode.SHIFT && event.getCode() != KeyCode.CONTROL && event.getCode() != KeyCode.CAPS && event.getCode() != KeyCode.DELETE)  
                event.consume();
            else if (txtCriticalLimit.getText().contains(".") && event.getCharacter().equals("."))
                event.consume();
            else if (txtCriticalLimit.getText().contains(",") && event.getCharacter().equals(","))
                event.consume();
            else if (txtCriticalLimit.getText().contains(".") && event.getCharacter().equals(","))
                event.consume();
            else if (txtCriticalLimit.getText().contains(",") && event.getCharacter().equals("."))
                event.consume();
            else if (txtCriticalLimit.getText().length() > 0 && event.getCharacter().equals("-"))
                event.consume();
        }
    }
    
    // This is the 2's complement of the value in 0.25 °C factor
    private String calculateAlertLimitRegister(float limitValue) {
        // The result is the limit counted in quarter degrees, as a signed decimal string. For 25.5
        // the integer part 25 shifted left by two gives 100, and 0.5 × 4 adds 2, giving "102".
        StringBuilder sb = new StringBuilder();
        // Java's % keeps the sign of the dividend, so -1.25 % 1 is -0.25 and 25.5 % 1 is 0.5.
        double fractionalPart = limitValue % 1;
        // Subtracting the signed fraction truncates toward zero: -1.25 gives -1, and 25.5 gives
        // 25.
        int integerPart = (int)(limitValue - fractionalPart);
        // Shifting left by two multiplies by 4, and fraction × 4 adds 0 to 3 quarters, negative
        // for negative inputs. For -1.25 this is -4 + (-1.0) = -5. Inputs already checked to
        // quarter steps make the fraction term a whole number.
        int registerVal = (int)((integerPart << 2) + fractionalPart*4);
        // The value is written in decimal, so negative limits keep a leading minus sign, as in
        // "-5".
        sb.append(registerVal);
        return sb.toString();
    }
}
