/*
 * Drives a toolbar for editing the macro name and segment/common assignment of the selected LCD
 * symbol or pixel, and reports edits to the presenter through the observable. setRootPanel must
 * run first: it finds the toolbar's controls by id and attaches listeners that validate the name
 * field and send MACRO_UPDATED, SEG_UPDATED and COM_UPDATED. The selection methods reload the
 * controls, splitting a macro at its last underscore into an editable prefix and a fixed suffix.
 * onIconAdded builds a default name for a newly placed symbol and rewrites its pixels' macros
 * through the private suffix helpers.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view;

import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.pixels.IPixel;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.view.components.symbols.ISymbol;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;

public class SegComPanelView {

	private TextField userMacro;
	private Label postMacro;
	private ComboBox<String> cmbxSegmet;
	private ComboBox<String> cmbxCom;
	private Label oldMacroLbl;
	private TextField oldMacro;
	boolean isIconAdded = false;

	private ToolBar mRootPanel;
	private IObservable mObservable;

	/**
	 * Constructor to initialize the class attributes to default value.
	 */
	public SegComPanelView() {
		// do nothing;
	}

	/**
	 * Method to initialize the observable to communicate with the presenter.
	 *
	 * @param observableParam
	 *            Observable object
	 */
	public void setObservervable(final IObservable observableParam) {
		this.mObservable = observableParam;
	}

	/**
	 * Method to initialize the root panel on which all the UI components will be displayed.
	 *
	 * @param rootPanelParam
	 */
	public void setRootPanel(final ToolBar rootPanelParam) {
		this.mRootPanel = rootPanelParam;

		// Controls are matched by id, ignoring case; the ones the listeners below use (userMacro,
		// cmbxSegmet, cmbxCom, oldMacro, oldMacroLbl) must all be present, or setup fails with a
		// NullPointerException.
		for (final Node eachNode : rootPanelParam.getItems()) {

			if (eachNode.getId() != null && eachNode.getId().equalsIgnoreCase("userMacro")) {
				this.userMacro = (TextField) eachNode;
			} else if (eachNode.getId() != null && eachNode.getId().equalsIgnoreCase("postMacro")) {
				this.postMacro = (Label) eachNode;
			} else if (eachNode.getId() != null && eachNode.getId().equalsIgnoreCase("cmbxSegmet")) {
				if (eachNode instanceof ComboBox) {
					this.cmbxSegmet = (ComboBox<String>) eachNode;
				}
			} else if (eachNode.getId() != null && eachNode.getId().equalsIgnoreCase("cmbxCom")) {
				if (eachNode instanceof ComboBox) {
					this.cmbxCom = (ComboBox<String>) eachNode;
				}
			} else if (eachNode.getId() != null && eachNode.getId().equalsIgnoreCase("oldMacroLbl")) {
				if (eachNode instanceof Label) {
					this.oldMacroLbl = (Label) eachNode;
				}
			} else if (eachNode.getId() != null && eachNode.getId().equalsIgnoreCase("oldMacro")) {
				if (eachNode instanceof TextField) {
					this.oldMacro = (TextField) eachNode;
				}
			}

		}

		// Caps the name at 20 characters and accepts only identifiers that start with a letter or
		// underscore; e.g. "9abc" reverts to the previous text. Calling setText here re-enters
		// this listener with the accepted value, which then passes unchanged.
		this.userMacro.textProperty().addListener((observable, oldValue, newValue) -> {
			String displaytext = newValue;
			if (displaytext.length() > 20) {
				displaytext = displaytext.substring(0, 20);
			}

			if (displaytext.isEmpty()) {
				this.userMacro.setPromptText("Enter Custom Name..");
			} else if (displaytext.matches("^$|[A-Za-z_][A-Za-z0-9_]*")) {
				this.userMacro.setText(displaytext);
			} else {
				this.userMacro.setText(oldValue);
			}

			this.userMacro.end();

		});

		this.userMacro.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(final ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean gainedFocus) {
				// The name is reported only when the field loses focus, not on each keystroke.
				if (!gainedFocus) {

					mObservable.notifyUpdate(Subjects.SUBJECTS.MACRO_UPDATED.name(), userMacro.getText());
				}
			}
		});

		cmbxSegmet.valueProperty().addListener((observable, oldValue, newValue) -> {
			// The outer test is false only when both values are empty strings; the inner test
			// skips a first value set from null and any repeated value. Programmatic setValue
			// calls in this class also pass through here, so a change from "3" to "" sends
			// SEG_UPDATED with an empty value.
			if (oldValue == null || !oldValue.isEmpty() || newValue == null || !newValue.isEmpty()) {
				if (oldValue != null && !oldValue.equals(newValue)) {
					mObservable.notifyUpdate(Subjects.SUBJECTS.SEG_UPDATED.name(), cmbxSegmet.getValue());
				}
			}
		});

		cmbxCom.valueProperty().addListener((observable, oldValue, newValue) -> {
			// Same filtering as the segment listener, but sends COM_UPDATED.
			if (oldValue == null || !oldValue.isEmpty() || newValue == null || !newValue.isEmpty()) {
				if (oldValue != null && !oldValue.equals(newValue)) {
					mObservable.notifyUpdate(Subjects.SUBJECTS.COM_UPDATED.name(), cmbxCom.getValue());
				}
			}
		});

		this.oldMacro.setVisible(false);
		this.oldMacroLbl.setVisible(false);

	}

	/**
	 * Method to set the content of Seg list given by mcc.
	 *
	 * @param segList
	 */
	public void setSegList(final List<String> segList) {
		cmbxSegmet.getItems().clear();
		cmbxSegmet.getItems().addAll(segList);
		cmbxSegmet.setEditable(false);

	}

	/**
	 * Method to set the content of Com list given by mcc.
	 *
	 * @param comList
	 */
	public void setComList(final List<String> comList) {
		cmbxCom.getItems().clear();
		cmbxCom.getItems().addAll(comList);
		cmbxCom.setEditable(false);
	}

	/**
	 * Method invoked when symbol is selected in source UI canvas.
	 * 
	 * @param symbol
	 *            Symbol object
	 */
	public void onSymbolSelected(final ISymbol symbol) {
		this.mRootPanel.setDisable(false);

		// Only seven_segment, wheel and battery symbols get an editable name here; onPixelSelected
		// applies the opposite rule.
		switch (symbol.getSymbolName()) {
		case "seven_segment":
		case "wheel":
		case "battery":
			userMacro.setDisable(false);
			break;
		default:
			userMacro.setDisable(true);
			break;
		}

		String preMacro = "";
		String constMacro = "";
		// Splits at the last underscore: "CHAR1_SYM3" shows "CHAR1" as editable and "_SYM3" as
		// fixed; a macro without an underscore leaves both empty.
		final int pos = symbol.getMacro().lastIndexOf("_");
		if (pos != -1) {
			preMacro = symbol.getMacro().substring(0, pos);
			constMacro = symbol.getMacro().substring(pos);
		}
		this.userMacro.setText(preMacro);
		this.userMacro.end();
		this.postMacro.setText(constMacro);

		// A whole symbol has no single seg/com pair, so both boxes are blanked and locked.
		this.cmbxSegmet.setValue("");
		this.cmbxSegmet.setDisable(true);
		this.cmbxCom.setValue("");
		this.cmbxCom.setDisable(true);

		if ("".equals(symbol.getOldMacro())) {
			this.oldMacro.setVisible(false);
			this.oldMacroLbl.setVisible(false);
		} else {
			this.oldMacro.setVisible(true);
			this.oldMacroLbl.setVisible(true);

			this.oldMacro.setText(symbol.getOldMacro());
		}

	}

	/**
	 * Method to parse the string and extract the string based on the position.
	 *
	 * @param str
	 * @param pos
	 * @return Parsed string
	 */
	private String parseStrFromBundle(final String str, final int pos) {
		String returnStr = "";
		// Returns the pos-th underscore-separated field: "12_3" gives "12" for 0 and "3" for 1;
		// null, no underscore or a missing field gives "".
		if (null != str && str.contains("_")) {
			final String strArr[] = str.split("_");
			if (pos < strArr.length)
				returnStr = strArr[pos];
		} else
			returnStr = "";
		return returnStr;
	}

	/**
	 * Method invoked when destination UI canvas pixel is selected in source UI canvas.
	 * 
	 * @param pixel
	 *            Pixel object
	 */
	public void onPixelSelected(final IPixel pixel) {

		this.mRootPanel.setDisable(false);
		switch (pixel.getSymbolName()) {
		case "seven_segment":
		case "wheel":
		case "battery":
			userMacro.setDisable(true);
			break;
		default:
			userMacro.setDisable(false);
			break;
		}

		String preMacro = "";
		String constMacro = "";
		final int pos = pixel.getMacro().lastIndexOf("_");
		if (pos != -1) {
			preMacro = pixel.getMacro().substring(0, pos);
			constMacro = pixel.getMacro().substring(pos);
		}

		// An empty prefix keeps whatever name is already in the field.
		if (!preMacro.isEmpty())
			this.userMacro.setText(preMacro);
		this.postMacro.setText(constMacro);

		this.cmbxSegmet.setDisable(false);
		this.cmbxSegmet.setValue(parseStrFromBundle(pixel.getSegCom(), 0));

		this.cmbxCom.setDisable(false);
		this.cmbxCom.setValue(parseStrFromBundle(pixel.getSegCom(), 1));

		if ("".equals(pixel.getOldMacro())) {
			this.oldMacro.setVisible(false);
			this.oldMacroLbl.setVisible(false);
		} else {
			this.oldMacro.setVisible(true);
			this.oldMacroLbl.setVisible(true);
			this.oldMacro.setText(pixel.getOldMacro());
		}

	}

	/**
	 * Method invoked when an icon is added to destination UI canvas.
	 *
	 * @param symbol
	 *            Symbol object
	 */
	public void onIconAdded(final ISymbol symbol) {
		// Symbol names are uppercased, so external images are detected by "EXT_IMAGE;" and cut to
		// the text before the first semicolon.
		String symName = symbol.getSymbolName().toUpperCase();
		final String extStr = getExtImgStr(symName);
		if (!extStr.isEmpty())
			symName = extStr;

		final int symCount = symbol.getSymbolCount();

		if (symName.equalsIgnoreCase("seven_segment"))
			symName = "char".toUpperCase();

		// E.g. a seven_segment with count 2 and macro "_SYM" gives field text "CHAR2" and macro
		// "CHAR2_SYM".
		symName += symCount;

		final String macroName = symName + symbol.getMacro();

		this.userMacro.setText(symName);
		this.userMacro.end();

		symbol.setMacro(macroName);
		updateCustomNameSuffix(symbol);

		isIconAdded = true;

	}

	private String getExtImgStr(String symName) {
		if (symName.contains("ext_image;".toUpperCase()))
			return symName.substring(0, symName.indexOf(";"));
		return "";
	}

	private void updateCustomNameSuffix(final ISymbol symbol) {
		// Multi-pixel symbols get each pixel macro rewritten by getSuffixedMacroName; a single
		// pixel only inherits the symbol name, and an empty list is left alone.
		if (symbol.getPixelList().size() > 1) {
			for (final IPixel eachPixel : symbol.getPixelList()) {
				final String macroName = eachPixel.getMacro();
				final String custName = getCustomSymbolName(macroName, "custom_name");
				final String macroSuffixedName = getSuffixedMacroName(custName, macroName);
				eachPixel.setMacro(macroSuffixedName);
				eachPixel.setSymbolName(symbol.getSymbolName());
			}
		} else if (symbol.getPixelList().size() == 1) {
			final IPixel pixel = symbol.getPixelList().get(0);
			pixel.setSymbolName(symbol.getSymbolName());
		}
	}

	/**
	 * With "custom_name" returns the text before the last underscore, with "symbol_name" the text
	 * from that underscore on; any other request, or a name without an underscore, gives "".
	 */
	private String getCustomSymbolName(final String macroName, final String reqName) {
		String name = "";

		if (!macroName.isEmpty()) {
			final int pos = macroName.lastIndexOf("_");
			if (pos != -1) {
				switch (reqName) {
				case "custom_name":
					name = macroName.substring(0, pos);
					break;
				case "symbol_name":
					name = macroName.substring(pos);
					break;
				}
			}
		}

		return name;
	}

	/**
	 * True when the text after the last underscore is exactly one non-digit character, as in
	 * "CHAR2_A", which marks a name getSuffixedMacroName has already extended.
	 */
	private boolean isAlreadySuffixed(final String custName) {
		boolean isAlreadySuffixed = false;
		if (!custName.isEmpty()) {
			final int custSufixPos = custName.lastIndexOf("_");
			if (custSufixPos != -1) {
				final String suffixChar = custName.substring(custSufixPos);
				if (suffixChar.matches("_\\D")) {
					isAlreadySuffixed = true;
				}
			}
		}
		return isAlreadySuffixed;
	}

	private String getSuffixedMacroName(final String custName, final String macroName) {
		final boolean isAlreadySuffixed = isAlreadySuffixed(custName);
		if (isAlreadySuffixed) {
			return macroName;
		}
		String suffixedMacroName = macroName;
		final int pos = macroName.lastIndexOf("_");
		if (pos != -1) {
			final String suffixName = macroName.substring(pos);
			// E.g. "CHAR2_SYM12A" with custName "CHAR2": the suffix "_SYM12A" loses "_SYM12",
			// giving "CHAR2_A_SYM12A"; a second pass sees "CHAR2_A" as suffixed and leaves it
			// unchanged.
			if (suffixName.matches("_SYM\\d+\\D+")) {
				suffixedMacroName = custName + "_" + suffixName.replaceAll("_SYM\\d+", "") + suffixName;
			}
		}
		return suffixedMacroName;
	}

	/**
	 * Method when nothing selected this method is invoked and properties are reset.
	 */
	public void onEmptyPanelSelected() {
		this.userMacro.setText("");
		// Restores the default fixed suffix and disables the toolbar until something is selected
		// again; the cleared combo values also pass through the change listeners.
		this.postMacro.setText("_SYM");
		this.cmbxSegmet.setValue("");
		this.cmbxCom.setValue("");
		this.mRootPanel.setDisable(true);
		this.oldMacro.setVisible(false);
		this.oldMacroLbl.setVisible(false);
	}

}
