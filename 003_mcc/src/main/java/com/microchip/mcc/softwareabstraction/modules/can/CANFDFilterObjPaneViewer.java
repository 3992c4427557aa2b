/*
 * Builds the JavaFX view for one CAN FD filter: a collapsible titled pane whose header shows the
 * filter name and a delete button, and whose body is a two-column grid of labelled input controls.
 * The constructor seeds the FIFO choice, message ID text and permissible ID text from its
 * arguments and assigns node IDs derived from the filter name. The pane attaches no event handlers
 * itself; the controls are exposed through getters so other code can wire and read them.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CANFDFilterObjPaneViewer {

    /**
     * Every control is created at field initialisation, before the constructor runs, so the
     * getters never return null.
     */
    protected TitledPane filterTitledPane = new TitledPane();
    protected GridPane filterGridPane = new GridPane();
    protected ComboBox<String> receiveFIFOControl = new ComboBox();
    protected TextArea inputMsgIdsControl = new TextArea();
    protected TextArea invalidMsgIdsControl = new TextArea();
    protected TextField permissibleMsgIdControl = new TextField();
    /**
     * Label text, pane ID and the prefix of child node IDs all come from this value.
     */
    protected final Button deleteButton;
    protected final String filter;

    /**
     * receiveFifo is set as the combo box value although no items are added here, so the box shows
     * that value without it being one of its options.
     */
    CANFDFilterObjPaneViewer(String filter, String receiveFifo, String inputMsgID, String permissibleMsgId) {
        this.filter = filter;

        deleteButton = new Button();
        // The icon is loaded from "delete.png" beside this class. If that resource is absent, the
        // lookup returns null and building the image throws.
        final Image deleteIcon = new Image(getClass().getResource("delete.png").toExternalForm());
        deleteButton.setGraphic(new ImageView(deleteIcon));
        deleteButton.setAlignment(Pos.CENTER);
        receiveFIFOControl.setValue(receiveFifo);
        inputMsgIdsControl.setText(inputMsgID);
        permissibleMsgIdControl.setText(permissibleMsgId);

        filterTitledPane.setCollapsible(true);

        GridPane gridPane = new GridPane();
        gridPane.add(new Label(filter), 0, 0);
        gridPane.add(deleteButton, 1, 0);
        // A 500-pixel left margin pushes the delete button to the right of the filter label inside
        // the pane header.
        GridPane.setMargin(deleteButton, new Insets(0, 0, 0, 500));

        gridPane.setMaxSize(Control.USE_COMPUTED_SIZE, Control.USE_COMPUTED_SIZE);
        // The label and button grid goes in the pane's graphic slot, so they appear in the
        // collapsible header rather than in the body.
        filterTitledPane.setGraphic(gridPane);

        // The prompt only shows while the text area is empty; it states the accepted format
        // checked by the message ID validator, with a trailing 'x' marking an extended ID.
        inputMsgIdsControl.setPromptText("/* Enter IDs in hex format separated by Comma. \r\n" +
"    Append 'x' to EIDs being entered.  \r\n" +
"    Example SID : 0x12 , 0x1F . SID range : [0x0 ,0x7FF] \r\n" +
"    Example EID : 0x34x , 0x123AEFx . EID range : [0x0 ,0x1FFFFFFF] */");

        filterGridPane.setMinWidth(Control.USE_COMPUTED_SIZE);
        // Rows are fixed by the index argument, not by call order: row 0 FIFO, row 1 message ID,
        // row 2 invalid ID, row 3 permissible ID.
        filterGridPane.add(new Label("Receive FIFO "), 0, 0);
        filterGridPane.add(new Label("Message ID "), 0, 1);
        filterGridPane.add(new Label("Permissible ID "), 0, 3);
        filterGridPane.add(new Label("Invalid ID "), 0, 2);
        filterGridPane.setHgap(5);
        filterGridPane.setVgap(5);
        filterGridPane.setMaxSize(Control.USE_COMPUTED_SIZE, Control.USE_COMPUTED_SIZE);
        inputMsgIdsControl.setMaxHeight(100);
        inputMsgIdsControl.setWrapText(true);
        invalidMsgIdsControl.setWrapText(true);
        filterGridPane.add(receiveFIFOControl, 1, 0);
        filterGridPane.add(inputMsgIdsControl, 1, 1);
        filterGridPane.add(permissibleMsgIdControl, 1, 3);
        filterGridPane.add(invalidMsgIdsControl, 1, 2);
        invalidMsgIdsControl.setMaxHeight(50);
        // The invalid-ID area is read-only and the permissible-ID field is disabled, so the user
        // cannot type into either.
        invalidMsgIdsControl.setEditable(false);

        permissibleMsgIdControl.setDisable(true);
        filterTitledPane.setMaxSize(Control.USE_COMPUTED_SIZE, Control.USE_COMPUTED_SIZE);
        filterTitledPane.setContent(filterGridPane);
        // Node IDs are the filter name plus a fixed suffix, for example "Filter0_deleteButton", so
        // lookups by ID need unique filter names.
        filterTitledPane.setId(filter);
        deleteButton.setId(filter + "_deleteButton");
        inputMsgIdsControl.setId(filter + "_inputMsgIdsControl");
        receiveFIFOControl.setId(filter + "_receiveFIFOControl");  
    }

    protected TitledPane getFilterTitledPane() {
        return filterTitledPane;
    }

    protected GridPane getFilterGridPane() {
        return filterGridPane;
    }

    protected ComboBox<String> getReceiveFIFOControl() {
        return receiveFIFOControl;
    }

    protected TextArea getInputMsgIdsControl() {
        return inputMsgIdsControl;
    }

    protected TextArea getInvalidMsgIdsControl() {
        return invalidMsgIdsControl;
    }

    protected TextField getPermissibleMsgIdControl() {
        return permissibleMsgIdControl;
    }

    protected Button getDeleteButton() {
        return deleteButton;
    }

    protected String getFilter() {
        return filter;
    }
}
