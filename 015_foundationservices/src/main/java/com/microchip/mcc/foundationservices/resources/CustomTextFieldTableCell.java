/*
 * Table cell that shows a CustomString in a reusable TextField and wires text and focus listeners,
 * plus an optional IValidator, to the shown item. updateItem swaps the listeners only when the
 * cell receives a different CustomString object, so a recycled cell stops writing into its former
 * row. An empty or null item drops the field and both listeners, and the next real item builds
 * them again.
 */
package com.microchip.mcc.foundationservices.resources;

import com.microchip.mcc.core.moduleViewer.IValidator;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import javafx.util.Callback;

/**
 * 	A table cell that edits a CustomString value with a TextField
 */
public class CustomTextFieldTableCell<S> extends TableCell<S, CustomString> 
{
	private TextField textField; 
	private final IValidator validator;
	private TextFieldChangeListener changeListener;
	private TextFieldFocusListener focusListener;
	private CustomString customString;

	public static <S> Callback<TableColumn<S, CustomString>, TableCell<S, CustomString>> forTableColumn() {
		return forTableColumn((IValidator)null);
	}

	public static <S> Callback<TableColumn<S, CustomString>, TableCell<S, CustomString>> forTableColumn(IValidator validator) 
	{
		return column -> new CustomTextFieldTableCell<S>(validator);
	}

	public CustomTextFieldTableCell() 
	{
		this(null);
	}

	public CustomTextFieldTableCell(IValidator validator)
	{
		this.validator = validator;
	}

	@Override public void updateItem(CustomString item, boolean empty) {
		super.updateItem(item, empty);

		if (!empty && item != null) {
			// create a text field for this component instance
			if (this.textField == null) 
			{
				this.textField = new TextField();
			}

			// create new listeners for a new property
			if (this.getItem() != customString) 
			{
				// remove previous listeners
				if (changeListener != null) {
					// The two listeners are always created and removed together, so a non-null
					// changeListener means focusListener is set as well.
					textField.textProperty().removeListener(changeListener);
					textField.focusedProperty().removeListener(focusListener);
				}

				// add our new listeners for this property
				changeListener = new TextFieldChangeListener(textField, this.getItem());
				focusListener = new TextFieldFocusListener(textField, this.getItem());
				// The comparison above uses identity: an equal but distinct CustomString still
				// counts as new and gets fresh listeners.
				customString = this.getItem();
				
				// make sure we have a validator
				if (validator != null) {
					changeListener.setValidator(validator);
					focusListener.setValidator(validator);
				}
				
				// add new listeners
				textField.textProperty().addListener(changeListener);
				textField.focusedProperty().addListener(focusListener);
				
				// Because the listeners are already attached, the change listener also sees this
				// initial text.
				setValue(this.getItem());
				
			} else {
				setValue(this.getItem());
				
				// happens after a validation operation
				if(validator != null) {
					// The same item has been shown again, as after a validation rewrote its text.
					// The caret is moved to the position the validator reports; this is the same
					// validator passed to both listeners.
					textField.positionCaret(changeListener.getValidator().positionCaret());
				}
			}

			setText(null);
			setGraphic(textField);

		} else {				
			// Nulling the field forces a new TextField for the next non-empty item, and the old
			// listeners stay on the discarded field.
			this.textField = null;
			this.customString = null;
			this.changeListener = null;
			this.focusListener = null;
			setText(null);
			setGraphic(null);
		}
	}
	
	private void setValue(CustomString item)
	{
		String value = item.get(); 
				
		// A null string hides the field instead of showing empty text; the field becomes visible
		// again once a value arrives.
		if (value == null) {
			// self-defense code
			textField.setVisible(false);
		} else {
			textField.setVisible(true);
			textField.setText(value);
		}
	}
	 
}
