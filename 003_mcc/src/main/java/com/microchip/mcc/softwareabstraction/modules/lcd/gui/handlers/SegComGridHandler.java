package com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObserver;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.model.LCDModelData;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.SegComGridView;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

/**
 * @Summary:This class acts as a handler to update package model data and to
 *           create and initialize corresponding view
 */
public class SegComGridHandler implements IObserver {
	private LCDModelData mLCDPanelData;
	// views
	private SegComGridView mSegComGridView = new SegComGridView();
	private Pane mRootPanel;

	public void setRootPanel(GridPane pane) {
		mRootPanel = pane;
		mSegComGridView.setRootPanel(pane);
	}

	public void setModel(LCDModelData packagemodelData) {
		mLCDPanelData = packagemodelData;
	}

	private IObservable mObservable;

	public void setObservervable(IObservable iObservable) {
		mObservable = iObservable;
		mObservable.registerForUpdates(this); // register for Observable update
		mSegComGridView.setObservervable(mObservable);
	}

	/**
	 * Clears every cell, then writes the custom name of each pixel whose macro has a user prefix.
	 * Pixels named only with the default "_SYM" prefix are left blank. setModel must have been
	 * called first.
	 */
	private void repopulateDataToGrid() {

		Map<String, ISymbol> symbMap = mLCDPanelData.getSymbolMap();

		// clear all the grid cells
		for (int rowIndex = 0; rowIndex < 64; rowIndex++) {
			// The clear covers a fixed 64 x 8 range of indices, whatever counts were passed to
			// setupGrid.
			for (int colIndex = 0; colIndex < 8; colIndex++) {
				mSegComGridView.updateText(String.valueOf(rowIndex), String.valueOf(colIndex), "");
			}
		}

		// update the pixel for the symbols list
		Set<String> keySet = symbMap.keySet();
		for (String eachKey : keySet) {
			ISymbol eachSymbol = symbMap.get(eachKey);
			if (eachSymbol == null)
				continue;

			// check for multipixelation
			boolean isMultipixeled = isMultipixeled(eachSymbol);

			List<IPixel> eachSymbolPixels = eachSymbol.getPixelList();
			// for each pixel in the symbol
			for (IPixel eachPixel : eachSymbolPixels) {
				// Fields 0 and 1 of the pixel's segCom give seg and com. An empty value means the
				// pixel is not placed, so it is recorded in the map but not drawn.
				String seg = mLCDPanelData.parseStrFromBundle(eachPixel.getSegCom(), 0);
				String com = mLCDPanelData.parseStrFromBundle(eachPixel.getSegCom(), 1);

				// skip while parsing if the macro name is with default prefix
				String macroName = eachPixel.getMacro();
				// "_SYM12" and "_SYM12A" carry only the default prefix and are skipped.
				// "Parts_SYM12A" is processed.
				if (!(macroName.matches("_SYM\\d+\\D+"))
						&& !(macroName.matches("_SYM\\d+"))) {

					// else, proceed to parse
					// parse the String and get custom name from macro
					String custName = "";
					if (!macroName.isEmpty() && macroName.contains("_SYM")) {
						// The custom name is the text before the first "_SYM", so "Parts_SYM12A"
						// gives "Parts".
						custName = macroName.substring(0, macroName.indexOf("_SYM"));

						// check for custom name to be appended with suffix for multi pixel symb
						if (isMultipixeled == true) {
							// This guard keeps the rename to one pass. "Parts_SYM12A" becomes
							// "Parts_A_SYM12A". On the next refresh the prefix "Parts_A" already
							// ends in a non-digit suffix, so it is left alone.
							if (!isAlreadySuffixed(custName)) {
								// get updated the final custom name for multi pixel
								String suffixedName = getSuffixedMacroName(custName, macroName);

								// update the custom mcc symbol macro
								if (!suffixedName.equals(macroName)) {
									custName = suffixedName;
									updatePixelMacro(custName, eachSymbol.getSymbolName(), eachPixel);
								}
							}
							// else do nothing
						}
						// else do nothing for single pixel symbols
					}
					// update the hashmap with <pixels,custom name>
					updatePixelCustomNameMap(eachPixel, custName.toUpperCase());

					// update the grid cell with the extracted custom name
					if (!seg.equals("") && !com.equals("")) {
						// The cell shows the name in its own case, while the pixel map holds it
						// upper-cased.
						mSegComGridView.updateText(seg, com, custName);
					}
				}
			}
		}
	}

