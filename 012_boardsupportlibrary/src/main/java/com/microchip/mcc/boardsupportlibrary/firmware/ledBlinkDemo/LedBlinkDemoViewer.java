/*
 * JavaFX view for the LED blink demo, with a combo box listing the LED modules the controller has
 * loaded and a decimal field for the delay between toggles. Both setup paths fill the combo box
 * with a sorted view of the controller's LED module names. Picking an entry runs onLEDSelect,
 * which asks the controller to load that LED module. On reinitialisation the action handler is
 * detached while the stored "demoledselect" value is put back, then attached again. When there is
 * no controller, the list stays empty.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.ledBlinkDemo;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareController;

import java.net.URL;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

/**
 * Class for the viewer for the led blink demo module.
 */
public class LedBlinkDemoViewer extends FirmwareViewer {

    /**
     * Its action handler links the view to the controller, because every action on the combo box
     * runs onLEDSelect.
     */
    @FXML
    public ComboBox<String> cBoxLEDSelect;

    /* Delay time between LED toggles */
    @FXML
    @MCCCustomToken("toggledelay")
    public TextField txtDelayTime;

    public static final URL FXML_URL = LedBlinkDemoViewer.class.getResource("LedBlinkDemoView.fxml");



    public static IModuleViewer createViewer(IModule module, ClassLoader classLoader) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), classLoader);
    }

    @Override
    protected void initialiseView() {

        LedBlinkDemoController demoController = getController();

        // First-time setup starts with no selection and the delay text "500", which the validator
        // checks as a decimal number.
        cBoxLEDSelect.getSelectionModel().clearSelection();
        ObservableList<String> obsListLEDData = FXCollections.observableArrayList();

        cBoxLEDSelect.setOnAction(e -> onLEDSelect());

        if (demoController != null) {
            obsListLEDData.addAll(demoController.getLoadedLEDModuleNames());
        }

        cBoxLEDSelect.setItems(obsListLEDData.sorted());

        /* Delay field takes decimal values */
        HexValidator custHexValidar = new HexValidator();
        txtDelayTime.setText("500");
        custHexValidar.setUnits(HexValidator.Units.DECIMAL);
        setValidator(txtDelayTime, custHexValidar);
    }

    @Override
    protected void reinitializeView() {
        LedBlinkDemoController demoController = getController();

        ObservableList<String> obsListLEDData = FXCollections.observableArrayList();

        // Detaching the handler keeps the item reload and the restored selection below from
        // calling loadLEDModule.
        cBoxLEDSelect.setOnAction(null);

        if (demoController != null) {
            obsListLEDData.addAll(demoController.getLoadedLEDModuleNames());
        }
        cBoxLEDSelect.setItems(obsListLEDData.sorted());

        LedBlinkDemoController blinkdemoController = getController();
        if (blinkdemoController != null) {
            CustomKey ledSelectKey = blinkdemoController.getTokenManager().getCustomKeyForName("demoledselect");
            if (ledSelectKey != null) {
                if (tokenStore.hasKey(ledSelectKey) && tokenStore.hasValue(ledSelectKey)) {
                    String value = (String) tokenStore.getValue(ledSelectKey);
                    updateComboValue(value);
                }
            }
            cBoxLEDSelect.setOnAction(e -> onLEDSelect());

            // The value kept or restored must be one of the listed names, or it is cleared. The
            // handler is attached again by this point, so this clearing also passes through
            // onLEDSelect.
            if (!obsListLEDData.contains(cBoxLEDSelect.getValue())) {
                cBoxLEDSelect.setValue(null);
            }
        }

    }


    /**
     * Getter for controller loaded from the IModule object.
     *
     * @return Controller object.
     */
    private LedBlinkDemoController getController() {
        // Returns null when the module has no controller; a controller of any other type fails the
        // cast.
        IFirmwareController controller = this.getModule().getController();

        if (null == controller) {
            return null;
        } else {
            return (LedBlinkDemoController) controller;
        }
    }

    @FXML
    public void onLEDSelect() {
        LedBlinkDemoController demoController = getController();
        if (demoController != null) {
            demoController.loadLEDModule(cBoxLEDSelect.getValue());
        }

    }

    @Override
    public void displayValue(ITokenKey key) {
        /* Nothing to update */
    }

    /**
     * The stored name is passed to safeSetValue as a one-entry list and then set directly as the
     * combo value.
     */
    protected void updateComboValue(String sValue) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(sValue);
        safeSetValue(cBoxLEDSelect, arrayList);
        cBoxLEDSelect.setValue(sValue);
    }

}
