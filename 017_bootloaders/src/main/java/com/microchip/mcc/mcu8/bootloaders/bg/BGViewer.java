/*
 * Drives the bootloader setup screen loaded from BGModuleView.fxml. Controls that carry an
 * MCCCustomToken annotation are tagged with the setting name they show; the other controls are
 * captions or the transport source picker. bind runs the base binding, then lays out the screen
 * for the device family. It then links the transport source combo box to the controller's EUSART
 * publishers, selection and tooltip. initializeView reuses the interrupt vector labels and fields
 * with different meanings per family. PIC10/12/16 show one vector, PIC18 shows high and low
 * vectors, and AVR families show fuse notes and an erase type choice.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.util.HexOnlyValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class BGViewer extends BaseViewer {

    @MCCCustomToken("TransportMethod")
    @FXML
    public ComboBox<String> comboTransportType;
    
    @FXML
    public ComboBox<IPublisher> comboTransportSource;
    
    @FXML
    public Label labelTransportType;
    
    @MCCCustomToken("NewResetVector")
    @FXML
    public TextField fieldApplicationResetVector;
    
    @FXML
    public Label labelApplicationResetVector;
    
    /**
     * This token sits on a Label rather than an input, so the high-priority vector is shown but
     * cannot be edited here.
     */
    @MCCCustomToken("NewInterruptVector_High")
    @FXML
    public Label labelFieldAppHighISR;
    
    @FXML
    public Label labelAppHighISR;
    
    @MCCCustomToken("NewInterruptVector_Low")
    @FXML
    public Label labelFieldAppLowISR;
    
    @FXML
    public Label labelAppLowISR;
    
    @MCCCustomToken("EraseControl")
    @FXML
    public ComboBox<String> comboEraseControl;
    
    @MCCCustomToken("FuseAppEnd")
    @FXML
    public TextField fieldAppEnd;
        
    @MCCCustomToken("SupportFlashRead")
    @FXML
    public ComboBox<String> comboFlashRead;
    
    @FXML
    public Label labelFlashRead;
    
    @MCCCustomToken("SupportEEDataRead")
    @FXML
    public ComboBox<String> comboEEDataRead;
    
    @FXML
    public Label labelEEDataRead;
    
    @MCCCustomToken("SupportEEDataWrite")
    @FXML
    public ComboBox<String> comboEEDataWrite;
    
    @FXML
    public Label labelEEDataWrite;
    
    @MCCCustomToken("Verify")
    @FXML
    public ComboBox<String> comboVerfication;
    
    @FXML
    public Label labelVerification;
    
    @MCCCustomToken("SelfProtection")
    @FXML
    public ComboBox<String> comboSelfProtection;
    
    @FXML
    public Label labelSoftwareProtection;

    @MCCCustomToken("Bootloader_Running_IO")
    @FXML
    public ComboBox<String> comboPinIndicator;

    @FXML
    public Label labelPinIndicator;

	@MCCCustomToken("IO_Pin_Entry")
	@FXML
    public ComboBox<String> comboPinEntry;

    @FXML
    public Label labelPinEntry;

    @Override
    public void bind(IModule module) {
        super.bind(module);
        initializeView();
        
        this.comboTransportSource.setDisable(false);
        this.comboTransportSource.setVisible(true);
        // The items are bound both ways to the controller's publisher list property, so the combo
        // box and the controller refer to the same list.
        this.comboTransportSource.itemsProperty().bindBidirectional(
            ((BGController) this.controller).getEusartModuleSubscriber().getTopicPublishers());
        // The selection is copied in first because binding the controller property to the combo
        // value takes the combo's value. Without this step, the controller's selection would be
        // overwritten by the empty combo box.
        this.comboTransportSource.setValue(((BGController) this.controller).getEusartModuleSubscriber().getSelectedTopicPublisher().get());
        ((BGController) this.controller).getEusartModuleSubscriber().getSelectedTopicPublisher().bindBidirectional(this.comboTransportSource.valueProperty());
        // This is a one-way binding, so the tooltip follows the controller's publisher tooltip and
        // cannot be set directly afterwards.
        this.comboTransportSource.tooltipProperty().bind(((BGController) this.controller).getEusartModuleSubscriber().getPublisherTooltip());           
        
    }
    
    public void initializeView() {
        
        String device = ServiceFactory.getProjectService().getProject().getDeviceName();
        
        // Both address fields accept only hexadecimal input.
        setValidator(fieldApplicationResetVector, new HexOnlyValidator());
        setValidator(fieldAppEnd, new HexOnlyValidator());

        // The first matching family wins. The checks follow the same order as the family checks in
        // BGGenerator.getItems.
        if (device.contains("PIC10") || 
			device.contains("PIC12") ||
			device.contains("PIC16")){
            labelAppHighISR.setVisible(false);
            labelFieldAppHighISR.setVisible(false);
            // These parts have no application end or erase control, so those controls are hidden
            // and disabled.
            fieldAppEnd.setVisible(false);
            fieldAppEnd.setDisable(true);
            comboEraseControl.setVisible(false);
            comboEraseControl.setDisable(true);
            labelAppLowISR.setVisible(true);
            // The low-priority label is renamed to serve as the only interrupt vector caption for
            // these parts.
            labelAppLowISR.setText("Application Interrupt Vector:");
            labelFieldAppLowISR.setVisible(true);
		} else if (device.contains("PIC18")){
            labelAppHighISR.setVisible(true);
            labelAppHighISR.setText("Application High Priority Interrupt Vector:");
            labelFieldAppHighISR.setVisible(true);
            fieldAppEnd.setVisible(false);
            fieldAppEnd.setDisable(true);
            comboEraseControl.setVisible(false);
            comboEraseControl.setDisable(true);
            labelAppLowISR.setVisible(true);
            labelAppLowISR.setText("Application Low Priority Interrupt Vector:");
            labelFieldAppLowISR.setVisible(true);
        } else if (device.contains("ATtiny") || 
			device.contains("ATmega")){
			// On ATtiny and ATmega, the reset vector and high ISR captions are reused to show fuse
			// notes. The reset vector field stays visible but disabled.
			labelApplicationResetVector.setText("FUSE-BOOTEND: *USER SPECIFIED in MCC");
            fieldApplicationResetVector.setVisible(true);
            fieldApplicationResetVector.setDisable(true);
            labelAppHighISR.setText("FUSE-APPEND: *USER SPECIFIED in MCC");
            labelFieldAppHighISR.setVisible(false);
            fieldAppEnd.setVisible(true);
            fieldAppEnd.setDisable(true);
            comboEraseControl.setVisible(true);
            comboEraseControl.setDisable(false);
            labelAppLowISR.setVisible(true);
            // The low-ISR caption now labels the erase control, and its value label is hidden.
            labelAppLowISR.setText("Erase Type:");
            labelFieldAppLowISR.setVisible(false);
		} else if(device.contains("AVR128")){
            labelApplicationResetVector.setText("FUSE-BOOTSIZE: *USER SPECIFIED in MCC");
            fieldApplicationResetVector.setVisible(true);
            fieldApplicationResetVector.setDisable(true);
            labelAppHighISR.setVisible(true);
            labelAppHighISR.setText("FUSE-CODESIZE: *USER SPECIFIED in MCC");
            labelFieldAppHighISR.setVisible(false);
            fieldAppEnd.setVisible(true);
            fieldAppEnd.setDisable(true);
            comboEraseControl.setVisible(true);
            comboEraseControl.setDisable(false);
            labelAppLowISR.setVisible(true);
            labelAppLowISR.setText("Erase Type:");
            labelFieldAppLowISR.setVisible(false);
		} else {
            // For any other device, all four vector labels are shown and the remaining controls
            // stay as loaded from FXML.
            labelAppHighISR.setVisible(true);
            labelFieldAppHighISR.setVisible(true);
            labelAppLowISR.setVisible(true);
            labelFieldAppLowISR.setVisible(true);
        }
        

    }
    
   	/**
   	 * Resolved once, relative to this class's package; getResource returns null if the file is not
   	 * found.
   	 */
   	private final static URL fxmlResourceURL = BGViewer.class.getResource("BGModuleView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl){
		// Every viewer is built from the same FXML URL using the class loader passed in.
		return BaseViewer.createViewer( new FXMLLoader(fxmlResourceURL), cl);
    }

}
