/*
 * Builds the IPv4 view from IPV4View.fxml and binds five text fields to the address custom keys.
 * After the base binding, each field gets a validator that accepts only dotted IPv4 addresses.
 * displayValue shows either the address grid or a placeholder label, depending on whether a DHCP
 * module is loaded.
 */
package com.microchip.mcc.modules.mcu8.protocol.ipv4;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.AValidator;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class IPV4Viewer extends BaseViewer {
	private static final URL fxmlResourceURL = IPV4Viewer.class.getResource("IPV4View.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	@MCCCustomToken("IPAddress")
	@FXML
	public TextField idIPAddress;

	@MCCCustomToken("SubnetMask")
	@FXML
	public TextField idSubnet;

	@MCCCustomToken("Gateway")
	@FXML
	public TextField idGateway;

	@MCCCustomToken("PreferredDNS")
	@FXML
	public TextField idPrefDNS;

	@MCCCustomToken("AlternateDNS")
	@FXML
	public TextField idAltDNS;

	@FXML
	public GridPane idGridPane;

	@FXML
	public VBox idVBox;

	@FXML
	public Label idNothing;

	private static boolean validate(final String ip) {
		String PATTERN = "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
		return ip.matches(PATTERN);
	}

	/**
	 * The validators are attached only after the base binding has run.
	 */
	@Override
	public void bind(IModule module) {
		super.bind(module);
		initializeView();
	}

	public void initializeView() {
		setValidator(idIPAddress, new IPValidator());
		setValidator(idSubnet, new IPValidator());
		setValidator(idGateway, new IPValidator());
		setValidator(idPrefDNS, new IPValidator());
		setValidator(idAltDNS, new IPValidator());
	}

	/**
	 * Runs for each displayed key. The contains checks keep the grid and the label from being
	 * added twice, and index 0 puts whichever is shown at the top of the box.
	 */
	@Override
	public void displayValue(ITokenKey key) {
		super.displayValue(key);
		boolean testDHCP;
		testDHCP = ServiceFactory.getModuleService().isModuleLoaded("DHCP");
		// With DHCP loaded, the fixed address fields give way to the idNothing label.
		if (testDHCP) {
			if (idVBox.getChildren().contains(idGridPane)) {
				idVBox.getChildren().remove(idGridPane);
				idVBox.getChildren().add(0, idNothing);
			}
		} else {
			if (idVBox.getChildren().contains(idNothing)) {
				idVBox.getChildren().remove(idNothing);
			}
			if (!idVBox.getChildren().contains(idGridPane)) {
				idVBox.getChildren().add(0, idGridPane);
			}
		}
	}

	/** Accepts a dotted IPv4 address (see validate). */
	private static class IPValidator extends AValidator {
		@Override
		public String validate(String input) {
			return input != null && IPV4Viewer.validate(input.trim()) ? input.trim() : null;
		}
	}
}
