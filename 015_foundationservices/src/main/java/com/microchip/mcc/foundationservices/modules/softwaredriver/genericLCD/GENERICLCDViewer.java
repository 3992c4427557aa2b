/*
 * JavaFX view for the generic LCD driver. It loads its layout from the FXML file next to this
 * class. On binding, it ties a selection box to the controller's LCD module subscriber, and the
 * controller's observer passes that selection on to the LCD function subscriber.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.genericLCD;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;

public class GENERICLCDViewer extends FoundationServicesBaseViewer implements Initializable{
    
  private static final URL fxmlResourceURL
    = GENERICLCDViewer.class.getResource("GENERICLCDViewer.fxml");

  public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
    return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
  }

  @Override
  public void initialize(URL location, ResourceBundle resources) {

  }
    
  @Override
  public void bind(IModule module){
      super.bind(module);
      // The cast needs the inherited controller to be a GENERICLCDController; any other type
      // throws a ClassCastException.
      ModuleSubscriber moduleSubscriber = ((GENERICLCDController)controller).getLcdModuleSubscriber();
      bindSelectionBox("Select LCD", moduleSubscriber);
  }
}
