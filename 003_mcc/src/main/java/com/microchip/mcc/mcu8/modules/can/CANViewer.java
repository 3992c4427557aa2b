/*
 * JavaFX controller for the CAN peripheral page. initialiseView wires up the ID table columns,
 * validators, button icons and clock-field visibility. bind then backs the table with the
 * CANController model's data list. Methods annotated with MCCOnChangeFunction are keyed to tokens
 * such as mode, baud, quanta, clock select, oscillator and device name. They ask the controller
 * for fresh option lists or buffer text and push the results into combo boxes and the read-only
 * selected-buffer field. The add and remove buttons pass row changes to the controller.
 */
package com.microchip.mcc.mcu8.modules.can;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSelected;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.net.URL;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

@ViewerSource("CANView.fxml")
public class CANViewer extends BasePeripheralViewer
{
  /**
   * Assigned only in bind. Its data list becomes the table's item list, so rows the controller
   * adds to or removes from that list are what canConfigTable shows.
   */
  protected CANModel model;
  /**
   * Created in initialiseView from the token manager. updateClockSourceFreqVisibility reads CLKSEL
   * and the oscillator token through it, so it must exist before that method runs.
   */
  private KeyHelper kh;
  boolean localFilterChange = false;

  @FXML
  public Label clkSelLabel;
  
  /**
   * Hidden on devices whose name ends in k80. On k83 devices its option value decides whether
   * clockSourceFreq is shown.
   */
  @MCCSettingToken (registerAlias = "CIOCON", settingAlias = "CLKSEL")
  @FXML
  public ComboBox<String> clkSel;
  
  @FXML
  public Label clockSourceFreqLabel;

  /**
   * Checked by a FrequencyValidator. It is visible only on k83 devices, when CLKSEL's option value
   * is 1 and the oscillator token text does not contain ext.
   */
  @MCCCustomToken("canExternalClockFreq") 
  @FXML
  public TextField clockSourceFreq;

  @MCCCustomToken("canClockFreqKey") 
  @FXML
  public TextField fcan;

  @FXML
  public TableColumn<CANIDRow, String> idColumn;

  @FXML
  public TableColumn<CANIDRow, String> idTypeColumn;

  @FXML
  public TableColumn<CANIDRow, String> maskColumn;

  @FXML
  public TableColumn<CANIDRow, String> filterColumn;

  @FXML
  public TableColumn<CANIDRow, String> bufferColumn;

  @FXML
  public TableView<CANIDRow> canConfigTable;

  @FXML
  public Button btnAddID;

  @FXML
  public Button btnRemoveID;

  /**
   * A change here runs onModeSelect, which rebuilds the buffer, filter and mask choices and shows
   * the FIFO controls only for mode 2.
   */
  @MCCSettingToken (registerAlias = "ECANCON", settingAlias = "MDSEL")
  @FXML
  public ComboBox<String> cmbMode;

  @MCCSelected("Enable CAN bus activity wake-up feature")
  @MCCSettingToken(registerAlias = "BRGCON3", settingAlias = "WAKDIS")
  @FXML
  public CheckBox cbActivWakeup;

  @MCCSelected("Use CAN bus line filter for wake-up")
  @MCCSettingToken(registerAlias = "BRGCON3", settingAlias = "WAKFIL")
  @FXML
  public CheckBox cbLineFilterWakeup;

  /**
   * Enabled only while the mode text contains mode 1. A selection here runs onTxBufSelect.
   */
  @MCCCustomToken("available tx buf")
  @FXML
  public ComboBox<String> cmbtxBufSelect;

  @MCCCustomToken("canFifoComboBox") 
  @FXML
  public ComboBox<String> cmbFIFO;
  @FXML
  public Label lblFIFO;

  @MCCCustomToken("canFifoWmComboBox") 
  @FXML
  public ComboBox<String> cmbFIFOWM;
  @FXML
  public Label lblFIFOWM;
  
  @MCCCustomToken("canBaudComboBox") 
  @FXML
  public ComboBox<String> cmbBaudrate;

  @MCCCustomToken("canSJWComboBox") 
  @FXML
  public ComboBox<String> cmbSJW;

  @MCCCustomToken("canEndrhiComboBox") 
  @FXML
  public ComboBox<String> cmbEndrhi;

  @MCCCustomToken("canSamplePoint") 
  @FXML
  public ComboBox<String> cmbSamplePoint;

  @MCCCustomToken("message ID")
  @FXML
  public TextField msgID;

