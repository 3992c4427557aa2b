/*
 * Builds the JavaFX form for the dual-core Curiosity demo and keeps it in step with the
 * controller's multicore property. With no property it shows an info text, for "slave1" it shows a
 * fixed slave-core instruction text, and for "master" it shows five label/combo rows for picking
 * loaded LED, potentiometer, RGB and serial modules. Combo items come from the controller's loaded
 * module names, and preselected values come from the inherited token store. Each onAction handler
 * forwards a non-null pick to the controller. Rows 0–4 hold the combos, and both message texts
 * also use row 3 column 0, so every layout switch first clears rows by index.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.chCuriosityDemo;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleController.IModuleController;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.protocolServices.base.modules.firmwaremodule.FirmwareViewer;

import java.net.URL;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;

/**
 * Handles the UI portion of the Curiosity Demo BSL Module.
 */
public class CHCuriosityDemoViewer extends FirmwareViewer {

    /**
     * Injected by the FXML loader. Every label, combo and message below is added to and removed
     * from this grid at runtime rather than declared in the FXML.
     */
    @FXML
    public GridPane grdPane;

    /**
     * Shared preferred width applied to all five combos when they are first placed in the grid.
     */
    private final double prefWidthForComboBox = 200.0;
    /**
     * Shown when the multicore property is null; added once, at row 3 column 0.
     */
    private TextArea txtBoardinfoMessage = new TextArea("Please load any dual core device");
    /**
     * Shown for a "slave1" device in the same cell as the info text, row 3 column 0, so at most
     * one of the two messages is meant to be visible.
     */
    private TextArea txtSlaveDeviceMessage = new TextArea("This is the demo for Slave set of device for"
            + " dsPIC33CH128MP508 Curiosity board. The slave code communicates with the master. The generated code does not require"
            + " any configuration. The Master project needs to be created with the master device. The slave core project name(this project name) should"
            + " be provided in Master project. The slave project name should be the same as the project name that is entered in the Master project.");
    private Label labelSwicth1LED = new Label("Switch 1 LED");
    private Label labelSwitch2LEDName = new Label("Switch 2 LED");
    private Label labelPotentiometer = new Label("Potentiometer");
    private Label labelSerialModule = new Label("Serial Module");
    private Label labelRGBModuleName = new Label("RGB Module");
    private ComboBox <String> cBoxSwicth1LED = new ComboBox<>();
    private ComboBox <String> cBoxSwitch2LED = new ComboBox<>();
    private ComboBox <String> cBoxLoadPot = new ComboBox<>();
    private ComboBox <String>  cBoxRGBModue = new ComboBox<>();
    private ComboBox <String> cBoxSerialModule = new ComboBox<>();
    /**
     * These lists are rebuilt by populateUIItems and stay null until its first run past the
     * null-device check, which is why resetComboBoxValues tests for null. Both switch combos show
     * sorted views of the same LED list.
     */
    ObservableList<String> obsListLEDData;
    ObservableList<String> obsListPotData;
    ObservableList<String> obsListRGBData;
    ObservableList<String> obsListSerialData;



    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class.
     */
    public static final URL FXML_URL = CHCuriosityDemoViewer.class.getResource("CHCuriosityDemoView.fxml");

