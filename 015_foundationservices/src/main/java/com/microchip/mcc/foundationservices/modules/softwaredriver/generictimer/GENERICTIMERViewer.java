/*
 * Provides the FXML-based view for the generic timer. On binding it connects a "Select Timer"
 * selection box to the controller's module subscriber, so the user's pick flows back into the
 * controller and its observer.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.generictimer;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.foundationservices.loadsupport.FoundationServicesBaseViewer;
import com.microchip.mcc.foundationservices.pubsubsupport.ModuleSubscriber;

import java.net.URL;

import javafx.fxml.FXMLLoader;

/*
 * Viewer offering the timer selection box
 */

public class GENERICTIMERViewer extends FoundationServicesBaseViewer {

	/**
	 * Resolved relative to this class's package when the class is loaded.
	 */
	private static final URL fxmlResourceURL = GENERICTIMERViewer.class.getResource("GENERICTIMERViewer.fxml");

	public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
		return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
	}

	public void initialiseView() {
	}

	/**
	 * Binds the timer selection box to the controller's module subscriber
	 *
	 * @param module
	 */
	@Override
	public void bind(IModule module) {
		super.bind(module);
		// The cast requires the bound controller to be a GENERICTIMERController; any other
		// controller type throws ClassCastException.
		ModuleSubscriber moduleSubscriber = ((GENERICTIMERController) controller).getTimerModuleSubscriber();
		bindSelectionBox("Select Timer", moduleSubscriber);
	}

}
