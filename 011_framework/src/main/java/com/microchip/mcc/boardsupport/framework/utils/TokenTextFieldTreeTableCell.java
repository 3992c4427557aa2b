/*
 * Renders each CustomToken in a tree table as a TextField showing the token's value. A cell keeps
 * one TextField for as long as it holds an item, and builds a change listener and a focus listener
 * from the token's key. When a different token arrives, the old listeners are swapped for new
 * ones. When the same token is updated again, only the text and caret are refreshed. An optional
 * validator is passed to both listeners.
 */
package com.microchip.mcc.boardsupport.framework.utils;

import com.microchip.mcc.core.moduleViewer.IValidator;
import com.microchip.mcc.core.moduleViewer.TextFieldChangeListener;
import com.microchip.mcc.core.moduleViewer.TextFieldFocusListener;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * An implementation of a tree table cell that shows the value of a
 * {@link CustomToken} in a TextField.
 */
public class TokenTextFieldTreeTableCell<S> extends TreeTableCell<S, CustomToken> {
  private TextField textField;
  private final IValidator validator;
  private TextFieldChangeListener changeListener;
  private TextFieldFocusListener focusListener;
  /**
   * The token the current listeners were built for, compared by reference to decide whether they
   * must be rebuilt.
   */
  private CustomToken textFieldKey;


  /**
   * Creates a cell factory producing TokenTextFieldTreeTableCells without a validator.
   */
  public static <S> Callback<TreeTableColumn<S, CustomToken>, TreeTableCell<S, CustomToken>> forTreeTableColumn() {
    return column -> new TokenTextFieldTreeTableCell<>(null);
  }

  /**
   * Works like the no-argument factory, but each cell it creates gets the validator, which may be
   * null.
   */
  public static <S> Callback<TreeTableColumn<S, CustomToken>, TreeTableCell<S, CustomToken>> forTreeTableColumn(
          IValidator validator) {
    return column -> new TokenTextFieldTreeTableCell<>(validator);
  }

  /**
   * Creates a default TokenTextFieldTreeTableCell.
   */
  public TokenTextFieldTreeTableCell() {
    this(null);
  }

  /**
   * Creates a TokenTextFieldTreeTableCell using the given validator.
   */
  public TokenTextFieldTreeTableCell(IValidator validator) {
    this.validator = validator;
  }

  @Override
  protected void updateItem(CustomToken item, boolean empty) {
    super.updateItem(item, empty);

    // Empty or null rows drop the field and listeners, so the next real item gets a new TextField
    // and new listeners.
    if (empty || item == null) {
      textField = null;
      textFieldKey = null;
      changeListener = null;
      focusListener = null;
      setText(null);
      setGraphic(null);
    } else {
      if (textField == null) {
        textField = new TextField();
      }

      if (getItem() != textFieldKey) {
        // Old listeners are detached first, or the field would keep reporting edits under the
        // previous token's key.
        if (null != changeListener) {
          textField.textProperty().removeListener(changeListener);
          textField.focusedProperty().removeListener(focusListener);
        }

        changeListener = new TextFieldChangeListener(textField, getItem().getTokenKey());
        focusListener = new TextFieldFocusListener(textField, getItem().getTokenKey());

        textFieldKey = getItem();

        if (null != validator) {
          changeListener.setValidator(validator);
          focusListener.setValidator(validator);
        }

        textField.textProperty().addListener(changeListener);
        textField.focusedProperty().addListener(focusListener);

        setValue(getItem());
      } else {
        // Same token: only the text is refreshed, and the caret goes where the validator says, or
        // to position 0.
        setValue(getItem());
        if ((null != changeListener.getValidator())) {
          textField.positionCaret(changeListener.getValidator().positionCaret());
        } else {
          textField.positionCaret(0);
        }
      }

      setText(null);
      setGraphic(textField);
    }
  }

  /**
   * A hidden field keeps whatever text it had before.
   */
  private void setValue(CustomToken item) {
    // The text field is hidden when the token has no value.
    if (!item.hasTokenValue()) {
      textField.setVisible(false);
      return;
    }

    String value = item.getTokenValue();
    if (null == value) {
      textField.setVisible(false);
      return;
    }

    textField.setVisible(true);
    textField.setText(value);
  }
}
