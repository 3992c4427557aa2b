/*
 * Builds the JavaFX view for one CAN FD filter: a collapsible titled pane whose header carries the
 * filter label and a delete button, and whose body is a two-column grid of labels and input
 * controls. The constructor seeds the FIFO choice, the message-ID text and the permissible-ID text
 * from its arguments, and assigns node ids derived from the filter name. The getters hand out
 * these same control instances, so other code can attach listeners and read or write their values.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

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

/**
 * CANFDFilterObjpane
 *
 */
class CANFDFilterObjPaneViewer {

    protected TitledPane filterTitledPane = new TitledPane();
    protected GridPane filterGridPane = new GridPane();

    /**
     * Only the current value is set in this class; the list of FIFO choices is never filled here.
     */
    protected ComboBox<String> receiveFIFOControl = new ComboBox();

    protected TextArea inputMsgIdsControl = new TextArea();
    /**
     * This area is made read-only below, and nothing in this class writes text into it.
     */
    protected TextArea invalidMsgIdsControl = new TextArea();
    protected TextField permissibleMsgIdControl = new TextField();
    protected final Button deleteButton;

    protected final String filter;

    CANFDFilterObjPaneViewer(String filter, String receiveFifo, String inputMsgID, String permissibleMsgId) {
        this.filter = filter;
        deleteButton = new Button();
        // delete.png is resolved relative to this class's package; if the resource is absent,
        // getResource returns null and construction fails with a NullPointerException.
        Image deleteIcon = new Image(getClass().getResource("delete.png").toExternalForm());
        deleteButton.setGraphic(new ImageView(deleteIcon));
        deleteButton.setAlignment(Pos.CENTER);

        receiveFIFOControl.setValue(receiveFifo);
        inputMsgIdsControl.setText(inputMsgID);
        permissibleMsgIdControl.setText(permissibleMsgId);
        filterTitledPane.setCollapsible(true);

        GridPane gridPane = new GridPane();

        gridPane.add(new Label(filter), 0, 0);
        gridPane.add(deleteButton, 1, 0);
        // The 500-pixel left margin pushes the delete button to the right side of the header, away
        // from the filter label.
        GridPane.setMargin(deleteButton, new Insets(0, 0, 0, 500));
        // The maximum size follows the computed size.
        gridPane.setMaxSize(Control.USE_COMPUTED_SIZE, Control.USE_COMPUTED_SIZE);

        filterTitledPane.setGraphic(gridPane);
        // The prompt describes the format that CANFDMsgIDValidator checks: comma-separated hex
        // values, with a trailing 'x' marking an extended ID.
        inputMsgIdsControl.setPromptText("/* Enter IDs in hex format separated by Comma. \r\n" +
        "   Append 'x' to EIDs being entered. \r\n" +
        "   Example SID : 0x12 , 0x1F . SID range : [0x0 ,0x7FF] \r\n" +
        "   Example EID : 0x34x , 0x123AEFx . EID range : [0x0 ,0x1FFFFFFF] */");
        filterGridPane.setMinWidth(Control.USE_COMPUTED_SIZE);
        filterGridPane.add(new Label("Receive FIFO "), 0, 0);
        filterGridPane.add(new Label("Message ID "), 0, 1);
        // Labels and controls are added out of order, but the explicit row indices lay them out as
        // Receive FIFO (row 0), Message ID (1), Invalid ID (2) and Permissible ID (3).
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
        invalidMsgIdsControl.setEditable(false);
        // The permissible ID is shown but disabled, so its text can be changed only from code.
        permissibleMsgIdControl.setDisable(true);

        filterTitledPane.setMaxSize(Control.USE_COMPUTED_SIZE, Control.USE_COMPUTED_SIZE);
        filterTitledPane.setContent(filterGridPane);
        // Node ids are built from the filter name, e.g. "Filter 1" gives "Filter 1_deleteButton",
        // so each filter's nodes can be looked up by id; the invalid and permissible controls get
        // no id.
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