    /**
     * Creates the viewer through BaseViewer from a fresh FXMLLoader on FXML_URL, using the given
     * class loader to resolve the controller classes named in the FXML.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @Override
    protected void initialiseView() {
        // A null property is treated as a device without a core setting. Only the info text is
        // shown, and the method returns before any combo handler is attached.
        String deviceType = getController().getMultiCoreProperty();
        if(deviceType == null) {
            addTextMessage();
            return;
        }
         // Any other core name, such as a second slave, leaves the grid as it is but still
         // attaches the handlers below.
         switch (deviceType) {
            case "master": //master Demo viewer
                clearViewer();
                populateUIItems();
                break;
            case "slave1": //slave1 viewer
                clearViewer();
                populateSlaveViewer();
                break;
            default: //do nothing
                break;
         }
        setOnActionItems();
    }
    
    /**
     * Each handler runs whenever a combo's value changes, including programmatic setValue calls.
     * That is why callers detach these handlers before refilling or preselecting values.
     */
    private void setOnActionItems()
    {
        cBoxSwicth1LED.setOnAction(event -> {
            onSwitch1LEDSelection();
         });        
        cBoxSwitch2LED.setOnAction(event -> {
            onSwicth2LEDSelect();
         });        
        cBoxLoadPot.setOnAction(event -> {
            onPotSelectEnable();
         });        
        cBoxRGBModue.setOnAction(event -> {
            onRGBModuleSelect();
         });        
        cBoxSerialModule.setOnAction(event -> {
            onSerialModuleSelect();
         });
    }
            
    
    /**
     * The order matters here. Handlers are detached first, so refilling items and applying token
     * values does not report selections back to the controller. Afterwards the handlers are
     * reattached, and stale values are cleared last. Clearing a value to null does fire onAction,
     * but each handler ignores null, so the controller is not called.
     */
    @Override
    protected void reinitializeDemoView()
    {
        //unregister all action handlers
        removeUIHandlerItems();
        //populate the new items
        populateUIItems();
        //update the UI with value
        updateComboBoxValue();
        //add on action handler
        setOnActionItems();
        //reset combobox value with new combobox
        resetComboBoxValues();
    }
    
    /**
     * Setting onAction to null detaches the handler entirely, so value changes made until
     * setOnActionItems runs again reach no one.
     */
    private void removeUIHandlerItems()
    {
         cBoxSwicth1LED.setOnAction(null);
         cBoxSwitch2LED.setOnAction(null);
         cBoxLoadPot.setOnAction(null);
         cBoxRGBModue.setOnAction(null);
         cBoxSerialModule.setOnAction(null);
        
    }
    
