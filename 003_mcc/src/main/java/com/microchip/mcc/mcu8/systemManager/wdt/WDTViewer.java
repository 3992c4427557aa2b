package com.microchip.mcc.mcu8.systemManager.wdt;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.TimeValidator;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * Viewer for the Watchdog Timer Module
 **/

public class WDTViewer extends BasePeripheralViewer {

   @FXML
   public GridPane gpAll;

   @FXML
   public Label lbPostScaler;
   @FXML
   @MCCSettingToken(settingAlias = "WDTPS")
   public ComboBox<String> cmbPostScaler;

   /**
    * Not injected from FXML. It is created here and placed at column 1, row 1 only when the device
    * has an enable key.
    */
   public ComboBox<String> chkEnableWdt = new ComboBox<String>();
   private static final URL fxmlResourceURL = WDTViewer.class.getResource("WDTView.fxml");

   @MCCCustomToken("wdtPeriod")
   @FXML
   public Label lblWdtPeriod;

   @FXML
   public Label wdtPeriod;

   /**
    * Returns a viewer instance for this Watchdog Timer
    *
    * @param module the associated IModule
    * @param cl the ClassLoader
    * @return IModuleViewer
    */
   public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
      return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
   }

   protected void initialiseView() {
      setValidator(lblWdtPeriod, new TimeValidator());
      chkEnableWdt.setId("chkEnableWdt");
      // Uses the same WDTEN/WDTE/WDT lookup order as the controller.
      SettingKey wdtenKey = ((WDTController) controller).getWdtEnableKey();
      if (wdtenKey != null) {
         // The HashSet removes duplicate option descriptions and does not keep their order.
         Set<String> options = new HashSet<>(getTokenManager().getOptionDescriptions(wdtenKey.getName()).values());
         addControlToMap(wdtenKey, chkEnableWdt, options);
         addOptionDescriptions(chkEnableWdt, getTokenManager().getOptionDescriptions(wdtenKey.getName()));
         chkEnableWdt.setMaxWidth(java.lang.Double.MAX_VALUE);
         gpAll.add(chkEnableWdt, 1, 1);
      }
      SettingKey wdtPostscalerKey = getTokenManager().getSettingKeyForAlias("WDTPS");
      // if the device does not provide the needed key,
      // remove the UI items for postscaler and timer settings
      if (wdtPostscalerKey == null) {
         // Removes all four period and postscaler nodes. Because cmbPostScaler is then missing,
         // the enable handler never adds the period nodes back.
         gpAll.getChildren().remove(cmbPostScaler);
         gpAll.getChildren().remove(lbPostScaler);
         gpAll.getChildren().remove(lblWdtPeriod);
         gpAll.getChildren().remove(wdtPeriod);
      }
   }

   /**
    * On change event handler for the WDTE enable setting; hides the period and disables the postscaler while the
    * watchdog is off
    *
    * @param key ITokenKey
    */
   @MCCOnChangeFunction(settingAlias = "WDTE")
   public void handleWatchDogEnableOnChange(ITokenKey key) {
      // Also called for the WDTEN and WDT aliases.
      String value = getValue(key);
      if (value.equalsIgnoreCase("OFF")) {
         // Removes the nodes only while all three are present, so repeated OFF values do nothing.
         if (gpAll.getChildren().contains(lblWdtPeriod) && gpAll.getChildren().contains(wdtPeriod)
               && gpAll.getChildren().contains(cmbPostScaler)) {
            gpAll.getChildren().remove(lblWdtPeriod);
            gpAll.getChildren().remove(wdtPeriod);
            cmbPostScaler.setDisable(true);
         }
      }
      else {
         // Adds the nodes back only when both are absent and the postscaler is still present.
         // Adding a node that is already a child would fail. Grid placement comes from the
         // constraints kept on each node.
         if (!gpAll.getChildren().contains(lblWdtPeriod) && !gpAll.getChildren().contains(wdtPeriod)
               && gpAll.getChildren().contains(cmbPostScaler)) {
            gpAll.getChildren().add(lblWdtPeriod);
            gpAll.getChildren().add(wdtPeriod);
            cmbPostScaler.setDisable(false);
         }
      }
   }

   /**
    * On change event handler for the WDTEN enable setting
    *
    * @param key ITokenKey
    */
   @MCCOnChangeFunction(settingAlias = "WDTEN")
   public void handleWatchDogEnOnChange(ITokenKey key) {
      handleWatchDogEnableOnChange(key);
   }

   /**
    * On change event handler for the WDT enable setting
    *
    * @param key ITokenKey
    */
   @MCCOnChangeFunction(settingAlias = "WDT")
   public void handleWatchDogWdtOnChange(ITokenKey key) {
      handleWatchDogEnableOnChange(key);
   }
}
