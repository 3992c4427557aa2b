/*
 * Binds the potentiometer's JavaFX form, loaded from an FXML resource, to its controller. The form
 * has three text fields for maximum resistance, minimum resistance and voltage, and a combo box
 * listing the ADC instances the controller reports. initialiseView fills the form once, and each
 * ADC choice is forwarded to the controller through OnADCSelection. Every controller access goes
 * through getController, which returns null when the module has no controller, and each caller
 * checks for that.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.potentioMeter;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;
import com.microchip.mcc.protocolServices.modules.firmwaremodule.IFirmwareController;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class PotentioMeterViewer extends FirmwareViewer {

    @FXML
    @MCCCustomToken(value = "potentioMeterMaxValue")
    public TextField txtMaxResistance;

    @FXML
    @MCCCustomToken(value = "potentioMeterMinValue")
    public TextField txtMinResistance;

    @FXML
    @MCCCustomToken(value = "adcSelect")
    public ComboBox<String> cBoxADCSelect;

    @FXML
    @MCCCustomToken(value = "potVoltage")
    public TextField txtPotentioMeterVoltage;

    /**
     * Resolved relative to this class's package; createViewer passes a loader for this resource to
     * BaseViewer.
     */
    final static public URL FXML_URL = PotentioMeterViewer.class.getResource("PotenetioMeterView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        FXMLLoader loader = new FXMLLoader(FXML_URL);
        return BaseViewer.createViewer(loader,cl);
    }

    @Override
    protected void initialiseView() {

        final PotentioMeterController potController = getController();
        final ObservableList<String> obsListData = FXCollections.observableArrayList();
        // With no controller the list stays empty and the text fields are left untouched, but the
        // combo box is still set up below.
        if (null != potController ) {
            obsListData.addAll(potController.getADCInstances());
            // Auto-created modules show the component's values read-only; user-created ones start
            // every field at "0".
            if (potController.getModule().isAutoCreated()) {
                this.addPotProperties();
            }
            else {
                txtMaxResistance.setText("0");
                txtMinResistance.setText("0");
                txtPotentioMeterVoltage.setText("0");
            }
        }

        cBoxADCSelect.setItems(obsListData);
        // Replaces the list set just above with a sorted view that tracks obsListData, so later
        // changes to that list still appear, in sorted order.
        cBoxADCSelect.setItems(obsListData.sorted());
        cBoxADCSelect.setPromptText("Select ADC");
        cBoxADCSelect.setOnAction( e -> OnADCSelection());
    }

    private PotentioMeterController getController() {
        final IFirmwareController controller = this.getModule().getController();
        if( null == controller) {
            return null;
        }
        // The cast assumes the module's controller is a PotentioMeterController; any other type
        // throws ClassCastException.
        return (PotentioMeterController)  controller;
    }

    private void addPotProperties() {
         final PotentioMeterController potController = getController();
         if(null != potController) {
             // A key missing from the map sets null into its field; the fields are disabled so the
             // user cannot edit these values.
             final Map<String,String> potProperties = potController.getPotComponentInfo();
             txtMaxResistance.setText(potProperties.get("maxValue"));
             txtMaxResistance.setDisable(true);
             txtMinResistance.setText(potProperties.get("minValue"));
             txtMinResistance.setDisable(true);
             txtPotentioMeterVoltage.setText(potProperties.get("voltage"));
             txtPotentioMeterVoltage.setDisable(true);
         }
    }

    @FXML
    public void OnADCSelection() {

        final PotentioMeterController potController = getController();
        if(potController != null) {
            potController.comboBoxADCSelected(cBoxADCSelect.getValue());
        }
    }

    @Override
    protected void comboBoxClear()
    {
        cBoxADCSelect.getSelectionModel().clearSelection();
        cBoxADCSelect.setPromptText("Select ADC");
    }

    @Override
    public void displayValue(ITokenKey key)
    {

    }

    @Override
    protected void updateComboValue(String sValue) {

        // safeSetValue takes a list, so the single value is wrapped in a one-element list.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(sValue);
        safeSetValue(cBoxADCSelect,arrayList);
    }

}
