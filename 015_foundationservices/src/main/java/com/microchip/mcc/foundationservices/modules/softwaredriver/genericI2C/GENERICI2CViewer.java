/*
 * JavaFX view for the generic I2C driver. It loads its layout from the FXML file beside this
 * class. When bound to a module, it ties a selection box to the controller's I2C module
 * subscriber, where the user picks which I2C module the driver uses.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericI2C;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;

public class GENERICI2CViewer extends FoundationServicesBaseViewer implements Initializable{
   
  @FXML
  public ComboBox<IPublisher> comboSettings;
    
  private static final URL fxmlResourceURL
    = GENERICI2CViewer.class.getResource("GENERICI2CViewer.fxml");

  public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
    return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
  }

  @Override
  public void initialize(URL location, ResourceBundle resources) {

  }
  
  @Override
  public void bind(IModule module){
      super.bind(module);
      // The cast needs the inherited controller to be a GENERICI2CController; any other controller
      // type throws a ClassCastException before the box is bound.
      ModuleSubscriber moduleSubscriber = ((GENERICI2CController)controller).getMsspModuleSubscriber();
      bindSelectionBox("Select I2C Module", moduleSubscriber);
  }
    
}
