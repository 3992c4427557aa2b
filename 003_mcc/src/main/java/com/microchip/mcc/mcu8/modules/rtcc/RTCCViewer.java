/*
 * Shows the RTCC peripheral settings in a JavaFX form loaded from RTCCView.fxml, with each
 * annotated control tied to a device setting or custom token by its alias. initialiseView builds
 * the layout. It puts two checkboxes into pane headers and adds the code-created date-time fields
 * to their grids. Those fields write formatted text into the project token store. Controls for
 * settings the device lacks are removed, and panes are re-placed to fill the gaps. The two
 * on-change handlers enable or disable pane contents when their enable settings change.
 */
package com.microchip.mcc.mcu8.modules.rtcc;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.DateTimeConverter;
import com.microchip.mcc.core.util.HexValidator;

import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.util.Callback;

import jfxtras.scene.control.LocalDateTimeTextField;

public class RTCCViewer extends BasePeripheralViewer {

    @MCCSettingToken(settingAlias = "RTCEN")
    @FXML
    public CheckBox enableRTCC;

    @MCCHelpMap(helpTopicMapId = "mcu8_rtcc_clksource")
    @MCCSettingToken(settingAlias = "RTCLK")
    @FXML
    public ComboBox<String> clockSource;

    @MCCHelpMap(helpTopicMapId = "mcu8_rtcc_output")
    @MCCSettingToken(settingAlias = "RTCOE")
    @FXML
    public CheckBox enableRtccOutput;
    
      
    @MCCSettingToken(settingAlias = "RTSECSEL")
    @FXML
    public ComboBox<String> rtccOutput;

    @MCCSettingToken(settingAlias = "ALRMRPT")
    @FXML
    public TextField alarmCountControl;

    public GridPane rtccDateTimePane;
    
    
    @MCCSettingToken(settingAlias = "CHIME")
    @FXML
    public CheckBox alarmRepeat;

    @MCCHelpMap(helpTopicMapId = "mcu8_rtcc_alarm")
    @MCCSettingToken(settingAlias = "ALRMEN")
    @FXML
    public CheckBox enableAlarm;

    public GridPane alarmDateTimePane;
  
    

    
    @MCCSettingToken(settingAlias = "AMASK")
    @FXML
    public ComboBox<String> alarmFrequency;


    @MCCSettingToken(registerAlias = "RTCCI", settingAlias = "enable")
    @FXML
    public CheckBox enableRTCCInterrupt;

    @MCCSettingToken(settingAlias = "TSBEN")
    @FXML
    public CheckBox enableTimeStampB;
    

    @MCCSettingToken(settingAlias = "TSAEN")
    @FXML
    public CheckBox enableTimeStampA;

    
    @MCCSettingToken(settingAlias = "PS")
    @FXML
    public ComboBox<String> clkPrescalar;

    @MCCSettingToken(settingAlias = "RTCWREN")
    @FXML
    public CheckBox rtccWREN;
    
  
    
    
    /**
     * Bound to the custom token "rtccClock" rather than to a device setting.
     */
    @MCCCustomToken("rtccClock")
    @FXML
    public Label clockSel;
    
    @FXML
    public TitledPane alarmPane;
    
    @FXML
    public TitledPane timeStampPane;
    
    @FXML
    public TitledPane rtccOutputPane;
    
    @FXML
    public GridPane rtccBasePane;
    
    @FXML
    public GridPane alarmGridPane;
    
    @FXML
    public GridPane basePane;
    
    @FXML
    public GridPane clockGridPane;

    @FXML
    public GridPane timestampGridPane;    
    
    @FXML
    public TitledPane clocksettingTitlePane;
    
    @FXML
    public Label lbPrescalar;
    
    @FXML
    public GridPane outputGrid;
    
    
    @FXML
    public Label outputLabel;
    
    
    /**
     * Built in code, not in the FXML. initialiseView places it in rtccBasePane and writes its
     * value to the "RTCCTime" token.
     */
    @MCCCustomToken("RTCCTime")
    public LocalDateTimeTextField rtccDateField = new LocalDateTimeTextField();
    
    @MCCCustomToken("AlarmTime")
    public LocalDateTimeTextField alarmDateField = new LocalDateTimeTextField();
    
   
    
    /**
     * Resolved relative to this class's package.
     */
    private static final URL fxmlResourceURL = RTCCViewer.class.getResource("RTCCView.fxml");

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Each call gets a fresh FXMLLoader, so each viewer gets its own controls.
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    @Override
    public void initialiseView() {    
        // With the checkbox as the graphic and the title text cleared, the checkbox acts as the
        // pane's header.
        alarmPane.setGraphic(enableAlarm);
        alarmPane.setText("");
        
        rtccOutputPane.setGraphic(enableRtccOutput);
        rtccOutputPane.setText("");

          // Removing the node before adding it keeps a repeated initialiseView from adding it
          // twice, which JavaFX rejects as duplicate children.
          if (rtccBasePane.getChildren().contains(rtccDateField)) {
            rtccBasePane.getChildren().remove(rtccDateField);
        }
         
          // Column 1, row 1.
          rtccBasePane.add(rtccDateField,1,1);
        
          final DateTimeFormatter dateFormatter = (DateTimeFormatter.ofPattern(DateTimeConverter.DATE_TIME_FORMAT));
          rtccDateField.localDateTimeProperty().addListener(new ChangeListener<LocalDateTime>() {
            @Override
            public void changed(ObservableValue<? extends LocalDateTime> observable, LocalDateTime oldValue, LocalDateTime newValue) {               
                // A null value, such as a cleared field, leaves the token unchanged.
                if (newValue == null) {
                    return;
                }
                // controlKeyMap maps the control to its token key; the value is stored as text in
                // the DateTimeConverter.DATE_TIME_FORMAT pattern.
                ITokenKey key = controlKeyMap.getKey(rtccDateField);
                ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, newValue.format(dateFormatter));                             
            }
               
        });
        