	/**
	 * Returns the text before the last underscore, or "" when there is none. For example,
	 * "Parts_A_SYM12A" gives "Parts_A".
	 */
	private String getCustomName(String macroName) {
		String customName = "";
		int pos = macroName.lastIndexOf("_");
		if (pos != -1) {
			customName = macroName.substring(0, pos);
		}
		return customName;
	}

	private boolean isMultipixeled(ISymbol eachSymbol) {
		boolean status = false;

		if (eachSymbol.getPixelList().size() > 1) {
			status = true;
		}
		return status;
	}

	/**
	 * True when the text after the last underscore is all non-digits. "Parts_A" gives true;
	 * "Parts", "Parts_1" and "Parts_" give false.
	 */
	private boolean isAlreadySuffixed(String custName) {
		boolean status = false;
		int pos = custName.lastIndexOf("_");
		if (pos != -1) {
			String suffix = custName.substring(pos);
			if (suffix.matches("_\\D+")) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * For "Parts" and "Parts_SYM12A", the tail "_SYM12A" loses "_SYM12", giving "Parts_A". A tail
	 * such as "_SYM12" with no letter suffix returns macroName unchanged.
	 */
	private String getSuffixedMacroName(String custName, String macroName) {
		String finalMacroName = macroName;// Parts_SYMxxxxxxxA
		int pos = macroName.lastIndexOf("_");

		if (pos != -1) {
			String suffixName = macroName.substring(pos);
			if (suffixName.matches("_SYM\\d+\\D+")) {
				// editable case with both default prefix and suffix added
				finalMacroName = custName + "_"
						+ suffixName.replaceAll("_SYM\\d+", "");// Parts_A
			}
		}
		return finalMacroName;
	}

	/**
	 * Keeps the current macro from its last underscore onward, so "Parts_SYM12A" with "Parts_A"
	 * becomes "Parts_A_SYM12A". A macro with no underscore is left as is, and its symbol name is
	 * not set.
	 */
	private void updatePixelMacro(String custName, String symName, IPixel eachPixel) {
		int pos = eachPixel.getMacro().lastIndexOf("_");
		if (pos != -1) {
			String suffixName = eachPixel.getMacro().substring(pos);
			// update the macro for multi pixels
			eachPixel.setMacro(custName + suffixName);
			// update pixel to belong to the symbol
			eachPixel.setSymbolName(symName);
		}
	}

	private void updatePixelCustomNameMap(IPixel eachPixel, String custName) {
		// update the hashmap with pixels,custom name
		mLCDPanelData.setPixelCustomName(eachPixel, custName);
	}

	/**
	 * Does nothing for null, or for a pixel lacking either seg or com.
	 */
	public void highlightPixel(IPixel selectedPixel) {
		if (selectedPixel == null)
			return;
		String seg = mLCDPanelData.parseStrFromBundle(selectedPixel.getSegCom(), 0);
		String com = mLCDPanelData.parseStrFromBundle(selectedPixel.getSegCom(), 1);

		if (!seg.equals("") && !com.equals("")) {
			mSegComGridView.setFocussed(seg, com);
		}
	}

	public void highlightSymbol(ISymbol selectedSymbol) {
		if (selectedSymbol == null)
			return;
		for (IPixel eachPixel : selectedSymbol.getPixelList()) {
			highlightPixel(eachPixel);
		}
	}

	/**
	 * Writes one line per symbol listing the custom names of its placed pixels, each followed by
	 * ", ". The dialog is modal and blocks until it is closed.
	 */
	public void showSummmary() {
		// Create and show Dialog
		Alert textDlgBox = new Alert(Alert.AlertType.INFORMATION);
		textDlgBox.setTitle("Summary");
		textDlgBox.setHeaderText("Summary");

		// Create a text-box for the message.
			
	    TextArea textArea = new TextArea();
		
		Map<String, ISymbol> symbMap = mLCDPanelData.getSymbolMap();
		StringBuilder stringbuilder = new StringBuilder();
		
		if(mLCDPanelData.isSymbolAvailable())
		{
			// get the list of Symbols from package model
				
			for (Map.Entry<String, ISymbol> eachEntry : symbMap.entrySet()) {
				ISymbol eachSymbol = eachEntry.getValue();
			   List<IPixel> symPixelList = eachSymbol.getPixelList();
			   // for each pixel in the symbol
			   for (IPixel eachPixel : symPixelList) {
					// Only a segCom shaped like "3_1" counts as placed.
					if (!eachPixel.getSegCom().isEmpty() &&  eachPixel.getSegCom().matches("\\d+_\\d+")) {
				       stringbuilder.append(getCustomName(eachPixel.getMacro()));
				       stringbuilder.append(", ");
				   }
			   }
			   stringbuilder.append("\r\n");
			}
		}
		else
		{
		   stringbuilder.append("Valid Custom Name(s) are not defined");
		}
		
		textArea.setEditable(false);
		textArea.setText(stringbuilder.toString());
		textArea.setPrefSize(500.0, 400.0);

		
		textDlgBox.getDialogPane().setContent(textArea);
		
		
		// Show and wait
		textDlgBox.showAndWait();		
	}

	/**
	 * Messages are matched to subject names ignoring case. Each branch clears old highlights
	 * before applying new ones, and it needs setModel to have run.
	 */
	@Override
	public void update(String message, Object updatedData) {

		if (Subjects.SUBJECTS.SYMBOL_CLICK.name().equalsIgnoreCase(message)) {
			mSegComGridView.unHighlightAll();
			highlightSymbol(mLCDPanelData.getSelectedSymbol());
		} else if (Subjects.SUBJECTS.PIXEL_CLICK.name().equalsIgnoreCase(message)) {
			mSegComGridView.unHighlightAll();
			highlightPixel(mLCDPanelData.getSelectedPixel());

		} else if ((Subjects.SUBJECTS.SEG_UPDATED.name().equalsIgnoreCase(message))
				|| (Subjects.SUBJECTS.COM_UPDATED.name().equalsIgnoreCase(message))
				|| (Subjects.SUBJECTS.MACRO_UPDATED.name().equalsIgnoreCase(message))) {

			// Edit notices with a null or empty payload leave the grid untouched.
			if (updatedData == null || "".equals(updatedData))
				return;
			// Names are rewritten before highlighting, so the selected pixel is shown at its
			// updated seg/com.
			repopulateDataToGrid();
			mSegComGridView.unHighlightAll();
			// update selected Pixel
			highlightPixel(mLCDPanelData.getSelectedPixel());

		} else if ((Subjects.SUBJECTS.PANEL_CLICK.name().equalsIgnoreCase(message))) {
			mSegComGridView.unHighlightAll();
		} else if ((Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name().equalsIgnoreCase(message))) {
			// Only rebuilds the grid layout; names are written on the next refresh or edit.
			mSegComGridView.setupGrid(mLCDPanelData.getSEGCount(), mLCDPanelData.getCOMCount(),
					mLCDPanelData.getSegList());
		} else if ((Subjects.SUBJECTS.REFRESH_PANEL.name().equalsIgnoreCase(message))) {
			repopulateDataToGrid();
			mSegComGridView.unHighlightAll();
		}
	}
}
