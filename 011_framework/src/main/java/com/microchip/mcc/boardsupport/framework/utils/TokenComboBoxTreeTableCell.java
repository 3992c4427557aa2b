/*
 * Edits a token in a tree-table cell through a combo box of choices. The combo box is built once
 * per cell and reused. Its listener writes each non-null selection to the cell's current item, and
 * when the store vetoes a value it logs a warning and puts back the previous selection. Each
 * updateItem refreshes the choices from the key's options and then selects the stored value; empty
 * rows or keyless tokens clear the graphic.
 */
package com.microchip.mcc.boardsupport.framework.utils;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

public class TokenComboBoxTreeTableCell<S> extends TreeTableCell<S,CustomToken> {
	
	private ComboBox<String> comboBox;
	private final IValidator validator;
	
	public static <S> Callback<TreeTableColumn<S,CustomToken>,TreeTableCell<S,CustomToken>> forTreeTableColumn() {
		return p -> new TokenComboBoxTreeTableCell<>(null);
	}
	
	public static <S> Callback<TreeTableColumn<S,CustomToken>,TreeTableCell<S,CustomToken>> forTreeTableColumn(IValidator validator) {
		return p -> new TokenComboBoxTreeTableCell<>(validator);
	}
	
	public TokenComboBoxTreeTableCell() {
		this(null);
	}
	
	public TokenComboBoxTreeTableCell(IValidator validator) {
		this.validator = validator;
	}
	
	@Override
	protected void updateItem(CustomToken customtoken, boolean empty) {
		super.updateItem(customtoken, empty);
		setAlignment(Pos.BASELINE_CENTER);
		if (customtoken != null && !empty) {
			if (customtoken.getTokenKey() == null) {
				setText(null);
				setGraphic(null);
				comboBox = null;
				return;
			}
			// The combo box and its listener are built once and kept while the cell goes on showing
			// bound tokens; the choices follow the key of the token shown.
			if (comboBox == null) {
				comboBox = new ComboBox<String>();
				comboBox.valueProperty().addListener(new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
						try {
							// Null selections, such as the one set just before the choices are
							// replaced, are not written to the store.
							if (null != newValue) {
								getItem().setTokenValue(newValue);
							}
						} catch (PropertyVetoException e) {
							BaseLoggingService.Log.Warning(this, String.format("Value \"%s\" was not accepted by the store", newValue));
							// Putting back oldValue fires this listener again with that value.
							comboBox.setValue(oldValue);
						}
						
					}
				});
				setText(null);
				setGraphic(comboBox);
				comboBox.setMinWidth(250.0);
			}
			// The choices are the names of the key's option keys
			CustomKey ckey = (CustomKey) customtoken.getTokenKey();
			Set<ITokenKey> options = ckey.getOptions();
			ArrayList<String> lstOpt = new ArrayList<String>();
			options.stream().forEach(option -> lstOpt.add(option.getName()));
			// Choices are replaced only when the option names differ, e.g. [A, B] becoming [A, C].
			// The value is cleared first, and that null is not written.
			if (!lstOpt.equals(comboBox.getItems())) {
				comboBox.setValue(null);
				comboBox.setItems(FXCollections.observableArrayList(lstOpt));
			}
			if (customtoken.hasTokenValue()) {
				String itemValue = customtoken.getTokenValue();
				// A stored value missing from the choices is still shown, since a combo box value
				// need not be one of its items.
				if (null != itemValue)
					comboBox.setValue(itemValue);
			} else {
				// Without a stored value the selection stays as it was, or null if the choices
				// just changed.
				BaseLoggingService.Log.Warning(this, String.format("Value for the key \"%s\" not found in the store", customtoken.getTokenKey().getName()));
			}
		} else {
			setText(null);
			setGraphic(null);
			comboBox = null;
		}
		
	}
}
