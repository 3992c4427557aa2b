/*
 * Shows and edits the settings of one touch surface in a JavaFX pane loaded from FXML, and draws
 * the surface as a grid of segment cells. setSurface copies the surface model's values into the
 * text fields and combo boxes, builds the grid when enough sensors exist, and binds the controls
 * back to model setters. handleSurfaceGridChangeAction rebuilds the surface's horizontal and
 * vertical segment buttons, gives each the next unassigned sensor in list order, then redraws the
 * grid. The bottom and right edge labels show each segment's sensor and open a modal sensor picker
 * on click. The label and image-cell arrays are rebuilt on each grid build and read by every
 * hover, click and popup handler, while getViewer keeps one instance in a static field.
 */
package com.microchip.mcc.modules.mcu8.mTouchLibrary.surface;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.MTouchModel;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItem;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.TouchItemViewer;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButton;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.button.TouchButtonCollection;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.controller.MTouchController;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensor;
import com.microchip.mcc.modules.mcu8.mTouchLibrary.sensor.TouchSensorCollection;

import java.net.URL;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.PopupControl;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * JavaFX viewer class for Surface properties. This is intended for viewing
 * the properties in the Module Property Viewer pane.
 */
public class SurfaceSettingsViewer  extends TouchItemViewer {

    /**
     * Resolved relative to this class's package; Class.getResource yields null if the file is not
     * beside the class.
     */
    private static final URL fxmlResourceURL = SurfaceSettingsViewer.class.getResource("SurfaceSettings.fxml");

    /**
     * Instance handed out by getViewer; once set, later getViewer calls reuse it and ignore their
     * module argument.
     */
    private static SurfaceSettingsViewer viewer;
    
    /**
     * Surface being shown, set by setSurface and read by every handler below, so setSurface must
     * run before any of them fire.
     */
    TouchSurface model;    
    
    /**
     * Side length of the edge labels, recomputed by surfaceLayoutGridPaneInit and capped at 50;
     * the initial value only matters before the first grid build.
     */
    private double genericCellWidth = 50;
    private double genericCellHeight = 50;   
    /**
     * Font for the edge labels, scaled from genericCellWidth so text shrinks with the cells.
     */
    private Font cellFont;
    /**
     * Id of the edge label whose sensor popup is open; the line-select handler uses it to find the
     * label and button that receive the chosen sensor.
     */
    private String CallerIDLabel;
    /**
     * Fallback width when the root node reports 0, as it does before it has been laid out.
     */
    private final double DEFAULT_PANE_WIDTH = 388.0;
    /**
     * Light blue marks the hovered sensor row in the popup, white is its idle style.
     */
    private final String lightblueBackgroundCellFormat = "-fx-background-color: lightblue;-fx-font-size: 14pt;";
    private final String whiteBackgroundCellFormat = "-fx-background-color: white;-fx-font-size: 14pt;";
    /**
     * Grey is the hover style of a clickable edge label and whiteCellFormat its idle style; red is
     * applied to the pin error label, and the no-background style marks a label whose sensor was
     * just picked.
     */
    private final String greyCellFormat = "-fx-background-color: lightgrey;-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center";
    private final String redCellFormat = "-fx-background-color: red;-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center; -fx-text-fill:white";
    private final String whiteCellFormat = "-fx-background-color: white;-fx-padding:0 0 0 0;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center";
    private final String noBackgroundColorCellFormat = "-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center";
    /**
     * Style of the descriptor label at the top of the sensor popup.
     */
    private final String popuptitleCellBoldFormat = "-fx-background-color: lightgray;-fx-font-size: 10pt;-fx-font-weight:bold;-fx-padding:2 2 2 2;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center; -fx-text-fill:black";
    private final String noBackgroundColorBorderedCellFormat = "-fx-padding:5 5 5 5;-fx-text-overrun:clip;-fx-wrap-text:true; -fx-text-alignment:center;-fx-alignment:center;-fx-border-width:2;-fx-border-color:black";
    
    @FXML public Label surfaceSettingsLabel;
    @FXML public Button deleteSurfacePushButton;
    @FXML public Button createUpdateGridPushButton;
    @FXML public Label surfaceNameLabel;
    @FXML public TextField surfaceNameTextField;
    @FXML public Label surfaceTypeLabel;
    @FXML public ComboBox<String> surfaceTypeComboBox;
    @FXML public Label surfaceHorizontalKeyCountLabel;
    @FXML public TextField surfaceHorizontalKeyCountTextField;
    @FXML public Label surfaceVerticalKeyCountLabel;
    @FXML public TextField surfaceVerticalKeyCountTextField;
    @FXML public Label surfaceContactThresholdLabel;
    @FXML public TextField surfaceContactThresholdTextField;
    @FXML public Label surfacePositionHysteresisLabel;
    @FXML public TextField surfacePositionHysteresisTextField;
    @FXML public Label surfaceResolutionLabel;
    @FXML public ComboBox<String> surfaceResolutionComboBox;
    @FXML public Label surfaceDeadbandLabel;
    @FXML public ComboBox<String> surfaceDeadbandComboBox;
    @FXML public Label surfacePositionFilterLabel;
    @FXML public ComboBox<String> surfacePositionFilterComboBox;
    @FXML public Label surfaceMedianFilterLabel;
    @FXML public CheckBox surfaceMedianFilterCheckBox;
    @FXML public Label surfaceCSPinErrorLabel;
    /**
     * Grid layout: row 0 holds the top labels, column 0 the left labels, cell [row][col] sits at
     * column col+1 and row row+1, right labels sit in column 17 and bottom labels in row 17.
     */
    @FXML public GridPane surfaceLayoutGridPane;
    /**
     * Indexed [row][col]; the select and deselect helpers swap the image of a whole row or column.
     */
    @FXML public ImageView[][] imagecells;
    /**
     * Top, bottom, right and left label arrays are replaced on each grid build and set to null on
     * delete; the handlers iterate them directly.
     */
    @FXML public Label[] topLables;
    @FXML public Label[] bottomLables;
    @FXML public Label[] rightLables;
    @FXML public Label[] leftLables;
    @FXML public PopupControl LineSelector;
    /**
     * A new Stage is created on every edge-label click and closed by whichever popup action ends
     * the selection.
     */
    @FXML public Stage popupwindow;
    /**
     * One label per sensor while the picker is open, or an empty array when the error label is
     * shown instead.
     */
    @FXML public Label[] popupWindowSelectlines;




