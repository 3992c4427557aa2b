/*
 * JavaFX viewer for the serial module, loaded from RS232View.fxml around a single combo box of
 * UART instances. initialiseView fills the box from the controller and wires its action to
 * onUARTSelection, which passes the chosen name to RS232Controller.comboBoxUARTSelected. The
 * overridden comboBoxClear and updateComboValue reset or restore the shown value.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.rs232;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;

import java.net.URL;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;

@ViewerSource(value = "RS232View.fxml")
public class RS232Viewer extends FirmwareViewer {

    /**
     * FXMLLoader injects this field from the control whose fx:id matches its name in the FXML.
     */
    @FXML @MCCCustomToken("UartSelect") public ComboBox<String> cmbUartSelect;
    
    /**
     * The path resolves relative to this class's package, so the FXML must sit beside the class in
     * resources.
     */
    public static final URL FXML_URL = RS232Viewer.class.getResource("RS232View.fxml");
    
    /**
     * The module argument is not used; the viewer is built from FXML_URL and the given class
     * loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }    

    /**
     * empty implementation of solutions to be over written
     */    
    @Override
    public void displayValue(ITokenKey key) {
    }

    /**
     * Clears the UART selection.
     */
    @Override
    protected void comboBoxClear() {
        cmbUartSelect.getSelectionModel().clearSelection();
    }

 
    @Override
    protected void initialiseView() {
        ObservableList<String> obsListData = FXCollections.observableArrayList();
        obsListData.addAll(getController().getUartInstances());
        // sorted() returns a sorted view over obsListData, so instances given as UART2, UART1 are
        // listed as UART1, UART2.
        cmbUartSelect.setItems(obsListData.sorted());
        cmbUartSelect.setPromptText("Select UART");
        // Clearing the selection sets the value to null and fires this handler, which is why
        // onUARTSelection skips null values.
        cmbUartSelect.setOnAction(e -> onUARTSelection());
    }

    private RS232Controller getController() {
        IModuleController rs232Controller = controller;
        // This check runs only when assertions are enabled; otherwise a controller of another type
        // fails at the cast with ClassCastException.
        assert rs232Controller instanceof RS232Controller;
        return (RS232Controller) rs232Controller;
    }

    @Override
    protected void updateComboValue(String sValue) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(sValue);
        // safeSetValue receives a one-element list that holds the value to show.
        safeSetValue(cmbUartSelect, arrayList);
    }

    @FXML
    public void onUARTSelection() {
        if (cmbUartSelect.getValue() != null) {
            getController().comboBoxUARTSelected(cmbUartSelect.getValue());
        }
    }

}
