/*
 * Builds the DNS view from DNSView.fxml, which is resolved beside this class when the class loads.
 * createViewer hands a new FXMLLoader and the class loader to BaseViewer and does not use the
 * module argument.
 */
package com.microchip.mcc.modules.mcu8.protocol.dns;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXMLLoader;

public class DNSViewer extends BaseViewer {

	private static final URL fxmlResourceURL = DNSViewer.class.getResource("DNSView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

}