  /**
   * Made read-only in initialiseView. Its text is always whatever string the controller returns
   * after an Rx, Tx, FIFO, BSEL0 or mode change.
   */
  @MCCCustomToken("canSelTxBufLabel") 
  @FXML
  public TextField selectedTxBuf;

  @MCCCustomToken("Mask Value")
  @FXML
  public ComboBox<String> cmbAddCanMask;

  @MCCCustomToken("Filter Value")
  @FXML
  public ComboBox<String> cmbAddCanFilter;

  @MCCCustomToken("Receive Buffer")
  @FXML
  public ComboBox<String> cmbAddCanBuffer;

  @MCCCustomToken("canTqComboBox") 
  @FXML
  public ComboBox<String> cmbQuanta;
  
  @MCCSettingToken(registerAlias = "BRGCON2", settingAlias = "PRSEG")
  @FXML
  public TextField txtPropSeg;

  @MCCSettingToken(registerAlias = "BRGCON2", settingAlias = "SEG1PH")
  @FXML
  public TextField txtSeg1;

  @MCCSettingToken(registerAlias = "BRGCON3", settingAlias = "SEG2PH")
  @FXML
  public TextField txtSeg2;

  @FXML
  public GridPane canSettingsPane;
  
  @FXML
  public GridPane idPane;
  
  @FXML
  public GridPane txBufPane;
  
  @FXML
  public GridPane fifoPane;
  
  @FXML
  public TitledPane endrhiPane;

  /**
   * onModeSelect adds fifoPane to this pane's children, or removes it, instead of only hiding it.
   */
  @FXML 
  public GridPane receiveBufModePane;
  @FXML
  public GridPane transmitBufModePane;
    
  private static final URL fxmlResourceURL = CANViewer.class.getResource("CANView.fxml");

  private CANIdValidator canidValidator;

  /**
   * The module argument is not used. The view comes from the FXML URL that was resolved when the
   * class loaded.
   */
  public static IModuleViewer createViewer(IModule module, ClassLoader cl)
  {
    return BaseViewer.createViewer(new FXMLLoader(CANViewer.fxmlResourceURL), cl);
  }