    /**
     * Create a new viewer instance for the supplied module (model)
     * @param module model for the viewer
     * @param cl class loader to be used for this viewer
     */
    public static SurfaceSettingsViewer createViewer(IModule module, ClassLoader cl) {
        // The cast expects the loaded FXML to produce a SurfaceSettingsViewer as its controller.
        SurfaceSettingsViewer v = (SurfaceSettingsViewer)
                BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
        // Must be set before setSurface, because setSurface and the grid builders reach the model
        // through module.getController().
        v.module = module;
        return v;
    }

    /**
     * Returns the shared viewer, creating it on first use, and refreshes the edge-label sensor
     * names from the current buttons each time.
     */
    public static SurfaceSettingsViewer getViewer(IModule module) {
        // create a viewer/GUI only once
        if (viewer == null) {
            viewer = SurfaceSettingsViewer.createViewer(module,
                    SurfaceSettingsViewer.class.getClassLoader());
        }
        // Before any grid has been built the label arrays are null, so this call changes nothing.
        viewer.reloadSurfaceButtons();
       
        return viewer;
    }
    
    /**
     * Loads a surface into the pane: fills the controls from the model first, then builds the grid
     * if possible, then binds the controls so later edits go back to the model.
     */
    public void setSurface(TouchSurface surface) {
        model = surface;
        MTouchModel mTouchModel = ((MTouchController) module.getController()).getModel();
        TouchSurfaceCollection surfaces = mTouchModel.surfaces;
        
        // Counts and thresholds are written as plain text before the bindings below attach, so
        // these writes do not go through the model setters.
        surfaceHorizontalKeyCountTextField.textProperty().setValue(model.surface_horizontal_segment_count.get());
        surfaceVerticalKeyCountTextField.textProperty().setValue(model.surface_vertical_segment_count.get());
        surfaceContactThresholdTextField.textProperty().setValue(model.surface_contact_threshold.get());
        surfacePositionHysteresisTextField.textProperty().setValue(model.surface_position_hysteresis.get());
        
        // The combo boxes are filled before binding; their edits reach the model through the combo
        // action handlers rather than the binder.
        surfaceDeadbandComboBoxInit();
        surfaceResolutionComboBoxInit();
        surfacePositionFilterComboBoxInit();
        
        // The grid is drawn only if the collection reports a surface and both counts exceed 1 with
        // enough sensors in total, assigned or not; for 3 horizontal and 2 vertical segments that
        // means at least 5 sensors.
        if(surfaces.isSurfaceAvailable())
        {
            // Integer.parseInt throws NumberFormatException if the stored count is not a whole
            // number, which aborts setSurface before any binding is made.
            int NumColumns = Integer.parseInt(model.surface_horizontal_segment_count.get());
            int NumRows = Integer.parseInt(model.surface_vertical_segment_count.get()); 
            TouchSensorCollection sensorModel = ((MTouchController) module.getController()).getModel().sensors;
            ObservableList<TouchItem> sensor_items = sensorModel.getChildren();
            
            // When this check fails, the grid pane and the error label keep whatever visibility
            // they had before.
            if((NumRows > 1) && (NumColumns > 1) && (sensor_items.size() >= (NumRows + NumColumns)))
            {               
                surfaceLayoutGridPane.setVisible(true);
                surfaceCSPinErrorLabel.setVisible(false);               
                surfaceLayoutGridPaneInit(NumRows,NumColumns);

            }     
           
        }
       
       

        // Each bind pairs a control property with the model property it mirrors and the setter
        // lambda that receives values coming from the control.
        getBinder().bind(surfaceNameTextField.textProperty(), model.getNameProperty(),
                (name) -> model.setSurfaceName(name));
        getBinder().bind(surfaceContactThresholdTextField.textProperty(), model.surface_contact_threshold,
                (contact_threshold) -> model.setSurfaceContactSizeThreshold(contact_threshold));
        getBinder().bind(surfacePositionHysteresisTextField.textProperty(), model.surface_position_hysteresis,
                (position_hysteresis) -> model.setSurfacePositionHysteresis(position_hysteresis));
        getBinder().bind(surfaceMedianFilterCheckBox.selectedProperty(), model.surface_median_filter_enable,
                (medianFilterEnable) -> model.setSurfaceMedianFilterEnable(medianFilterEnable));
        
        // Both segment counts are bound as well, so typing in the count fields changes the model
        // even before the grid-change button is pressed.
        getBinder().bind(surfaceVerticalKeyCountTextField.textProperty(), model.surface_vertical_segment_count,
        (surface_vertical_start_segment_count) -> model.setSurface_vertical_segment_count(surface_vertical_start_segment_count));
        getBinder().bind(surfaceHorizontalKeyCountTextField.textProperty(), model.surface_horizontal_segment_count,
        (surface_horizontal_start_segment_count) -> model.setSurface_horizontal_segment_count(surface_horizontal_start_segment_count));
       
        
       
    }
    
    /**
     * Fills the deadband choices, shows the default as prompt text and selects the model's current
     * value.
     */
    private void surfaceDeadbandComboBoxInit()
    {
        surfaceDeadbandComboBox.setPromptText(TouchSurface.DEFAULT_SURFACE_DEADBAND.getValue());
        surfaceDeadbandComboBox.setItems(TouchSurface.SURFACE_DEADBAND_OPTIONS);         
        surfaceDeadbandComboBox.setValue(model.surface_deadband.getValue()); 
    }
    
    /**
     * Same pattern as the deadband combo, for resolution.
     */
    private void surfaceResolutionComboBoxInit()
    {
        surfaceResolutionComboBox.setPromptText(TouchSurface.DEFAULT_SURFACE_RESOLUTION.getValue());
        surfaceResolutionComboBox.setItems(TouchSurface.SURFACE_RESOLUTION_OPTIONS); 
        surfaceResolutionComboBox.setValue(model.surface_resolution.getValue());
    }
    
