/*
 * Shows a token as a check box in a tree-table cell, with checked meaning "enabled" and unchecked
 * meaning "disabled". The box and its listener are built once per cell and reused. The listener
 * writes to whatever item the cell holds at that moment, and on a store veto it logs a warning and
 * resets the box from the stored value. updateItem syncs the box from the store each time, and
 * empty rows or keyless tokens clear the graphic.
 */
package com.microchip.mcc.boardsupport.framework.utils;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.service.BaseLoggingService;

import java.beans.PropertyVetoException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

public class TokenCheckBoxTreeTableCell<S> extends TreeTableCell<S,CustomToken> {
	
	private CheckBox checkbox;
	private final IValidator validator;
	
	public static <S> Callback<TreeTableColumn<S,CustomToken>,TreeTableCell<S,CustomToken>> forTreeTableColumn() {
		return p -> new TokenCheckBoxTreeTableCell<>(null);
	}
	
	public static <S> Callback<TreeTableColumn<S,CustomToken>,TreeTableCell<S,CustomToken>> forTreeTableColumn(IValidator validator) {
		return p -> new TokenCheckBoxTreeTableCell<>(validator);
	}
	
	public TokenCheckBoxTreeTableCell() {
		this(null);
	}
	
	public TokenCheckBoxTreeTableCell(IValidator validator) {
		this.validator = validator;
	}
	
	@Override
	protected void updateItem(CustomToken customtoken, boolean empty) {
		super.updateItem(customtoken, empty);
		setAlignment(Pos.BASELINE_CENTER);
		if (customtoken != null && !empty) {
			// A keyless token shows nothing and drops the box, so a later bound token gets a new
			// one.
			if (customtoken.getTokenKey() == null) {
				setText(null);
				setGraphic(null);
				checkbox = null;
				return;
			}
			if (checkbox == null) {
				checkbox = new CheckBox();
				checkbox.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						try {
							// A null new value counts as unchecked.
							if (null != newValue && newValue) {
								getItem().setTokenValue("enabled");
							} else {
								getItem().setTokenValue("disabled");
							}
						} catch (PropertyVetoException e) {
							CustomToken item = getItem();
							BaseLoggingService.Log.Warning(this, String.format("Value for the key \"%s\" was rejected by the store: %s", item.getTokenKey().getName(), e.getMessage()));
							// Setting the box back fires this listener once more, with the value
							// the store kept.
							checkbox.setSelected("enabled".equals(item.getTokenValue()));
						}
						
					}
				});
				setText(null);
				setGraphic(checkbox);
			}
			if (customtoken.hasTokenValue()) {
				String itemValue = customtoken.getTokenValue();
				// Only the exact string "enabled" checks the box; "on" or "Enabled" uncheck it.
				if (null != itemValue && "enabled".equals(itemValue))
					checkbox.setSelected(true);
				else
					checkbox.setSelected(false);
			} else {
				// Without a stored value the box keeps its previous state.
				BaseLoggingService.Log.Warning(this, String.format("Value for the key \"%s\" not found in the store", customtoken.getTokenKey().getName()));
			}
		} else {
			setText(null);
			setGraphic(null);
			checkbox = null;
		}
		
	}
}