    private void populateUIItems()
    {
        // Fetched before the device check, so it can be reused for the module queries below.
        CHCuriosityDemoController demoController = getController();
        //clear selection
        clearComboSeleciton();
        String deviceType = getController().getMultiCoreProperty();
        
        // For a null device the method returns before the lists are recreated, so the combos keep
        // their earlier items and the lists keep their earlier contents or stay null.
        if(deviceType == null)
        {
            BaseLoggingService.Log.Warning(this, "Single Core is not allowed");
            //single core, don't update the UI with new value
            return;
        }
        else
        {
            switch (deviceType) 
            {
                case "master": //master Demo viewer
                    //clear the demo viewer, if any
                    clearViewer();
                    // enableDemoViewer adds only the rows that are missing, so calling it
                    // repeatedly does not duplicate nodes.
                    enableDemoViewer();
                    break;
                case "slave1": //slave1 viewer
                    //clear the demo viewer if any
                    clearViewer();
                    populateSlaveViewer();
                    break;
                default: //do nothing
                    break;
             }
        }
            
        //clear all data
        obsListLEDData = FXCollections.observableArrayList();
        // Fresh lists replace the old ones rather than being cleared in place. The old sorted
        // views stay bound to the old lists until setItems swaps them below.
        obsListPotData = FXCollections.observableArrayList();
        obsListRGBData = FXCollections.observableArrayList();
        obsListSerialData = FXCollections.observableArrayList();
        
        //populate with the loaded led, pot, serial and RGB modules
        
        if (demoController != null)
        {
            // The string passed is the module category path queried on the controller. The LED
            // list feeds both switch combos, so the same LED module can appear in both.
            obsListLEDData.addAll(demoController.getLoadedModuleNames("firmware/LED"));
            obsListRGBData.addAll(demoController.getLoadedModuleNames("firmware/RGBLED"));
            obsListPotData.addAll(demoController.getLoadedModuleNames("firmware/POT"));
            obsListSerialData.addAll(demoController.getLoadedModuleNames("firmware/SERIAL"));
        }
      
        // sorted() returns a live SortedList view. For example, loaded LED names ["LED2", "LED1"]
        // show as ["LED1", "LED2"] in both switch combos.
        cBoxSwicth1LED.setItems(obsListLEDData.sorted());
        cBoxSwitch2LED.setItems(obsListLEDData.sorted());
        cBoxLoadPot.setItems(obsListPotData.sorted());
        cBoxRGBModue.setItems(obsListRGBData.sorted());
        cBoxSerialModule.setItems(obsListSerialData.sorted());

    }
    
    
    private void updateComboBoxValue()
    {
        CustomKey swicth1LEDKey = null;
        CustomKey switch2LEDSelectKey = null;
        CustomKey potSwitchSelectKey = null;
        CustomKey rgbSelectKey = null;
        CustomKey serialSelectKey = null;
        
        String value;
        
        // Each of the five blocks follows the same pattern. It looks up the key by its token name
        // and applies the stored value only when the key exists and the store holds both the key
        // and a value. The value is then routed to its combo by a type tag.
        swicth1LEDKey = getController().getTokenManager().getCustomKeyForName("switch1led");
        if(swicth1LEDKey != null && tokenStore.hasKey(swicth1LEDKey)
                && tokenStore.hasValue(swicth1LEDKey))
        {
            value = (String)tokenStore.getValue(swicth1LEDKey);
            updateComboValue(value,"SWITCH1_LED_ENABLE");           
        }               
        
        
        switch2LEDSelectKey = getController().getTokenManager().getCustomKeyForName("switch2led");
        if(switch2LEDSelectKey != null &&
                tokenStore.hasKey(switch2LEDSelectKey) 
                && tokenStore.hasValue(switch2LEDSelectKey))
        {
            value = (String)tokenStore.getValue(switch2LEDSelectKey);
            updateComboValue(value,"SWITCH2_LED_ENABLE");
        }
        
        
        
        rgbSelectKey = getController().getTokenManager().getCustomKeyForName("rgbled");
        if(rgbSelectKey != null && 
                tokenStore.hasKey(rgbSelectKey) 
                && tokenStore.hasValue(rgbSelectKey))
        {
            value = (String)tokenStore.getValue(rgbSelectKey);
            updateComboValue(value, "RGB_LED_ENABLE");
        }
        
        potSwitchSelectKey = getController().getTokenManager().getCustomKeyForName("potSelect");
        if(potSwitchSelectKey != null &&
                tokenStore.hasKey(potSwitchSelectKey)
                && tokenStore.hasValue(potSwitchSelectKey))
        {
            value = (String)tokenStore.getValue(potSwitchSelectKey);
            updateComboValue(value, "POT_ENABLE");
        }
        
        
        
        serialSelectKey = getController().getTokenManager().getCustomKeyForName("serialSelect");
        if(serialSelectKey != null && 
                tokenStore.hasKey(serialSelectKey)
                && tokenStore.hasValue(serialSelectKey))
        {
            value = (String)tokenStore.getValue(serialSelectKey);
            updateComboValue(value, "SERIAL_MODULE_ENABLE");
        }
    }
    
    
    /**
     * Runs after the token values are applied. For example, if "LED3" was selected but is no
     * longer among the loaded LED modules, the switch 1 combo is reset to null. A null value is
     * never contained in the list, so it is simply set to null again.
     */
    private void resetComboBoxValues()
    {
        
        //reset ComboBox Value if not updated by token handler
        if(obsListLEDData == null)
            return;
        // The two switch combos share one list, so each is checked against the same LED names.
        if(!obsListLEDData.contains(cBoxSwicth1LED.getValue()))
        {
            cBoxSwicth1LED.setValue(null);
        }
        
        if(!obsListRGBData.contains(cBoxRGBModue.getValue()))
        {
            cBoxRGBModue.setValue(null);
        }
        
        if(!obsListSerialData.contains(cBoxSerialModule.getValue()))
        {
            cBoxSerialModule.setValue(null);
        }
        
        if(!obsListLEDData.contains(cBoxSwitch2LED.getValue()))
        {
            cBoxSwitch2LED.setValue(null);
        }
        
        if(!obsListPotData.contains(cBoxLoadPot.getValue()))
        {
            cBoxLoadPot.setValue(null);
        }
        
    }

    /**
     * Removes both possible messages and all five combo rows, leaving an empty grid for the caller
     * to refill.
     */
    private void clearViewer()
    {
        removeSlaveViewer();
        removeTextMessage();
        disableDemoViewer();
    }
    