    private void surfacePositionFilterComboBoxInit()
    {
        // Example: a stored filter value of "2" selects the third option; a non-integer or
        // out-of-range value throws before the combo gets a value.
        surfacePositionFilterComboBox.setPromptText(TouchSurface.DEFAULT_SURFACE_POSITION_FILTER.getValue());
        surfacePositionFilterComboBox.setItems(TouchSurface.SURFACE_POSITION_FILTER_OPTIONS); 
        // the stored filter value is an index into the options list
        ((ComboBox) surfacePositionFilterComboBox).setValue(TouchSurface.SURFACE_POSITION_FILTER_OPTIONS.get(Integer.parseInt(model.surface_position_filter.getValue())));
    }
    
    
     
    /**
     * Rebuilds the whole grid: sizes the cells from the pane width, creates the four edge label
     * arrays and the image cells, then places the cells inside the label border.
     */
    private void surfaceLayoutGridPaneInit(int numRows,int numCols)
    {
        // Clearing first stops old labels and cells from staying in the pane beside the new ones.
        surfaceLayoutGridPane.getChildren().clear();
        surfaceLayoutGridPane.setHgap(0);
        surfaceLayoutGridPane.setVgap(0);
        
        Double totalwidth = rootNode.getWidth();
        if(totalwidth.equals(0.0))
        {
            totalwidth = DEFAULT_PANE_WIDTH;
        }
        // Cells share 70% of the pane width; example: 388 * 0.7 = 271.6, which over 4 columns
        // gives 67.9 and is capped to 50, while over 8 columns it gives 33.95 and is used as is.
        Double cellWidth = ((totalwidth * 0.7) / numCols);
        if(cellWidth > 50.0)
        {
            genericCellHeight = 50.0;
            genericCellWidth = 50.0;
        }
        else
        {
            genericCellHeight = cellWidth;
            genericCellWidth = cellWidth;
        }
        
        // 12 pt at a 50 px cell, scaled linearly; a 33.95 px cell gives about 8.15 pt.
        Double fontSize = ((genericCellWidth * 12.0) / 50.0);
        cellFont = new Font("System", fontSize);
        
        // Left labels must be built before the top labels, because the top numbering starts at
        // leftLables.length.
        leftLablesInit(numRows,numCols);
        topLablesInit(numRows,numCols);
        rightLablesInit(numRows,numCols);
        bottomLablesInit(numRows,numCols);
        // Cells are created last and added at offset (1,1) so they sit inside the border of edge
        // labels.
        imagecellsInit(numRows,numCols);
        
       
        for (int col = 0; col < numCols; col++) 
        {
            for (int row = 0; row < numRows; row++) 
            {
                surfaceLayoutGridPane.add(imagecells[row][col], col + 1, row + 1);
            }
        }     
        surfaceLayoutGridPane.setHgap(0);
        surfaceLayoutGridPane.setVgap(0);
    }
    
