/*
 * JavaFX titled pane that shows the EUSART mode options and binds each control to its register
 * setting. displayTokens stores the viewer and token manager, then loads the FXML with this object
 * as its controller, which fills the public control fields. Only after that does it call
 * addSettings to register each control with the viewer against its setting key.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

public class EUSARTModeNode extends TitledPane {

    private EUSARTViewer viewer;
    private PeripheralTokenManager tokenKeys;

    /**
     * Resolved relative to this class's package, once for the class.
     */
    private static final URL fxmlResourceURL = EUSARTModeNode.class.getResource("EUSARTModeNode.fxml");

    /**
     * Public so that the FXML loader can inject them by fx:id; they stay null until displayTokens
     * has loaded the FXML.
     */
    public GridPane asyncGrid;
    public GridPane syncGrid;

    public CheckBox enableWakeup;
    public CheckBox autoBaudDetection;
    public CheckBox enableAddressDetect;
    public CheckBox enableSingleReceive;

    @MCCCustomToken("csrcCombobox")
    public ComboBox<String> csrcCombobox;

    protected void displayTokens(EUSARTViewer viewer, PeripheralTokenManager tokenKeys) {

        this.viewer = viewer;
        this.tokenKeys = tokenKeys;

        // Any exception from loading or binding is logged and not rethrown, so a failure partway
        // can leave later controls unbound.
        try {
            FXMLLoader loader = new FXMLLoader(fxmlResourceURL);
            loader.setController(this);
            loader.load();

            addSettings();

        } catch (Exception ex) {
            BaseLoggingService.Log.LogException(Level.SEVERE, "Unhandeled Exception EUSARTModeNode form start", ex);
        }

    }

    private void addSettings() {
        SettingKey enableWakeupKey = tokenKeys.getSettingKeyForAlias("BAUDCON", "WUE");
        viewer.addControlToMap(enableWakeupKey, enableWakeup);

        SettingKey autoBaudDetectKey = tokenKeys.getSettingKeyForAlias("BAUDCON", "ABDEN");
        viewer.addControlToMap(autoBaudDetectKey, autoBaudDetection);

        SettingKey enableAddressDetectKey = tokenKeys.getSettingKeyForAlias("RCSTA", "ADDEN");
        viewer.addControlToMap(enableAddressDetectKey, enableAddressDetect);

        SettingKey enableSingleReceiveKey = tokenKeys.getSettingKeyForAlias("RCSTA", "SREN");
        viewer.addControlToMap(enableSingleReceiveKey, enableSingleReceive);

        SettingKey csrcComboboxKey = tokenKeys.getSettingKeyForAlias("TXSTA", "CSRC");
        // The combo box choices are the names of the CSRC options found under TXSTA in the
        // register option map; the map's values are not used here.
        Map<String, ?> settingOptions = (Map) ((Map) tokenKeys.getRegisterSettingOptionKeyMap().get("TXSTA")).get("CSRC");
        Set<String> optionNames = settingOptions.keySet();
        viewer.addControlToMap(csrcComboboxKey, csrcCombobox, optionNames);
    }
}