    private void addTextMessage()
    {
        if(!grdPane.getChildren().contains(txtBoardinfoMessage))
        {
            txtBoardinfoMessage.setEditable(false);
            txtBoardinfoMessage.setWrapText(true);
            this.grdPane.add(txtBoardinfoMessage, 0, 3);
        }
    }
    /**
     * Removal goes by row rather than by node, so anything else in row 3, including the RGB label
     * and combo, is removed as well.
     */
    private void removeTextMessage()
    {
        if(grdPane.getChildren().contains(txtBoardinfoMessage))
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 3);
    }
    
    /**
     * enable the text message (how to use the Slave code)
     */
    private void populateSlaveViewer()
    {
        // The contains check makes this idempotent: a second call leaves the grid unchanged.
        if(!grdPane.getChildren().contains(txtSlaveDeviceMessage))
        {
            txtSlaveDeviceMessage.setEditable(false);
            txtSlaveDeviceMessage.setWrapText(true);
            this.grdPane.add(txtSlaveDeviceMessage, 0, 3);
        }
    }
    
    private void removeSlaveViewer()
    {
        // Like removeTextMessage, this clears all of row 3, not only the slave text.
        if(grdPane.getChildren().contains(txtSlaveDeviceMessage))
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 3);
    }
    
    /**
     * Places the combos in rows 0–4: switch 1, switch 2, pot, RGB and serial. Each has its label
     * in column 0 and its combo in column 1.
     */
    private void enableDemoViewer()
    {
        enableSwicth1LEDComboBox();
        enableSwitch2LEDComboBox();
        enablePotComboBox();
        enableRGBComboBox();
        enableSerialComboBox();
        
    }
    private void disableDemoViewer()
    {
        disableSwicth1LEDComboBox();
        disableSwicth2LEDComboBox();
        disablePotComboBox();
        disableRGBComboBox();
        disableSerialComboBox();
    }
    
    /**
     * Clears each combo's selection before its items are replaced in populateUIItems.
     */
    public void clearComboSeleciton()
    {
        cBoxSwicth1LED.getSelectionModel().clearSelection();
        cBoxSwitch2LED.getSelectionModel().clearSelection();
        cBoxLoadPot.getSelectionModel().clearSelection();
        cBoxRGBModue.getSelectionModel().clearSelection();
        cBoxSerialModule.getSelectionModel().clearSelection();
    }
    private CHCuriosityDemoController getController() {
        IModuleController demoController = controller;
        // The assert only runs with assertions enabled. Otherwise a controller of another type
        // fails at the cast with a ClassCastException.
        assert demoController instanceof CHCuriosityDemoController;
        return ((CHCuriosityDemoController) demoController);
    }
    
    private void enableSwicth1LEDComboBox()
    {
        // The row is added only when neither node is present, and the prompt text is shown while
        // no value is selected.
        if(!grdPane.getChildren().contains(cBoxSwicth1LED) && !grdPane.getChildren().contains(labelSwicth1LED))
        {
            cBoxSwicth1LED.setPromptText("Load Swicth 1 LED");
            cBoxSwicth1LED.setPrefWidth(this.prefWidthForComboBox);
            grdPane.add(cBoxSwicth1LED, 1, 0);
            grdPane.add(labelSwicth1LED, 0, 0);
        } 
    }
    private void disableSwicth1LEDComboBox()
    {
        // The row is removed only when both the label and the combo are present. Each removeIf
        // deletes every node in row 0.
        if(grdPane.getChildren().contains(cBoxSwicth1LED) && grdPane.getChildren().contains(labelSwicth1LED))
        {
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 0);
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 0);
        }
    }
    
    private void enableSwitch2LEDComboBox()
    {
        // Same add-once pattern as switch 1, using row 1.
        if(!grdPane.getChildren().contains(cBoxSwitch2LED) && !grdPane.getChildren().contains(labelSwitch2LEDName))
        {
            cBoxSwitch2LED.setPromptText("Load Switch 2 LED");
            cBoxSwitch2LED.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxSwitch2LED, 1, 1);
            grdPane.add(labelSwitch2LEDName, 0, 1);
        }
    }
    
    private void disableSwicth2LEDComboBox()
    {
         // Removes everything in row 1 when both its label and combo are present.
         if(grdPane.getChildren().contains(cBoxSwitch2LED) 
                 && grdPane.getChildren().contains(labelSwitch2LEDName))
         {
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 1);
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 1);
         }
    }
    
    private void enablePotComboBox()
    {
        // Same add-once pattern, using row 2.
        if(!grdPane.getChildren().contains(cBoxLoadPot) && !grdPane.getChildren().contains(labelPotentiometer))
        {
            cBoxLoadPot.setPromptText("Load Pot");
            cBoxLoadPot.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxLoadPot, 1, 2);
            grdPane.add(labelPotentiometer, 0, 2);
        }       
    }
    
    private void disablePotComboBox()
    {
        // Removes everything in row 2 when both its label and combo are present.
        if(grdPane.getChildren().contains(cBoxLoadPot) 
                && grdPane.getChildren().contains(labelPotentiometer))
        {
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 2);
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 2);
        }
    }
    
    private void enableRGBComboBox()
    {
        // Row 3 is also the message cell, so clearViewer removes any message before this row is
        // used.
        if(!grdPane.getChildren().contains(cBoxRGBModue) && !grdPane.getChildren().contains(labelRGBModuleName))
        {
            cBoxRGBModue.setPromptText("Load RGB LED");
            cBoxRGBModue.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxRGBModue, 1, 3);
            grdPane.add(labelRGBModuleName, 0, 3);
        }
    }     
    private void disableRGBComboBox()
    {
        // Removes everything in row 3, including a message text if one were present.
        if(grdPane.getChildren().contains(cBoxRGBModue) && grdPane.getChildren().contains(labelRGBModuleName))
        {
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 3);
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 3);
        } 
    }
    
    private void enableSerialComboBox()
    {
       // Same add-once pattern, using row 4.
       if(!grdPane.getChildren().contains(cBoxSerialModule) && !grdPane.getChildren().contains(labelSerialModule))
        {
            cBoxSerialModule.setPromptText("Load Serial");
            cBoxSerialModule.setPrefWidth(prefWidthForComboBox);
            grdPane.add(cBoxSerialModule, 1, 4);
            grdPane.add(labelSerialModule, 0, 4);
        }
    }
    private void disableSerialComboBox()
    {
        // Removes everything in row 4 when both its label and combo are present.
        if(grdPane.getChildren().contains(cBoxSerialModule) && grdPane.getChildren().contains(labelSerialModule))
        {
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 4);
            grdPane.getChildren().removeIf(node -> GridPane.getRowIndex(node) == 4);
        }
    }
    
    /**
     * Called from the combo's onAction. A cleared (null) value is not reported, so the controller
     * only ever receives real module names.
     */
    public void onSwitch1LEDSelection()
    {
        if(cBoxSwicth1LED.getValue() != null)
            getController().switch1LEDSelected(cBoxSwicth1LED.getValue());
    }
    
    /**
     * Forwards the chosen potentiometer module name to the controller, skipping null.
     */
    public void onPotSelectEnable()
    {  
        if(cBoxLoadPot.getValue() != null)
            getController().potSelected(cBoxLoadPot.getValue());        
    }  
    
    /**
     * Forwards the chosen second-switch LED module name, skipping null.
     */
    public void onSwicth2LEDSelect()
    {
        if(cBoxSwitch2LED.getValue() != null)
            getController().switch2LEDSelected(cBoxSwitch2LED.getValue());
    }
    
    /**
     * Forwards the chosen RGB module name, skipping null.
     */
    public void onRGBModuleSelect()
    {
        if(cBoxRGBModue.getValue() != null)
            getController().rgbModuleSelected(cBoxRGBModue.getValue());
    }
    
    /**
     * Forwards the chosen serial module name, skipping null.
     */
    public void onSerialModuleSelect()
    {       
        if(cBoxSerialModule.getValue() != null)
            getController().serialModuleSelected(cBoxSerialModule.getValue());
    }
    

    /**
     * Wraps the single stored value in a one-element list and passes it, with the combo matching
     * the type tag, to safeSetValue. An unknown tag is ignored.
     */
    protected void updateComboValue(String sValue, String type)
    {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(sValue);
        
        switch(type)
        {
            case "SWITCH1_LED_ENABLE":
                 safeSetValue(cBoxSwicth1LED, arrayList);
                break;
            case "SWITCH2_LED_ENABLE":
                 safeSetValue(cBoxSwitch2LED, arrayList);
                break;
            case "POT_ENABLE":
                 safeSetValue(cBoxLoadPot, arrayList);
                break;
            case "RGB_LED_ENABLE":
                safeSetValue(cBoxRGBModue, arrayList);
                break;
            case "SERIAL_MODULE_ENABLE":
                safeSetValue(cBoxSerialModule, arrayList);
                break;
            default:
                break;
        }
    }
}
