/*
 * Builds the JavaFX panel that holds the I2C enable and slew-rate check boxes, and links each box
 * to its setting token through the viewer. displayTokens stores the viewer and token manager, then
 * loads the FXML with this node as both root and controller. Only after that does it map the
 * boxes, since the load is what injects them.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.i2c;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;

import java.net.URL;
import java.util.logging.Level;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.AnchorPane;

public class I2CCommonNode extends AnchorPane {

  private I2CViewer viewer;
  private PeripheralTokenManager tokenKeys;
  private final static URL fxmlResourceURL = I2CCommonNode.class.getResource("I2CCommonNode.fxml");

  @FXML
  public CheckBox enableI2C;
  @FXML
  public CheckBox enableSlewRate;

  protected void displayTokens(I2CViewer viewer, PeripheralTokenManager tokenKeys) {
    this.viewer = viewer;
    this.tokenKeys = tokenKeys;

    try {
      FXMLLoader loader = new FXMLLoader(fxmlResourceURL);
      loader.setController(this);
      loader.setRoot(this);
      loader.load();

      addSettings();
    } catch (Exception ex) {
      BaseLoggingService.Log.LogException(Level.SEVERE, "Unhandled Exception form start", ex);
    }

  }

  private void addSettings() {

      SettingKey enKey = tokenKeys.getSettingKeyForAlias("I2CEN");
      viewer.addControlToMap(enKey, enableI2C);
      
      SettingKey slewKey = tokenKeys.getSettingKeyForAlias("DISSLW");
      viewer.addControlToMap(slewKey, enableSlewRate);
   
  }
}
