/*
 * Builds the ICMP view from ICMPView.fxml and ties two checkboxes to custom keys through
 * MCCCustomToken. These are the keys ICMPController seeds, so each box starts enabled unless a
 * saved value exists. initialiseView adds nothing beyond the base setup.
 */
package com.microchip.mcc.modules.mcu8.protocol.icmp;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;

public class ICMPViewer extends BaseViewer {
	private static final URL fxmlResourceURL = ICMPViewer.class.getResource("ICMPView.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	/**
	 * The token name must match the key added in ICMPController.createCustomKeys for the checkbox
	 * to track it.
	 */
	@MCCCustomToken("ICMPEchoResponse")
	@FXML public CheckBox chkEchoResponse;

	@MCCCustomToken("ICMPPortUnreachable")
	@FXML public CheckBox chkPortUnreachable;
	
    @Override
    protected void initialiseView() {
        super.initialiseView();

    }
}
