/*
 * Builds the windowed watchdog timer view from WWDTView.fxml and ties its combo boxes to the WDTE,
 * WDTCCS, WDTCWS and WDTCPS settings through annotations. The period label shows the wwdtPeriod
 * custom token that WWDTController computes. When WDTE changes to OFF, the clock pane is disabled
 * and both period labels leave the grid; any other value reverses this.
 */
package com.microchip.mcc.mcu8.systemManager.wwdt;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

/**
 * Viewer for the Windowed Watchdog Timer Module
 **/
public class WWDTViewer extends BasePeripheralViewer {

   /**
    * Resolved relative to this class's package once, when the class loads; createViewer gives it
    * to a new FXMLLoader on each call.
    */
   private static final URL fxmlResourceURL = WWDTViewer.class.getResource("WWDTView.fxml");

   @MCCSettingToken(settingAlias = "WDTE")
   @FXML
   public ComboBox<String> cmbEnable;

   @MCCSettingToken(settingAlias = "WDTCCS")
   @FXML
   public ComboBox<String> cmbClockSource;

   @MCCSettingToken(settingAlias = "WDTCWS")
   @FXML
   public ComboBox<String> cmbWindowed;

   @MCCSettingToken(settingAlias = "WDTCPS")
   @FXML
   public ComboBox<String> cmbPrescaler;

   @FXML
   public TitledPane tpClock;

   /**
    * Shows the period in seconds: the postscaler count divided by the clock frequency, for example
    * 65536 / 31000 = 2.11406.
    */
   @MCCCustomToken("wwdtPeriod")
   @FXML
   public Label lblWwdtPeriod;

   @FXML
   public GridPane gpAll;

   @FXML
   public Label wdtTmrPeriod;

   /**
    * Returns a viewer instance for this Windowed Watchdog Timer
    *
    * @param module the associated IModule
    * @param cl the ClassLoader
    * @return IModuleViewer
    */
   public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
      return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
   }

   protected void initialiseView() {
      setValidator(lblWwdtPeriod, new TimeValidator());
   }

   /**
    * On change event handler for the wdt enable bit
    *
    * @param key ITokenKey
    */
   @MCCOnChangeFunction(settingAlias = "WDTE")
   public void handleWatchDogEnableOnChange(ITokenKey key) {
      String value = getValue(key);
      // The check ignores case, and any value other than OFF counts as enabled.
      if (value.equalsIgnoreCase("OFF")) {
         tpClock.setDisable(true);
         // Removes only when both labels are present, so a repeated OFF event leaves the grid
         // unchanged.
         if (gpAll.getChildren().contains(lblWwdtPeriod) && gpAll.getChildren().contains(wdtTmrPeriod)) {
            gpAll.getChildren().remove(lblWwdtPeriod);
            gpAll.getChildren().remove(wdtTmrPeriod);
         }
      }
      else {
         tpClock.setDisable(false);
         // Adds only when both labels are absent, so repeated enable events never add either node
         // twice.
         if (!gpAll.getChildren().contains(lblWwdtPeriod) && !gpAll.getChildren().contains(wdtTmrPeriod)) {
            gpAll.getChildren().add(lblWwdtPeriod);
            gpAll.getChildren().add(wdtTmrPeriod);
         }
      }
   }
}