          // The callback does nothing and returns null, so parse errors from typed text raise no
          // dialog or log.
          rtccDateField.parseErrorCallbackProperty().setValue(new Callback<Throwable, Void>() {
            @Override
            public Void call(Throwable param) {
              return null;
            }
        } );

          alarmDateField.localDateTimeProperty().addListener(new ChangeListener<LocalDateTime>() {
            @Override
            public void changed(ObservableValue<? extends LocalDateTime> observable, LocalDateTime oldValue, LocalDateTime newValue) {               
                if (newValue == null) {
                    return;
                }
                ITokenKey key = controlKeyMap.getKey(alarmDateField);
                ServiceFactory.getProjectService().getProject().getTokenStore().setValue(key, newValue.format(dateFormatter));                             
            }
               
        });
        
        alarmDateField.parseErrorCallbackProperty().setValue(new Callback<Throwable, Void>() {
            @Override
            public Void call(Throwable param) {
              return null;
            }
        } );
        
       
        // Same remove-then-add step as for the RTCC field, so this node is never added twice.
        if (alarmGridPane.getChildren().contains(alarmDateField)) {
            alarmGridPane.getChildren().remove(alarmDateField);
        }
         
          alarmGridPane.add(alarmDateField,1,1);
        
        // add validation for text control
        setValidator(alarmCountControl, new HexValidator());
        
        // remove timestamp B if not present
         if (getTokenManager().getSettingKeyForAlias("TSBEN") == null) {
            // When the device has no setting for the alias, the control is removed from its grid
            // rather than disabled.
            timestampGridPane.getChildren().remove(enableTimeStampB);
        }
         
        if (getTokenManager().getSettingKeyForAlias("RTCWREN") == null) {
            basePane.getChildren().remove(rtccWREN);
        }         

        // The prescaler is dropped only when both TSAEN and PS are missing. Either way, the
        // timestamp pane goes and the alarm pane is re-added at column 1, row 1, spanning two rows
        // to fill its space.
        if (getTokenManager().getSettingKeyForAlias("TSAEN") == null) {
            if (getTokenManager().getSettingKeyForAlias("PS") == null ) {
              clockGridPane.getChildren().remove(clkPrescalar);
              clockGridPane.getChildren().remove(lbPrescalar);
              // This assumes the FXML defines at least two row constraints on basePane.
              RowConstraints row1 = basePane.getRowConstraints().get(1);
              row1.setValignment(VPos.TOP);
            }
            basePane.getChildren().remove(timeStampPane);  
            basePane.getChildren().remove(alarmPane);  
            basePane.add(alarmPane,1,1,1,2);      
        }         
        
    // no clock source setting: rearrange the layout without the clock settings pane
    if (getTokenManager().getSettingKeyForAlias("RTCLK") == null) {
            // Grid positions are changed by removing nodes and adding them again at new cells. The
            // output pane moves to column 0, row 2, the interrupt checkbox to row 3, and the alarm
            // pane spans rows 1 to 3 of column 1.
            basePane.getChildren().remove(clocksettingTitlePane);  
            basePane.getChildren().remove(rtccOutputPane);  
            basePane.getChildren().remove(enableRTCCInterrupt);  
            
            // Adds a 5-pixel left inset to the write-enable checkbox.
            Insets padding = new Insets(0, 0, 0, 5);
            rtccWREN.paddingProperty().setValue(padding);
            
            basePane.add(rtccOutputPane,0,2);
            RowConstraints row1 = basePane.getRowConstraints().get(1);
            row1.setValignment(VPos.TOP);
            basePane.add(enableRTCCInterrupt,0,3);
            // This needs a third row constraint on basePane.
            RowConstraints row2 = basePane.getRowConstraints().get(2);
            row2.setValignment(VPos.TOP);
            // If the TSAEN block already moved the alarm pane, removing it first lets this
            // three-row span replace the earlier two-row one.
            basePane.getChildren().remove(alarmPane);  
            basePane.add(alarmPane,1,1,1,3);    
    }


    }
    
    
     
 
     /**
      * Runs when ALRMEN changes. Only the pane content is disabled, so the header checkbox stays
      * clickable. Values other than "enabled" or "disabled" leave the pane as it is.
      */
     @MCCOnChangeFunction(settingAlias = "ALRMEN")
    public void handle_alarm_enable_onchange(ITokenKey key) {
       String value =(String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
       BaseLoggingService.Log.Fine(this,key + " = " + value );

       switch(value) {
            case "enabled":
                alarmPane.getContent().setDisable(false);
                break;
            case "disabled":
                alarmPane.getContent().setDisable(true);
                break;
        }
      
   }

   /**
    * The same pattern for RTCOE, acting on the output pane's content.
    */
   @MCCOnChangeFunction(settingAlias = "RTCOE")
    public void handle_rtccoutput_enable_onchange(ITokenKey key) {
       String value =(String)ServiceFactory.getProjectService().getProject().getTokenStore().getValue(key);
       BaseLoggingService.Log.Fine(this,key + " = " + value );

       switch(value) {
            case "enabled":
                rtccOutputPane.getContent().setDisable(false);
                break;
            case "disabled":
                rtccOutputPane.getContent().setDisable(true);
                break;
        }
      
   }
   
}
