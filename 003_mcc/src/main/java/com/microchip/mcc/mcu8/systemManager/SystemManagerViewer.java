/*
 * Shows the system manager's view from SystemManagerView.fxml, with an LVP checkbox tied to the
 * LVP setting, where checked means "ON". bind adds a "Programming" pane holding that checkbox only
 * when the device defines an LVP setting, so devices without one show no such pane.
 */
package com.microchip.mcc.mcu8.systemManager;

import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseManagerViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

public class SystemManagerViewer extends BaseManagerViewer  {
	
	@MCCSelected("ON")
	@MCCSettingToken(settingAlias="LVP")
	@FXML
	public CheckBox chkLvpEnable;
	
	static final URL fxmlResourceURL = SystemManagerViewer.class.getResource("SystemManagerView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}
	
	@Override
	public void bind(IModule module)
	{
		super.bind(module);
		// Without an LVP setting the checkbox is never added to the scene.
		if(getTokenManager().getSettingKeyForAlias("LVP") != null)
		{
			TitledPane tp = new TitledPane();
			tp.setText("Programming");
			GridPane gp = new GridPane();
	        gp.add(chkLvpEnable, 0, 0);
	        tp.setContent(gp);
	        rootNode.getChildren().add(tp);
		}
	}
}