  /**
   * Works only on view nodes, validators and the token helper. Nothing here reads the controller
   * or the model.
   */
  protected void initialiseView()
  {
    kh = new KeyHelper(getTokenManager());
    canidValidator =  new CANIdValidator();

    setValidator(msgID, canidValidator);

    btnAddID.setTooltip(new Tooltip("Adds a Message ID mapped to the selected Filter, Mask and Buffer."));
    btnRemoveID.setTooltip(new Tooltip("Removes the selected row from the Message Acceptance Filter and Buffer table."));

    // Each column shows one property of CANIDRow, so changing that property refreshes its cell.
    // The text-field cells only display values, because the table is made non-editable below.
    idColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANIDRow, String>, ObservableValue<String>>()
    {
      @Override
      public ObservableValue<String> call(TableColumn.CellDataFeatures<CANIDRow, String> cellData)
      {
        return cellData.getValue().canIDProperty();
      }
    });
    idColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    idTypeColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANIDRow, String>, ObservableValue<String>>()
    {
      @Override
      public ObservableValue<String> call(TableColumn.CellDataFeatures<CANIDRow, String> cellData)
      {
        return cellData.getValue().canIdTypeProperty();
      }
    });
    idTypeColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    maskColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANIDRow, String>, ObservableValue<String>>()
    {
      @Override
      public ObservableValue<String> call(TableColumn.CellDataFeatures<CANIDRow, String> cellData)
      {
        return cellData.getValue().canMaskProperty();
      }
    });
    maskColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    filterColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANIDRow, String>, ObservableValue<String>>()
    {
      @Override
      public ObservableValue<String> call(TableColumn.CellDataFeatures<CANIDRow, String> cellData)
      {
        return cellData.getValue().canFilterProperty();
      }
    });
    filterColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    bufferColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CANIDRow, String>, ObservableValue<String>>()
    {
      @Override
      public ObservableValue<String> call(TableColumn.CellDataFeatures<CANIDRow, String> cellData)
      {
        return cellData.getValue().canReceiveBufferProperty();
      }
    });
    bufferColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    // Rows change only through the add and remove buttons, which call the controller.
    canConfigTable.setEditable(false);

    selectedTxBuf.setEditable(false);

    Image addIcon = new Image(this.getClass().getResourceAsStream("add.png"));
    Image deleteicon = new Image(this.getClass().getResourceAsStream("delete.png"));

    btnAddID.setGraphic(new ImageView(addIcon));
    btnRemoveID.setGraphic(new ImageView(deleteicon));
    
    setValidator(fcan, new FrequencyValidator());
    setValidator(clockSourceFreq, new FrequencyValidator());
    
    // Both visibility checks read the project device name, and the second uses kh, so they must
    // come after kh is created.
    updateClockSourceVisibility();
    updateClockSourceFreqVisibility();
 }

  @Override
  public void bind(IModule module)
  {
    super.bind(module);

    // The controller field is available only after super.bind, so this cast and the table hookup
    // must follow that call.
    model = ((CANController) controller).getModel();

    canConfigTable.setItems(model.getData());
  }
  
  @MCCOnChangeFunction(custom="canNoscKey")
  public void handleOnChangeNosc(ITokenKey key) {
	  updateClockSourceFreqVisibility();
  }
 
  @MCCOnChangeFunction(custom = "canTqComboBox") 
  public void displayTQs(ITokenKey spTok)
  {
    // A new quanta count changes which sample points are valid, so the sample-point choices are
    // rebuilt from the controller.
    safeSetItems(cmbSamplePoint,((CANController) controller).getSamplePtList());
  }

  /**
   * A baud change alters which time-quanta counts fit. updateNewTQs below refreshes the same list
   * when the clock frequency token changes.
   */
  @MCCOnChangeFunction(custom = "canBaudComboBox")
  public void updateValidTQs(ITokenKey baudTok)
  {
    safeSetItems(cmbQuanta, ((CANController) controller).getValidTqs());
  }
  
  @MCCOnChangeFunction(custom = "clockFreqKey")
  public void updateNewTQs(ITokenKey baudTok)
  {
    safeSetItems(cmbQuanta, ((CANController) controller).getValidTqs());
  }

  @FXML
  public void addRow(ActionEvent ev)
  {
    ((CANController) controller).addRow();
  }

  @FXML
  public void removeRow(ActionEvent ev)
  {
    // getSelectedItem returns null when no row is selected, and that null is passed to the
    // controller unchanged.
    CANIDRow canRow = canConfigTable.getSelectionModel().getSelectedItem();

    ((CANController) controller).removeRow(canRow);
  }

  @MCCOnChangeFunction(custom = "Filter Value")
  public void onFilterChange(ITokenKey filt)
  {
    ((CANController) controller).onFilterChange();
  }

  @MCCOnChangeFunction(custom = "Mask Value")
  public void onMaskChange(ITokenKey msk)
  {
    ((CANController) controller).onMaskChange();
  }

  @MCCOnChangeFunction(custom = "Receive Buffer")
  public void onRxBufChange(ITokenKey msk)
  {
    selectedTxBuf.setText(((CANController) controller).setBuftoRx());
  }

  @MCCOnChangeFunction(custom = "available tx buf") 
  public void onTxBufSelect(ITokenKey tbuf)
  {
    // The text updates only when the controller returns true. Otherwise the previous buffer text
    // stays.
    if(((CANController) controller).onTxBufSelect()) {
      selectedTxBuf.setText(((CANController) controller).setBuftoTx());
    } 
  }

  @MCCOnChangeFunction(custom = "canFifoComboBox") 
  public void onFifoSizeChange(ITokenKey pt)
  {
    selectedTxBuf.setText(((CANController) controller).updateTxBufinFifo());
  }

  @MCCOnChangeFunction(registerAlias = "BSEL0") 
  public void onTxRxSelect(ITokenKey key)
  {
    selectedTxBuf.setText(((CANController) controller).updateTxRxBufs());
  }

  @MCCOnChangeFunction(settingAlias = "MDSEL") 
  public void onModeSelect(ITokenKey key) 
  {
    // The option lists are refreshed first, and then the transmit-buffer choice is reset and its
    // text rewritten.
    updateAvailableRxBuf();
    updateAvailableFilter();
    updateAvailableMask();
    updateAvailableTxBuf();
    resetTxBufs();

    // The value is read before hasValue is checked, but it is used only inside the hasValue
    // guards. A token with no value therefore leaves the selector state and FIFO layout as they
    // were.
    String modeStr = (String)tokenStore.getValue(key);

    if (tokenStore.hasValue(key)) {
      // The mode is matched by a substring of its lowercased text. For example, a value containing
      // Mode 1 enables the transmit-buffer selector, and any other mode disables it.
      if (modeStr.toLowerCase().contains("mode 1")) {
        cmbtxBufSelect.setDisable(false);
      } else {
        cmbtxBufSelect.setDisable(true);
      }
    }
    
    if (tokenStore.hasValue(key)) {
      if (modeStr.toLowerCase().contains("mode 2")) {
        // This check stops fifoPane from being added twice, which a JavaFX parent rejects with an
        // exception.
        if (!(receiveBufModePane.getChildren().contains(fifoPane))) {
          receiveBufModePane.getChildren().add(fifoPane);        
        }
        setShown(lblFIFOWM, true); 
        setShown(cmbFIFOWM,true);
      } else {
        // Removing a pane that is not a child is a no-op, so leaving mode 2 more than once is
        // harmless.
        receiveBufModePane.getChildren().remove(fifoPane);
        setShown(lblFIFOWM, false);
        setShown(cmbFIFOWM,false);
      }
    }
  }
  
  @MCCOnChangeFunction(registerAlias = "CIOCON", settingAlias = "CLKSEL")
  public void onClkselChange(ITokenKey pt) {
	  updateClockSourceFreqVisibility();
  }
  
  
  /**
   * Clearing managed along with visible makes the layout drop the node's space instead of leaving
   * an empty gap.
   */
  private void setShown(Node node, boolean shouldShow) {
	    node.setVisible(shouldShow);
	    node.setManaged(shouldShow);
	  }

  @MCCOnChangeFunction(custom="canDeviceName")
  public void onDeviceSelect(ITokenKey key) 
  {
    String devNameStr = (String)tokenStore.getValue(key);
    // The match is case-sensitive, unlike the lowercased getDeviceName. endrhiPane is removed for
    // any name without K80, and nothing in this class adds it back.
    if(!(devNameStr.contains("K80"))) {
      canSettingsPane.getChildren().remove(endrhiPane);
    }
  }

  protected void resetTxBufs() 
  {
    ((CANController) controller).resetSelectedTxBuf();
    selectedTxBuf.setText(((CANController) controller).updateSelectedTxBuf());
  }
  
  protected void updateAvailableRxBuf() 
  {
    List<String> bufferOptions = ((CANController) controller).getAvailableRxBuffers();
    safeSetItems(cmbAddCanBuffer, bufferOptions);
  }
  
  protected void updateAvailableFilter() 
  {
    List<String> filterOptions = ((CANController) controller).getAvailableFilters();
    safeSetItems(cmbAddCanFilter, filterOptions);
  }

  protected void updateAvailableMask() 
  {
    List<String> maskOptions = ((CANController) controller).getAvailableMasks();
    safeSetItems(cmbAddCanMask, maskOptions);
  }

  protected void updateAvailableTxBuf() {
    List<String> txBufferOptions = ((CANController) controller).getProgrammableBuffers();
    safeSetItems(cmbtxBufSelect, txBufferOptions);
  }
  
  protected void updateTxBufLabel() {
    if(((CANController) controller).onTxBufSelect()) {
      selectedTxBuf.setText(((CANController) controller).updateSelectedTxBuf());
    } 
  }
  
  
  private void updateClockSourceVisibility() {
	    // The name is lowercased, so a device ending in K80 hides the clock-select row. On other
	    // devices the row keeps the visibility set in the FXML.
	    if (getDeviceName().endsWith("k80")) {
	    	setShown(clkSelLabel, false);
	    	setShown(clkSel, false);
	    }
	  }
  
  private void updateClockSourceFreqVisibility() {
	    if (getDeviceName().endsWith("k83")) {
	    	// Example: with CLKSEL at option 1 and an oscillator value without ext, the field
	    	// shows. With option 1 and an ext oscillator, or any other option, it hides. Devices
	    	// not ending in k83 always hide it.
	    	boolean isCanUsingFEXTOSC =  kh.getOptionValForSettingKey("CIOCON", "CLKSEL") == 1;
	    	boolean isSystemUsingFEXTOSC = kh.cKeyValueFromTs("canNoscKey").toLowerCase().contains("ext");
	    	boolean shouldShow = isCanUsingFEXTOSC && !isSystemUsingFEXTOSC;
	    	
	    	setShown(clockSourceFreqLabel, shouldShow);
	    	setShown(clockSourceFreq, shouldShow);
	    } else {
	    	setShown(clockSourceFreqLabel, false);
	    	setShown(clockSourceFreq, false);
	    }
	  }
  
  private String getDeviceName() {
	  // The name is lowercased so that callers can compare it against lowercase suffixes such as
	  // k80 and k83.
	  return ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getName().toLowerCase();
  }
}
