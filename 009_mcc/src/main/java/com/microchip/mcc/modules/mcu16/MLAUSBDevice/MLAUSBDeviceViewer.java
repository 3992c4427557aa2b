/*
 * Builds the USB Device screen from its FXML file and fills a box with one titled pane per
 * submodule that has a viewer.
 */
package com.microchip.mcc.modules.mcu16.MLAUSBDevice;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

/**
 * The USB Device screen; each connected class submodule shows its own screen below the settings.
 */
public class MLAUSBDeviceViewer extends BaseViewer {

	/**
	 * Resolved once when the class loads, relative to this class's package; null if the FXML file
	 * is not found there.
	 */
	private static final URL fxmlResourceURL = MLAUSBDeviceViewer.class.getResource("MLAUSBDeviceView.fxml");

	@FXML
	public VBox subModulePane;

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * Clearing first makes repeated calls rebuild the panes rather than add duplicates. Needs
	 * subModulePane injected from the FXML and a module of type MLAUSBDevice, or the cast fails.
	 */
	public void createSubModulePanes() {
		subModulePane.getChildren().clear();
		for (IModule submodule : ((MLAUSBDevice) getModule()).getSubModules().values()) {
			IModuleViewer viewer = submodule.getViewer();
			if (viewer != null) {
				subModulePane.getChildren().add(new TitledPane(submodule.getName(), viewer.getRootNode()));
			}
		}
	}
}