    /**
     * Builds the left column of channel labels, numbered from the bottom row upward, with row
     * hover handlers.
     */
    private void leftLablesInit(int numRows,int numCols)
    {
        leftLables = null;
        leftLables = new Label[numRows];
        for (int row = leftLables.length - 1; row > -1; row--) 
        {
            // Reverses the index so channels count up from the bottom; with 3 rows, array row 2
            // gets Ch0 and row 0 gets Ch2, and the id follows the same number.
            int rowIdx = (leftLables.length -1) - row;           
            String labelText = "Ch" + rowIdx;
            String labelID = "leftRow" + rowIdx;
            
            leftLables[row] = new Label(labelText);
            leftLables[row].setFont(cellFont);
            leftLables[row].setVisible(true);
            leftLables[row].setId(labelID);
            leftLables[row].setMinSize(genericCellWidth, genericCellHeight);
            leftLables[row].setMaxSize(genericCellWidth, genericCellHeight);
            leftLables[row].setAlignment(Pos.CENTER);
            leftLables[row].setContentDisplay(ContentDisplay.CENTER);
            // Enter and exit both go to one handler, which tells them apart by event type.
            leftLables[row].addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                handleSurfaceRowHighlightAction(event);
            });
            leftLables[row].addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
                handleSurfaceRowHighlightAction(event);
            });
            
            surfaceLayoutGridPane.add(leftLables[row], 0, row + 1);
        }        
    }
    
    /**
     * Builds the right column of clickable labels for the vertical segments and fills each with
     * the sensor of the matching button.
     */
    private void rightLablesInit(int numRows,int numCols)
    {
        rightLables = null;
        rightLables = new Label[numRows];
        TouchButtonCollection buttons = ((MTouchController) module.getController()).getModel().buttons;
        
        for (int row = rightLables.length - 1; row > -1; row--) {
            int rowIdx = (rightLables.length -1) - row;
              
            // Starts empty; only a row whose button is found below gets text and an id.
            rightLables[row] = new Label("");
            rightLables[row].setFont(cellFont);
            rightLables[row].setVisible(true);
            rightLables[row].setMinSize(genericCellWidth, genericCellHeight);
            rightLables[row].setMaxSize(genericCellWidth, genericCellHeight);
            rightLables[row].setStyle(whiteCellFormat);
            rightLables[row].addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                handleRightColumnHighlightAction(event);
            });
            rightLables[row].addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
                handleRightColumnHighlightAction(event);
            });
            rightLables[row].addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                handleRightColumnClickAction(event);
            });
            
            // Placed in column 17 whatever the column count, so empty grid columns can sit between
            // the cells and these labels.
            surfaceLayoutGridPane.add(rightLables[row], 17, row + 1);
        }
        if(buttons.getChildren().size() > 0)
        {
            for(int btnidx=0;btnidx<buttons.getChildren().size();btnidx++)
            {
                TouchButton button =  (TouchButton) buttons.getChildren().get(btnidx);
                for (int row = rightLables.length - 1; row > -1; row--) 
                { 
                    // Vertical segment k maps to array row length-1-k, so segment 0 is the bottom
                    // row; for surface "S" with 3 rows, "S_Seg_VRTCL0" fills row 2.
                    if(button.getName().equals(model.getName() + "_Seg_VRTCL" + (rightLables.length - 1 - row)))
                    {
                        rightLables[row].setText(button.getSensor().getName());
                        // The id becomes the button name, which the hover, click and popup
                        // handlers use to find this label and its button.
                        rightLables[row].setId(button.getName());
                    }
                }
            }
        }
    }
    
    /**
     * Builds the top row of channel labels with column hover handlers.
     */
    private void topLablesInit(int numRows,int numCols)
    {
        topLables = null;
        topLables = new Label[numCols];
        for (int col = topLables.length - 1; col > -1; col--) 
        {
            // Top channels continue after the left ones; with 3 rows and 4 columns they read Ch3
            // to Ch6 from left to right, while ids stay "topCol0" to "topCol3".
            int colIdx = leftLables.length + col;
            String labelText = "Ch" + colIdx;  
            String labelID = "topCol" + col;
            
            topLables[col] = new Label(labelText);
            topLables[col].setFont(cellFont);
            topLables[col].setVisible(true);
            topLables[col].setId(labelID);
            topLables[col].setMinSize(genericCellWidth, genericCellHeight);
            topLables[col].setMaxSize(genericCellWidth, genericCellHeight);
            topLables[col].setAlignment(Pos.CENTER);
            topLables[col].setContentDisplay(ContentDisplay.CENTER);
            topLables[col].addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                handleSurfaceColumnHighlightAction(event);
            });
            topLables[col].addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
                handleSurfaceColumnHighlightAction(event);
            });

            surfaceLayoutGridPane.add(topLables[col], col + 1, 0);
        }
    }
    
    /**
     * Builds the bottom row of clickable labels for the horizontal segments and fills each with
     * the sensor of the matching button.
     */
    private void bottomLablesInit(int numRows,int numCols)
    {
        bottomLables = null;
        bottomLables = new Label[numCols]; 
        TouchButtonCollection buttons = ((MTouchController) module.getController()).getModel().buttons;
        
        for (int col = bottomLables.length - 1; col > -1; col--) 
        {
            int colIdx = (bottomLables.length -1) - col;
            
            bottomLables[col] = new Label();
            bottomLables[col].setFont(cellFont);
            bottomLables[col].setVisible(true);
            bottomLables[col].setMinSize(genericCellWidth, genericCellHeight);
            bottomLables[col].setMaxSize(genericCellWidth, genericCellHeight);
            bottomLables[col].setStyle(whiteCellFormat);
            bottomLables[col].addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                handleBottomRowHighlightAction(event);
            });
            bottomLables[col].addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
                handleBottomRowHighlightAction(event);
            });
            bottomLables[col].addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                handleBottomRowClickAction(event);
            });
            
            // Placed in row 17 whatever the row count.
            surfaceLayoutGridPane.add(bottomLables[col], col + 1, 17);          
        }
        if(buttons.getChildren().size() > 0)
        {
            for(int btnidx=0;btnidx<buttons.getChildren().size();btnidx++)
            {
                TouchButton button =  (TouchButton) buttons.getChildren().get(btnidx);
                for (int col = 0; col < bottomLables.length; col++) 
                { 
                    // Horizontal segment j maps straight to column j, unlike the reversed vertical
                    // numbering.
                    if(button.getName().equals(model.getName() + "_Seg_HZNTL" + col ))
                    {
                        bottomLables[col].setText(button.getSensor().getName());
                        bottomLables[col].setId(button.getName());
                    }
                }
            }
        }
    }
    
    /**
     * Creates one image view per grid cell, all showing the unselected image at a size derived
     * from the label width.
     */
    private void imagecellsInit(int numRows,int numCols)
    {
        URL url = this.getClass().getResource("images/surface_cell_unselected.png");
       
        imagecells = new ImageView[numRows][numCols]; 
        // Images are requested at 1.1 times the label width; with 50 px labels that is 55 px.
        Double imageCellSize = ((genericCellWidth) * 1.1);
        
        for (int row = 0; row < numRows; row++) 
        {
            for (int col = 0; col < numCols; col++) 
            {             
                Image img = new Image(url.toString(), imageCellSize, imageCellSize, true, true);
                imagecells[row][col] = new ImageView();
                imagecells[row][col].setImage(img);
                imagecells[row][col].setPreserveRatio(true);
                imagecells[row][col].setSmooth(true);
                // Fit size is set from the loaded image, which keeps its aspect ratio within the
                // requested box.
                imagecells[row][col].setFitHeight(img.getHeight());
                imagecells[row][col].setFitWidth(img.getWidth());
               
            }
        }       
    }
    
    
   
    /**
     * Deletes the shown surface: clears the grid, removes and frees every button of this surface,
     * removes the surface, and resets the collection viewer and gesture and debug settings.
     */
    @FXML
    public void handleDeleteSurfacePushButtonAction(ActionEvent event) 
    {
        MTouchModel mTouchModel = ((MTouchController) module.getController()).getModel();
        TouchSurfaceCollection surfaces = mTouchModel.surfaces;
        TouchButtonCollection buttons = mTouchModel.buttons;
        TouchSensorCollection sensors = mTouchModel.sensors;
        
        String surfaceName = model.getName();
        // The button count taken before removal bounds the passes; each pass removes at most one
        // matching button, so 7 surface buttons among 10 are all gone after the 10 passes.
        Integer buttonSize = buttons.getChildren().size();
        
        // Arrays are nulled and the grid emptied first; reloadSurfaceButtons skips null arrays
        // after this.
        rightLables= null;
        topLables= null;
        bottomLables= null;
        leftLables = null;
        imagecells = null;
        surfaceLayoutGridPane.getChildren().clear();
           
        for(Integer i = 0; i < buttonSize; i++){
            ObservableList <TouchItem> items = buttons.getChildren();
            for (TouchItem temp: items) {
                if (temp instanceof TouchButton) {
                    TouchButton button = (TouchButton) temp ;
                    if (button.surface_group == null)
                            continue;

                    String surfaceGroup = button.get_Surface_Group();

                    if ( (surfaceGroup != null) && (surfaceGroup.equals(surfaceName)) )
                    {
                        // Freeing the sensor lets countFreeSensors and a later grid build claim it
                        // again.
                        if(button.getSensor() != null)
                            button.getSensor().setSensorAssignedState(false);
                        buttons.remove(button);
                        // Breaking right after the removal keeps the for-each from going on over a
                        // list that has just changed.
                        break;
                    }
                }
            }               
        }

        // Removes the surface from its owning collection; the model field still holds it
        // afterwards.
        model.getCollection().remove(model);

        surfaces.surfaceDisable.set(true);
        surfaces.gestureDisable.set(true);

        // Re-enables surface creation in the collection viewer and switches gestures off with mode
        // set to none.
        surfaces.getViewer(module).createNewSurfacePushButton.setDisable(false);
        surfaces.getViewer(module).gestureModeComboBox.setDisable(true);
        surfaces.getViewer(module).gestureGridPane.setVisible(false);
        surfaces.setGestureModeSelection(TouchSurfaceCollection.GESTURE_MODE_NONE.getValue());
        
        /* Set mTouchModel DataVisualizer*/ 
        sensors.getViewer(module).scanratecontrolComboBox.setDisable(false);
        mTouchModel.setDataDebugMethod(MTouchModel.DEBUG_DATAVISUALIZER.get());
    }
            
        
    /**
     * Writes the selected resolution to the model, or the default if the model has no resolution
     * property.
     */
    @FXML
    public void handleSurfaceResolutionComboBoxAction(ActionEvent event) 
    {    
        // Returns without writing when nothing is selected.
        if (surfaceResolutionComboBox.getSelectionModel().isEmpty()) 
            return;
        try{
            if(model.surface_resolution == null)
            {
                model.setSurfaceResolution(TouchSurface.DEFAULT_SURFACE_RESOLUTION.get());
            }
            else
            {
                model.setSurfaceResolution(surfaceResolutionComboBox.getSelectionModel().getSelectedItem());
            }
        }
        catch(Exception e)
        { 
            // Any failure is logged as a warning, leaving the model as the setter left it.
            BaseLoggingService.Log.Warning(this,e.toString() + " Surface Resolution combo item check encountered an error"); // For any other exception    
        }
    }
    
    /**
     * Same pattern as the resolution handler, for deadband.
     */
    @FXML
    public void handleSurfaceDeadbandComboBoxAction(ActionEvent event) 
    {   
        if (surfaceDeadbandComboBox.getSelectionModel().isEmpty()) 
            return;
        
        try{
            if(model.surface_deadband == null)
            {
                model.setSurfaceDeadband(TouchSurface.DEFAULT_SURFACE_DEADBAND.get());
            }
            else
            {
                model.setSurfaceDeadband(surfaceDeadbandComboBox.getSelectionModel().getSelectedItem());
            }
        }
        catch(Exception e)
        { 
            BaseLoggingService.Log.Warning(this,e.toString() + " Surface Deadband combo item check encountered an error"); // For any other exception
    
        }  
    }
    
    /**
     * Same pattern, for the position filter; the selected option text is passed to the setter.
     */
    @FXML
    public void handleSurfacePositionFilterComboBoxAction(ActionEvent event) 
    {   
        if (surfacePositionFilterComboBox.getSelectionModel().isEmpty()) 
            return;
        
        try{
            if(model.surface_position_filter == null)
            {
                model.setSurfacePositionFilter(TouchSurface.DEFAULT_SURFACE_POSITION_FILTER.get());
            }
            else
            {
                model.setSurfacePositionFilter(surfacePositionFilterComboBox.getSelectionModel().getSelectedItem());
            }
        }
        catch(Exception e)
        { 
            BaseLoggingService.Log.Warning(this,e.toString() + " Position Filter combo item check encountered an error"); // For any other exception
    
        }  
    }
    
    /**
     * Rebuilds the segment buttons for the counts typed in: parses both counts, removes this
     * surface's old buttons, and if enough sensors are free creates new ones and redraws the grid,
     * else shows the pin error.
     */
    @FXML
    public void handleSurfaceGridChangeAction(ActionEvent event) 
    {
        TouchButtonCollection buttons = ((MTouchController) module.getController()).getModel().buttons;
        TouchSensorCollection sensorModel = ((MTouchController) module.getController()).getModel().sensors;
        ObservableList <TouchItem> sensor_items = sensorModel.getChildren();     
        TouchSurfaceCollection surfaceModel = ((MTouchController) module.getController()).getModel().surfaces;
           
        // The returned group string is given to every button created below.
        String surface_aks_group = model.setSurface_AKS_Group();
        surfaceLayoutGridPane.setGridLinesVisible(true);
        int requestedHorizontalKeyCount;
        // A non-numeric count logs a warning and returns before the counts, buttons or sensors are
        // touched.
        try {
              requestedHorizontalKeyCount = Integer.parseInt(surfaceHorizontalKeyCountTextField.getText());
        } 
        catch (Exception e) { 
            BaseLoggingService.Log.Warning(this,e.toString() + "Horizontal Key Count not valid");
            return;
        }
        int requestedVerticalKeyCount;
        try {
              requestedVerticalKeyCount = Integer.parseInt(surfaceVerticalKeyCountTextField.getText());
        } 
        catch (Exception e) { 
            BaseLoggingService.Log.Warning(this,e.toString() + "Vertical Key Count not valid");
            return;
        }
        surfaceModel.surfaceDisable.set(false);
            
        // The typed counts are stored before the sensor check, so they stay in the model even when
        // the else branch rejects them.
        model.surface_horizontal_segment_count.set(surfaceHorizontalKeyCountTextField.getText());
        model.surface_vertical_segment_count.set(surfaceVerticalKeyCountTextField.getText());

        String surfaceName = model.getName();
        Integer buttonSize = buttons.getChildren().size();

        // remove the buttons previously created for this surface, one per pass
        for(Integer i = 0; i < buttonSize; i++){
            ObservableList <TouchItem> items = buttons.getChildren();
            for (TouchItem temp: items) {
                if (temp instanceof TouchButton) {
                    TouchButton button = (TouchButton) temp ;
                    if (button.surface_group == null)
                            continue;

                    String surfaceGroup = button.get_Surface_Group();

                    if ( (surfaceGroup != null) && (surfaceGroup.equals(surfaceName)) )
                    {
                        if(button.getSensor() != null)
                            button.getSensor().setSensorAssignedState(false);
                        buttons.remove(button);
                        break;
                    }
                }
            }               
        }

                       
        // The sensor check counts only sensors not yet assigned. Example: 4 horizontal and 3
        // vertical segments need at least 7 free sensors, and a count of 1 in either direction is
        // rejected. Reaching the else branch leaves this surface with no buttons, because the old
        // ones were already removed above.
        if((requestedVerticalKeyCount > 1) && (requestedHorizontalKeyCount > 1) && (countFreeSensors(sensor_items) >= (requestedVerticalKeyCount + requestedHorizontalKeyCount)))
        { 
            surfaceLayoutGridPane.setVisible(true);   
            surfaceCSPinErrorLabel.setVisible(false);
            
            
            // One sensor cursor is shared by both loops so vertical segments continue where
            // horizontal ones stopped; with sensors A (assigned), B, C, D, E and 2 by 2 segments,
            // the horizontal buttons get B and C, the vertical ones D and E.
            Integer k = 0;

            for (Integer j = 0; j < requestedHorizontalKeyCount; j++) 
            {
                TouchButton button = buttons.add();
                // Name pattern that rightLablesInit and bottomLablesInit match to place each
                // button's sensor on its edge label.
                button.setName(model.getName() + "_Seg_HZNTL" + j.toString());
               // The first horizontal segment is recorded on the surface as its start segment; the
               // vertical loop does the same.
               if(j == 0)
                   model.setSurface_horizontal_start_segment(button.getName());

                button.set_AKS_Group(surface_aks_group);
                button.set_Surface_Group(model.getName());

                // Skips assigned sensors; the free-sensor check above guarantees each button finds
                // one before the list ends.
                while(k < sensor_items.size())
                {
                    TouchSensor sensor = (TouchSensor)sensor_items.get(k);
                    if(sensor.isSensorAssigned().equals(false))
                    {
                        button.setSensor(sensor);
                        sensor.setSensorAssignedState(true);
                        k++;
                        break;
                    }
                    k++; 
                }                   
            }   

            for (Integer j = 0; j < requestedVerticalKeyCount; j++) 
            {
                TouchButton button = buttons.add();
                button.setName(model.getName() + "_Seg_VRTCL" + j.toString());
               if(j == 0)
                   model.setSurface_vertical_start_segment(button.getName());
                button.set_AKS_Group(surface_aks_group);
                button.set_Surface_Group(model.getName());
                while(k < sensor_items.size())
                {
                    TouchSensor sensor = (TouchSensor)sensor_items.get(k);
                    if(sensor.isSensorAssigned().equals(false))
                    {
                      button.setSensor(sensor);
                      sensor.setSensorAssignedState(true);
                      k++;
                      break;            
                    }
                    k++; 
                }                   
            } 
            // Rows come from the vertical count and columns from the horizontal count.
            surfaceLayoutGridPaneInit(requestedVerticalKeyCount,requestedHorizontalKeyCount); 
        }
        else
        {
            // Hides the grid and shows the error label in red.
            surfaceLayoutGridPane.setVisible(false);
            surfaceCSPinErrorLabel.setStyle(redCellFormat);
            surfaceCSPinErrorLabel.setVisible(true);
        }
        
    }
    
    /**
     * Highlights the hovered top label's column and clears every other column, so at most one
     * column stays highlighted; leaving the label clears it too.
     */
    private void handleSurfaceColumnHighlightAction(MouseEvent event)
    {
        Label label = (Label) event.getSource();
        for(int i = 0; i < topLables.length; i++)
        {
            // The ids compared here are "topColN" strings, which contain no regex characters, so
            // matches works as equality.
            if(label.getId().matches(topLables[i].getId()))
            {
                if(event.getEventType() == MouseEvent.MOUSE_ENTERED) 
                {
                    selectColumn(i);
                }
                else
                   deSelectColumn(i); 
            }
            else
                deSelectColumn(i);
        }       
    }
    
    /**
     * Same as the column handler, for rows via the left labels.
     */
    private void handleSurfaceRowHighlightAction(MouseEvent event)
    {
        Label label = (Label) event.getSource();
        for(int i = 0; i < leftLables.length; i++)
        {
            if(label.getId().matches(leftLables[i].getId()))
            {
                if(event.getEventType() == MouseEvent.MOUSE_ENTERED) 
                {
                    selectRow(i);
                }
                else
                   deSelectRow(i); 
            }
            else
                deSelectRow(i);
        }       
    } 
      
    /**
     * Greys the hovered right label and whitens the rest; the label is matched by its button-name
     * id.
     */
    private void handleRightColumnHighlightAction(MouseEvent event)
    {       
        Label label = (Label) event.getSource();   
        for(Label rightLable:rightLables) 
        {
            if(label.getId().matches(rightLable.getId()))
            {
                if(event.getEventType() == MouseEvent.MOUSE_ENTERED) 
                {
                    rightLable.setStyle(greyCellFormat);   
                }
                else
                   rightLable.setStyle(whiteCellFormat);  
            }
            else
                rightLable.setStyle(whiteCellFormat);            
        }       
    }
    
    /**
     * Opens the sensor picker for the clicked right label; showAndWait inside the popup blocks
     * until it closes.
     */
    private void handleRightColumnClickAction(MouseEvent event)
    {
        Label label = (Label) event.getSource();  
        for(Label rightLable:rightLables) 
        {
            if(label.getId().matches(rightLable.getId()) && (event.getEventType( )== MouseEvent.MOUSE_CLICKED)) 
            {
               surfaceLineSelectorPopup(rightLable.getId());
            }             
        }       
    }
    
    /**
     * Same hover styling as the right-column handler, for bottom labels.
     */
    private void handleBottomRowHighlightAction(MouseEvent event)
    {
        Label label = (Label) event.getSource();
        for(int i = 0; i < bottomLables.length; i++)
        {
            if(label.getId().matches(bottomLables[i].getId()))
            {
                if(event.getEventType() == MouseEvent.MOUSE_ENTERED) 
                {
                    bottomLables[i].setStyle(greyCellFormat);   
                }
                else
                    bottomLables[i].setStyle(whiteCellFormat);  
            }
            else
                bottomLables[i].setStyle(whiteCellFormat);            
        }       
    }
    
    /**
     * Opens the sensor picker for the clicked bottom label.
     */
    private void handleBottomRowClickAction(MouseEvent event)
    {
        Label label = (Label) event.getSource();
        for(Label bottomLable:bottomLables) 
        {
            if(label.getId().matches(bottomLable.getId()) && (event.getEventType( )== MouseEvent.MOUSE_CLICKED)) 
            {
                surfaceLineSelectorPopup(bottomLable.getId());
            }             
        }       
    }
    
    /**
     * Loads the column-highlight image once per call and sets it on every cell of that column; the
     * row count comes from leftLables.
     */
    private void selectColumn(int hilightcolumn)
    {
        URL url = this.getClass().getResource("images/surface_cell_column_selected.png");
  
        Image img = new Image(url.toString(), (genericCellWidth), (genericCellHeight), true, true);
        
        for (int i = 0; i < leftLables.length; i++) 
        {
            imagecells[i][hilightcolumn].setImage(img);
        }       
    }
    
    private void deSelectColumn(int hilightcolumn)
    {
        URL url = this.getClass().getResource("images/surface_cell_unselected.png");
        
        Image img = new Image(url.toString(), (genericCellWidth), (genericCellHeight), true, true);
       
        for (int i = 0; i < leftLables.length; i++) 
        {
            imagecells[i][hilightcolumn].setImage(img);
        }       
    }
    
   
    
    /**
     * Same as selectColumn for a row, with the column count taken from topLables.
     */
    private void selectRow(int hilightrow)
    {
        URL url = this.getClass().getResource("images/surface_cell_row_selected.png");
        Image img = new Image(url.toString(), (genericCellWidth), (genericCellHeight), true, true);
       
        for (int i = 0; i < topLables.length; i++) 
        {
            imagecells[hilightrow][i].setImage(img);
        }
    }
    
    private void deSelectRow(int hilightrow)
    {
        URL url = this.getClass().getResource("images/surface_cell_unselected.png");
        Image img = new Image(url.toString(), (genericCellWidth), (genericCellHeight), true, true);
        for (int i = 0; i < topLables.length; i++) 
        {
            imagecells[hilightrow][i].setImage(img);
        }       
    }
       
    /**
     * Shows a modal window listing every sensor by name, or an error entry if there are too few
     * sensors, and blocks until the user picks one or closes it.
     */
    private void surfaceLineSelectorPopup(String Caller) 
    {
        CallerIDLabel = Caller;
        popupwindow = new Stage();    
        // APPLICATION_MODAL blocks input to the other windows of the application while the picker
        // is open.
        popupwindow.initModality(Modality.APPLICATION_MODAL);
        popupwindow.setResizable(false);
        popupwindow.setMinHeight( 100);
        popupwindow.setMinWidth( 300);
        popupwindow.setAlwaysOnTop(true);        
                
        // Closing the window from its title bar must re-enable the edge labels, like the other two
        // ways out.
        popupwindow.addEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, event -> {
                handlepopupwindowclose(event);
        }); 
       
        popupwindow.setTitle(Caller + " Sensor Selection");
       
        TouchButtonCollection buttons = ((MTouchController) module.getController()).getModel().buttons;
        TouchSensorCollection sensors = ((MTouchController) module.getController()).getModel().sensors;
        String surfaceName = model.getName();
        // One entry per sensor, assigned or not.
        Integer numberOfSegments = sensors.getChildren().size();
        
        popupWindowSelectlines = new Label[numberOfSegments];
        SplitPane sp = new SplitPane();
        sp.setOrientation(Orientation.VERTICAL);
        sp.setDividerPositions(0.3f, 0.7f);     
        
        // The VBox(double) constructor takes this count as the spacing in pixels between rows.
        VBox layout = new VBox(numberOfSegments);
        ScrollPane scrollPane = new ScrollPane(layout);
        scrollPane.setFitToWidth(true);
        String descriptorLabelText = new String("Select the sensor for " + Caller + " from the list below");      
        Label descriptorLabel = new Label(descriptorLabelText);
        descriptorLabel.setMinHeight(75);
        descriptorLabel.setStyle(popuptitleCellBoldFormat);
        BorderPane borderPane =  new BorderPane(scrollPane);
        borderPane.setPadding(new Insets(15)); 
        layout.setAlignment(Pos.CENTER);
        sp.getItems().addAll(descriptorLabel, borderPane);
        
        // The error entry appears when the total number of sensors is below the number of
        // segments; 3 columns and 2 rows need 5.
        if(sensors.getChildren().size() < (bottomLables.length + rightLables.length))
        {
           String errText = new String("Error : not enough sensors lines assigned!"); 
           Label errLbl = new Label(errText); 
           errLbl.setId(errText);
           errLbl.setAlignment(Pos.CENTER);
           errLbl.setContentDisplay(ContentDisplay.CENTER);
           errLbl.addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                handlepopuplabelsHighlightAction(event);
            });
            errLbl.addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
                handlepopuplabelsHighlightAction(event);
            }); 
            errLbl.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                handlesurfacePopupErrorSelectAction(event);
            });
            
           errLbl.textAlignmentProperty().set(TextAlignment.CENTER);
           errLbl.setStyle("-fx-border-color:red; -fx-background-color:red;");
           errLbl.wrapTextProperty().set(true);
           layout.getChildren().add(errLbl);
           // An empty array makes the hover handler find nothing to restyle for the error label.
           popupWindowSelectlines = new Label[0];
           
        }
        else
        {    
           
            // Each sensor becomes a row whose text and id are the sensor name; the id is read back
            // when the row is clicked.
            for(Integer i = 0; i < numberOfSegments; i++){
               
                TouchSensor snsr = (TouchSensor) sensors.getChildren().get(i) ;
                    String sname = new String(snsr.getName());
                    popupWindowSelectlines[i] = new Label(sname);
                    popupWindowSelectlines[i].setId(sname);
                    popupWindowSelectlines[i].setStyle(whiteBackgroundCellFormat);
                    popupWindowSelectlines[i].setAlignment(Pos.CENTER);
                    popupWindowSelectlines[i].setContentDisplay(ContentDisplay.CENTER);
                    popupWindowSelectlines[i].addEventHandler(MouseEvent.MOUSE_ENTERED, event -> {
                        handlepopuplabelsHighlightAction(event);
                    });
                    popupWindowSelectlines[i].addEventHandler(MouseEvent.MOUSE_EXITED, event -> {
                        handlepopuplabelsHighlightAction(event);
                    }); 
                    popupWindowSelectlines[i].addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                        handlesurfacePopuplineSelectAction(event);
                    });
                    layout.getChildren().add(popupWindowSelectlines[i]);
            }      
        } 
        // Edge labels are disabled while the picker is open; each close path calls
        // enableSurfaceGridClickLabels.
        disableSurfaceGridClickLabels();
        Scene scene1 = new Scene(sp, 100, 300);
        popupwindow.setScene(scene1); 
        // Blocks here until the window closes, so the click handler that opened it returns only
        // afterwards.
        popupwindow.showAndWait();   
    }
    
    private void disableSurfaceGridClickLabels()
    {
        for(Label rightLable : rightLables)
        {
            rightLable.setDisable(true);
        }
        for(Label bottomLable : bottomLables)
        {
            bottomLable.setDisable(true);
        }
    }
    
    private void enableSurfaceGridClickLabels()
    {
        for(Label rightLable : rightLables)
        {
            rightLable.setDisable(false);
        }
        for(Label bottomLable : bottomLables)
        {
            bottomLable.setDisable(false);
        }
    }
    
    /**
     * Writes the clicked sensor name onto the edge label that opened the popup, closes the popup,
     * and sets that sensor on the button named by the caller id.
     */
    private void handlesurfacePopuplineSelectAction(MouseEvent event)
    {
        TouchButtonCollection buttons = ((MTouchController) module.getController()).getModel().buttons;
        Label label = (Label) event.getSource();
        for (int i = 0 ; i < rightLables.length; i++)
        {          
            // Once the window is closed, isShowing turns false, so later matches in either loop do
            // nothing.
            if(popupwindow.isShowing() && (CallerIDLabel == rightLables[i].getId())  && (event.getEventType( )== MouseEvent.MOUSE_CLICKED))
            {
                rightLables[i].setStyle(noBackgroundColorCellFormat);
                rightLables[i].setText(label.getId());
                enableSurfaceGridClickLabels();
                popupwindow.close();
            }      
        }
        
        for(Label bottomLable : bottomLables)
        {
            if(popupwindow.isShowing() && (CallerIDLabel.equals(bottomLable.getId())) && (event.getEventType( )== MouseEvent.MOUSE_CLICKED))
            {
                bottomLable.setStyle(noBackgroundColorCellFormat);   
                bottomLable.setText(label.getId());
                enableSurfaceGridClickLabels();
                popupwindow.close();
            }
        }
        
        // The button is found by its name, which is also the caller label's id, and given the
        // sensor by name.
        for(int j = 0; j < buttons.items.size(); j++){
            if(buttons.getChildren().get(j).getName()== CallerIDLabel)
                 ((TouchButton)buttons.getChildren().get(j)).setSensor(label.getId());
        }  
    }
    
    /**
     * Clicking the error entry only closes the popup and re-enables the edge labels.
     */
    private void handlesurfacePopupErrorSelectAction(MouseEvent event)
    {
        enableSurfaceGridClickLabels();
        popupwindow.close();                                
    }
    
    /**
     * Light-blues the hovered sensor row and whitens the rest.
     */
    private void handlepopuplabelsHighlightAction(MouseEvent event)
    {
       
        Label label = (Label) event.getSource();
        for(int i = 0; i < popupWindowSelectlines.length; i++)
        {
            if(label.getId().matches(popupWindowSelectlines[i].getId()))
            {
                if(event.getEventType() == MouseEvent.MOUSE_ENTERED) 
                {
                    popupWindowSelectlines[i].setStyle(lightblueBackgroundCellFormat);   
                }
                else
                    popupWindowSelectlines[i].setStyle(whiteBackgroundCellFormat);  
            }
            else
                popupWindowSelectlines[i].setStyle(whiteBackgroundCellFormat);            
        }       
    } 
      
    /**
     * Re-enables the edge labels when the window is closed from its title bar.
     */
    private void handlepopupwindowclose(WindowEvent event)
    {
        if(event.getEventType( )== WindowEvent.WINDOW_CLOSE_REQUEST)
        {
            enableSurfaceGridClickLabels();
            popupwindow.close(); 
        }                
    }
  
    /**
     * Counts sensors not yet assigned to a button; every item is cast to TouchSensor. Example: 6
     * sensors with 2 assigned gives 4.
     */
    private int countFreeSensors(ObservableList<TouchItem> sensor_items)
    {
        int free = 0;
        for (TouchItem item : sensor_items)
        {
            if (((TouchSensor) item).isSensorAssigned().equals(false))
                free++;
        }
        return free;
    }

    /**
     * Copies each button's sensor name onto the edge label whose id equals the button name, so
     * sensor changes made elsewhere show in the grid.
     */
    private void reloadSurfaceButtons()
    {
        TouchButtonCollection buttons = ((MTouchController) module.getController()).getModel().buttons;
        
        if(buttons.getChildren().size() > 0)
        {
            for(int btnidx=0;btnidx<buttons.getChildren().size();btnidx++)
            {
                TouchButton button =  (TouchButton) buttons.getChildren().get(btnidx);
                // Null before the first grid build and after a delete, in which case that side is
                // skipped.
                if(rightLables!= null)
                {
                   for (Label rightLable :rightLables)   
                   { 
                        if(rightLable.getId().equals(button.getName()))
                        {
                             rightLable.setText(button.getSensor().getName());
                        }

                   }
                }
                if(bottomLables!= null)
                {                   
                    for (int col = bottomLables.length - 1; col > -1; col--)    
                    { 
                        if(bottomLables[col].getId().equals(button.getName()))
                        {
                             bottomLables[col].setText(button.getSensor().getName());
                        }
                    }
                }
            }
        }
    }


       
    
}
