package com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlave;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.util.HexValidator;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

/**
 * Slave Driver (I2C Slave) viewer Class
 */
public class I2CSLAVEViewer extends FoundationServicesBaseViewer implements Initializable {

  /**
   * The token names must match the controller's custom keys. The field names must match the fx:id
   * values in I2CSLAVEViewer.fxml.
   */
  @MCCCustomToken("eepromMode")
  @FXML
  public ComboBox<String>  eepromMode;

  @MCCCustomToken( "deviceAddress" )
  @FXML
  public TextField deviceAddress;

  @MCCCustomToken( "addressMask" )
  @FXML
  public TextField addressMask;

  /**
   * The fxml resource url for this viewer.
   */
  private static final URL fxmlResourceURL
    = I2CSLAVEViewer.class.getResource("I2CSLAVEViewer.fxml");

  /**
   * Create an instance of the viewer for the specified module.
   *
   * @param module the module this view is bound to
   * @param cl     ClassLoader to use to load this viewer.
   * @return the viewer
   */
  public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
    // The module argument is not used here. The view comes entirely from the fxml, loaded with the
    // given class loader.
    return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
  }

  /**
   * Initializes the controller class. This method is automatically called
   * after the fxml file has been loaded.
   */
  @Override
  public void initialize(URL location, ResourceBundle resources) {
  }

  protected void initialiseView() {
    // device address and address mask are entered as hex values
    HexValidator addrValidator = new HexValidator();
        addrValidator.setUnits(HexValidator.Units.HEX);
        setValidator(deviceAddress, addrValidator);
        HexValidator maskValidator = new HexValidator();
        maskValidator.setUnits(HexValidator.Units.HEX);
        setValidator(addressMask, maskValidator);
  }

  @Override
  public void bind(IModule module) {
    super.bind(module);

    // This cast holds because I2CSLAVE sets controllerClass to I2CSLAVEController.
    ModuleSubscriber moduleSubscriber = ((I2CSLAVEController) controller).getMsspModuleSubscriber();
    viewerLoadable(true);
    bindSelectionBox(
      "i2cPane", "Select I2C",
      moduleSubscriber);

    // Each selection change is written straight into the eepromMode token, which I2CSLAVEGenerator
    // reads to pick the templates.
    eepromMode.valueProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        ((I2CSLAVEController) controller).handle_modeChange(newValue);

      }
    });

  }

  /**
   * This rewrites the stored mode, not the combo box's current value. The listener above is what
   * stores new selections.
   */
  @FXML
  public void setMode(ActionEvent event) {
    ((I2CSLAVEController) controller).handle_modeChange();
  }


}
