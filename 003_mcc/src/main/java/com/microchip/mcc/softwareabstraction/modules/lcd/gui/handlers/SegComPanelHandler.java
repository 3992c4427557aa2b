/*
 * Relays notifications from the shared observable to a SegComPanelView, turning each message name
 * into one view call. setModel must run before an UPDATE_SEGCOMPANEL message arrives, because that
 * branch reads the segment and common lists from the model. setObservervable subscribes this
 * handler and hands the same observable to the view. Messages are matched against enum names
 * ignoring case, and a message with no matching branch is ignored.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObserver;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.model.LCDModelData;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.SegComPanelView;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import javafx.scene.control.ToolBar;

/**
 * @Summary:This class acts as a handler to update package model data and to
 *           create and initialize corresponding view
 */
public class SegComPanelHandler implements IObserver {

	private SegComPanelView mSegComPanelView = new SegComPanelView();
	private LCDModelData mLCDPanelData;
	
	private IObservable mObservable;

	public void setRootPanel(ToolBar toolRootPanel) {
		mSegComPanelView.setRootPanel(toolRootPanel);
	}

	public void setModel(LCDModelData packagemodelData) {
		mLCDPanelData = packagemodelData;
	}

	/**
	 * Calling this again registers the handler with the new observable as well; the earlier
	 * observable is not unregistered here.
	 */
	public void setObservervable(IObservable iObservable) {
		mObservable = iObservable;
		mObservable.registerForUpdates(this); // register for Observable update
		mSegComPanelView.setObservervable(mObservable);
	}

	@Override
	public void update(String message, Object updatedData) {
		if (Subjects.SUBJECTS.SYMBOL_CLICK.name().equalsIgnoreCase(message)) {
			// A click payload that is not an ISymbol, including null, is dropped without touching
			// the view.
			if (updatedData instanceof ISymbol) {
				mSegComPanelView.onSymbolSelected((ISymbol) updatedData);
			}
		} else if (Subjects.SUBJECTS.PIXEL_CLICK.name().equalsIgnoreCase(message)) {
			if (updatedData instanceof IPixel) {
				mSegComPanelView.onPixelSelected((IPixel) updatedData);
			}
		} else if (Subjects.SUBJECTS.PANEL_CLICK.name().equalsIgnoreCase(message)) {
			mSegComPanelView.onEmptyPanelSelected();
		} else if (Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name().equalsIgnoreCase(message)) {
			// Both lists are read from the model on each message, so the view shows whatever the
			// model holds at that moment.
			mSegComPanelView.setSegList(mLCDPanelData.getSegList());
			mSegComPanelView.setComList(mLCDPanelData.getComList());
		} else if (Subjects.SUBJECTS.SYMBOL_ADDED.name().equalsIgnoreCase(message) && updatedData != null && updatedData instanceof ISymbol) {
			mSegComPanelView.onIconAdded((ISymbol) updatedData);
		}
	}



}
