/*
 * Builds the LCD module's JavaFX configuration view. It combines controls injected from FXML, many
 * of them bound to register settings through annotations, with a set of handler objects that all
 * share one model and one observable taken from the module's controller. initialiseView wires each
 * handler to its root panel, observable and model, then sets the button icons, tooltips,
 * frame-frequency validator and board menu. It then publishes three notifications so the handlers
 * draw their initial state. Toolbar and menu actions delegate to a handler or to the model, while
 * setting-change callbacks enable or disable panes and refill combo boxes from option lists chosen
 * by related settings.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital.gui.view;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.lcd_digital.LCDController;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.factories.ImageFactory;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers.ExternalImageHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers.LCDFileHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers.LCDPanelHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers.SegComGridHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers.SegComPanelHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.handlers.SymbolLibraryHandler;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.IObservable;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.helpers.ntf.Subjects;
import com.microchip.mcc.mcu8.modules.lcd_digital.gui.model.LCDModelData;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * LCDViewer defines the main FXML for the LCD module. Controls defined in the
 * fxml can be injected using variable name with a FXML annotation. It acts as a
 * mediator between the model and other UI components. It also creates multiple
 * handlers to provide logic for different widgets present in the fxml object
 * graph, and connects them to the shared model and observable.
 */
public class LCDViewer extends BasePeripheralViewer {

    /**
     * Resolved relative to this class's package; createViewer hands it to a new FXMLLoader, so the
     * FXML file must sit beside this class on the classpath.
     */
    private static final URL FXML_RESOURCE_XML = LCDViewer.class.getResource("LCDView.fxml"); //NOI18N
    /**
     * The handlers, model, observable and key helper below are assigned only in initUI, so every
     * action handler and change callback that uses them depends on initialiseView having run
     * first.
     */
    private LCDPanelHandler mLCDPanel;
    private SegComPanelHandler mSegComPanel;
    private SymbolLibraryHandler mSymbolLibrary;
    private SegComGridHandler mSegComGrid;
    private LCDFileHandler mLCDFile;
    private ExternalImageHandler mExternalImageHandler;
    /**
     * One model instance, taken from the controller and passed to every handler, so an edit made
     * through one handler is visible to all the others.
     */
    private LCDModelData mLCDPanelData;
    /**
     * Handlers exchange updates through this observable by subject name strings, such as those
     * published at the end of initUI.
     */
    private IObservable mObservable;
    private KeyHelper keyHelper;

    @FXML
    public SplitMenuButton addSymbol;
    @FXML
    public Menu lcdBoardMenu;
    @FXML
    public Pane lcdPanel;
    @FXML
    public ScrollPane lcdPanelScrollPane;

    @FXML
    public ToolBar segComToolbar;
    @FXML
    public TextField userMacro;
    @FXML
    public Label postMacro;
    @FXML
    public ComboBox<?> segL;
    @FXML
    public ComboBox<?> comL;
    @FXML
    public GridPane segcomGrid;
    public GridPane biasGp;

    // Hardware Settings controls
    @FXML
    public GridPane gpHardwareSettings;

    /**
     * The LCDEN setting behind this checkbox also triggers onLCDEnable, which enables or disables
     * the settings panes as a group.
     */
    @MCCSettingToken(registerAlias = "LCDCON", settingAlias = "LCDEN")
    @FXML
    public CheckBox enableLCD;

    // Input Clock source and Prescaler
    @FXML
    public GridPane gpTimerClock;
    @MCCSettingToken(registerAlias = "LCDCON", settingAlias = "CS")
    @FXML
    public ComboBox<?> cmbClockSource;
    @MCCSettingToken(registerAlias = "LCDPS", settingAlias = "LP")
    @FXML
    public ComboBox<?> cmbPrescaler;

    //General Settings
    @MCCSettingToken(registerAlias = "LCDI", settingAlias = "enable")
    @FXML
    public CheckBox enableInterrupt;
    @MCCSettingToken(registerAlias = "LCDCON", settingAlias = "SLPEN")
    @FXML
    public CheckBox enableSleepMode;
    @MCCSettingToken(registerAlias = "LCDPS", settingAlias = "WFT")
    @FXML
    public ComboBox<?> cmbWaveformType;
    /**
     * Option value 0 of LMUX is treated as static mode by handleMuxChange and onLCDEnable, which
     * then disable the LCD design pane.
     */
    @MCCSettingToken(registerAlias = "LCDCON", settingAlias = "LMUX")
    @FXML
    public ComboBox<?> cmbMultiplexMode;

    /**
     * Only this label is given a validator, a FrequencyValidator attached in setValidatiors.
     */
    @MCCCustomToken("CUSTOM_FRAME_FREQ")
    @FXML
    public Label lbFrameFreq;
    @FXML
    public Button lockBtn;
    @FXML
    public Button resetBtn;
    @FXML
    public Button duplicateBtn;
    @FXML
    public Button deleteBtn;
    @FXML
    public TitledPane genSettingsPane;
    @FXML
    public TitledPane lcdDesignPane;
    @FXML
    public TitledPane internalRefPane;
    @FXML
    public TitledPane voltageConPane;

    // Internal Reference Power Control
    @MCCSettingToken(registerAlias = "LCDRL", settingAlias = "LCDIRI")
    @FXML
    public CheckBox enableInternalReference;
    @MCCSettingToken(registerAlias = "LCDRL", settingAlias = "LRLAP")
    @FXML
    public ComboBox<String> cmbTimePowerA;
    @MCCSettingToken(registerAlias = "LCDRL", settingAlias = "LRLBP")
    @FXML
    public ComboBox<String> cmbTimePowerB;
    /**
     * Its item list is replaced by handleWaveformValue each time the WFT waveform type changes.
     */
    @MCCSettingToken(registerAlias = "LCDRL", settingAlias = "LRLAT")
    @FXML
    public ComboBox<String> cmbTimeIntervalCustom;

    //General LCD Control
    @MCCSettingToken(registerAlias = "LCDREF", settingAlias = "LCDCST")
    @FXML
    public ComboBox<String> cmbContrast;
    //LCD Design
    @FXML
    public Label lcdPanelText;
    /**
     * Its item list is replaced by handle5VRangeEnableBit with the options that belong to the
     * current EN5V state.
     */
    @MCCSettingToken(registerAlias = "LCDVCON1", settingAlias = "BIAS")
    @FXML
    public ComboBox<String> cmbBias;

    // Voltage and Charge Pump controls
    @MCCSettingToken(registerAlias = "LCDVCON2", settingAlias = "LCDVSRC")
    @FXML
    public ComboBox<?> cmbVoltageSourceControl;
    @MCCSettingToken(registerAlias = "LCDVCON1", settingAlias = "LPEN")
    @FXML
    public CheckBox enableChargePump;
    @MCCSettingToken(registerAlias = "LCDVCON1", settingAlias = "EN5V")
    @FXML
    public CheckBox enable5VRange;
    @MCCSettingToken(registerAlias = "LCDVCON2", settingAlias = "LCWDIS")
    @FXML
    public CheckBox disableChargePumpWatchdog;

    // PostMacro controls
    @FXML
    public Label oldMacroLbl;
    @FXML
    public TextField oldMacro;

    @MCCCustomToken("CUST_AVAIL_PIXELS")
    @FXML
    public Label lbPixels;

    /**
     * onColorChange pushes the picked colour into the model, and onBackColorChange copies the
     * CUST_BACK_COLOR token back into this picker.
     */
    @FXML
    public ColorPicker backColorBtn;

    protected void initialiseView() {
        initUI();
    }

    private void initUI() {

        //Create model objects
        keyHelper = new KeyHelper(getTokenManager());
        // The cast requires the module's controller to be an LCDController; the observable and the
        // model both come from it, so the view never creates its own.
        mObservable = ((LCDController) getModule().getController()).getObservable();
        mLCDPanelData = ((LCDController) getModule().getController()).getLCDModeldata();

        //Instantiate main panel visual handler
        mLCDPanel = new LCDPanelHandler();
        mLCDPanel.setRootPanel(lcdPanel);
        mLCDPanel.setObservervable(mObservable);
        mLCDPanel.setModel(mLCDPanelData);

        // Pass model data to respective handlers
        mSegComPanel = new SegComPanelHandler();
        mSegComPanel.setRootPanel(segComToolbar);
        mSegComPanel.setObservervable(mObservable);
        mSegComPanel.setModel(mLCDPanelData);

        mSegComGrid = new SegComGridHandler();
        mSegComGrid.setRootPanel(segcomGrid);
        mSegComGrid.setObservervable(mObservable);
        mSegComGrid.setModel(mLCDPanelData);

        // Unlike the others this handler gets no root panel; it is reached only through showDialog
        // from onAddSymbol.
        mSymbolLibrary = new SymbolLibraryHandler();
        mSymbolLibrary.setObservervable(mObservable);
        mSymbolLibrary.setModel(mLCDPanelData);

        // The file handler and the external image handler share lcdPanel with LCDPanelHandler, so
        // loaded designs and imported images land on the same pane that is drawn and exported.
        mLCDFile = new LCDFileHandler();
        mLCDFile.setRootPanel(lcdPanel);
        mLCDFile.setObservervable(mObservable);
        mLCDFile.setModel(mLCDPanelData);

        mExternalImageHandler = new ExternalImageHandler();
        mExternalImageHandler.setRootPanel(lcdPanel);
        mExternalImageHandler.setObservervable(mObservable);
        mExternalImageHandler.setModel(mLCDPanelData);

        //Setup panel buttons graphics
        duplicateBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADCSURBVCiR1dIhbkJBFIXh7zWIhmAwCEwRVXhEEwJJd4CCDbAIlkAFKyBpF4CpYBEIHKY7qECUEBIEBATvhZeBQTzXI+bmnpn/iDs3cVEd73gW1zQ0krR+oYvfB/BbaJTS+oIZPlBG5Q5cwwlb7PNwgh2OGKdhMS0xwrYUXDTRxzACNjDAJ5YhnPU3w0nVQg9PsqOo/imcDWiOn6LwxGUBOkXgY+DXIu+rrist/Oc1NviOwGUc8Cefkgtr4zUCn7DCAs7JwBxfxwAXZQAAAABJRU5ErkJggg==")));
        deleteBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADeSURBVCiRpdK/SoJRGMfxj2aDNLhqNEQIzU265QV4BYXdRVcRdBfNdQXObWGDEAguYTY0OAg6lA3vQ7y8vMcKH3g45/nzO3zPcw47WCWRb6CNKr4wwWKb+ACXOMQZulHf4BFPmOEOS9griK/QQR0fOa/jBPsYYlWGfYrrLde8wUuq2AvMlPfyzdXEIXOMZMMa4b2sKSW+xwVuY31IoZZhL9CXzaQf8Z+xx3jGcazj/2C/YSB730HEv9p54H1iHft1xJuo/1itIJ4GZitBM80nip+kgiM0S8RzvAbB7vYNDF84pVq4630AAAAASUVORK5CYII=")));
        resetBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADqSURBVCiRxdJPK4RhFAXwnzfvwkyKFVlZjrIVZeUrWAqRtZLim4yPYcXSVvEBxsKfZsdsFKKMwuK5b73xDDtO3Z665znn3k6X/8JQpleghXlM4g7nuMD7T2YN7KKLa5zG28Ve8FkU2METNtCMfhPreAyDIidu4QabA8zXYoPZHDmORYwMEDdwha2qMVwj+7jEaFQfD/gI/gU9KUS+7L+Co6hDLGUmT0jpfxNPYS7qBMe1qbCMEmc5cYU3KZiyNnEVB2ijU32sH8k+xnCP7TDpxaplCNt4zomn4/MrZrAghXMrXVjHLxf2d/gEBRkwP0IFdIMAAAAASUVORK5CYII=")));
        // Must come after keyHelper is created, because the icon depends on the PANEL_LOCK token
        // read through it.
        updateLockIcon();

        assignTooltips();
        setValidatiors();
        // Needs mLCDFile, which is constructed above, because the menu entries come from its glass
        // map.
        populateLCDBoardMenu();

        //Initial state
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
    }

    /**
     * Adds one menu item per key of the glass map. The shown name replaces underscores with
     * spaces, so a key "A_B" appears as "A B", while the final loop variable keeps the raw key for
     * the lookup at click time. An empty map leaves the menu with no items.
     */
    private void populateLCDBoardMenu() {
        if (!mLCDFile.getLcdGlassMap().isEmpty()) {
            for (final String lcdBoardName : mLCDFile.getLcdGlassMap().keySet()) {
                String displayName = lcdBoardName.replace("_", " ");
                MenuItem mi = new MenuItem(displayName);
                lcdBoardMenu.getItems().add(mi);
                mi.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent e) {
                        // Inside the anonymous handler, this.getClass() is the anonymous class,
                        // but the leading slash makes the path absolute from the classpath root,
                        // so the lookup does not depend on that class's package. The file name is
                        // the map value appended to the fixed assets folder.
                        InputStream input = this.getClass().getResourceAsStream("/com/microchip/mcc/mcu8/"
                                + "modules/lcd_digital/assets/Micro_supported_LCD_glass/".concat(mLCDFile.getLcdGlassMap().get(lcdBoardName)));
                        mLCDFile.loadLCDFile(input);
                    }
                });
            }
        }
    }

    private void setValidatiors() {
        setValidator(lbFrameFreq, new FrequencyValidator());
    }

    private void assignTooltips() {
        addSymbol.setTooltip(new Tooltip("Add symbols to the LCD Panel"));
        lockBtn.setTooltip(new Tooltip("Lock inhibits drag and resize of symbols\nOnly SEG/COM selection allowed"));
        duplicateBtn.setTooltip(new Tooltip("Duplicate selected symbol"));
        deleteBtn.setTooltip(new Tooltip("Delete selected symbol from panel\nSEG/COM mapping will also be removed"));
        resetBtn.setTooltip(new Tooltip("Remove all symbols from panel\nAll SEG/COM mapping will be removed"));
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
    }

    /**
     * Loads the view from LCDView.fxml through BaseViewer using the given class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_RESOURCE_XML), cl);
    }

    // File Handlers
    @FXML
    public void onExportScreenshot(ActionEvent event) {
        // Each file action delegates to the handler that owns the related widget; this class keeps
        // no file or print state of its own.
        mLCDPanel.launchImageExport();
    }

    @FXML
    public void onImportLCDDesign(ActionEvent event) {
        mLCDFile.importLCDDesign();
    }

    @FXML
    public void onExportLCDDesign(ActionEvent event) {
        mLCDFile.exportLCDDesign();
    }

    @FXML
    public void onPrintPanel(ActionEvent event) {
        mLCDPanel.launchPrinter();
    }

    @FXML
    public void onAddSymbol(ActionEvent event) {
        mSymbolLibrary.showDialog();
    }

    @FXML
    public void onAddExternal(ActionEvent event) {
        mExternalImageHandler.showDialog();
    }

    /**
     * Reads the setting's current alias from the token store and looks for an option with that
     * alias, ignoring case. The matching option's value is parsed with Integer.decode, so "0x02"
     * gives 2 and "3" gives 3. The result is -1 when the key is not a SettingKey or when no alias
     * matches, which includes a null stored value. A non-numeric option value makes Integer.decode
     * throw NumberFormatException.
     */
    private int getSettingSelectedOptionValue(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        int returnVal = -1;

        if (SettingKey.class.isAssignableFrom(key.getClass())) {
            List<Option> optionList = ((SettingKey) key).getSetting().getOptions();

            for (Option eachOption : optionList) {
                if (eachOption.getAlias().equalsIgnoreCase(value)) {
                    String optValue = eachOption.getValue();
                    returnVal = Integer.decode(optValue);
                    break;
                }
            }
        }
        return returnVal;
    }

    // Panel Control
    private void updateLockIcon() {
        // A PANEL_LOCK value of "enabled", in any case, selects the first icon; every other value,
        // null included, selects the second.
        String val = keyHelper.getStringValueForKey("CUST", "PANEL_LOCK");
        if ("enabled".equalsIgnoreCase(val)) {
            lockBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABGdBTUEAALGPC/xhBQAAAAlwSFlzAAAOwQAADsEBuJFr7QAAABp0RVh0U29mdHdhcmUAUGFpbnQuTkVUIHYzLjUuMTFH80I3AAABE0lEQVQ4T61SwUrEMBQM7NIK3YuUTRrTLeZg2y/wZiviTXA/QxT8jUI/QPyZxbsH/8KzV2FXW9+LUfJCCooOTHkzmZlT2TiOf+Lnx0Mcx/tJktzxJd8h4b6Poii1z98IDhRFMYPSayaynTpQz0i4t+it8tXcxgyCA3men0P4DcIbzvklcI234OJFKXVhYwbBgfKovBJLsQVurMXgfoCBAd5urGUQHKir+hoK72ma1tZieONAVVa31jIIDaD4CQ3+b+CL6LlsTprjtmlPfZ90iHBC+lA/dV037/t+prV+dN9IhwgnhJRSnslMtr5POkR4wSmSDhFeEH6cBfxYe75POkR4wSmSDhGMDW5wggPpuOL3HNkHpb5+Ydvj3x8AAAAASUVORK5CYII=")));
        } else {
            lockBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABGdBTUEAALGPC/xhBQAAAAlwSFlzAAAOwAAADsABataJCQAAABp0RVh0U29mdHdhcmUAUGFpbnQuTkVUIHYzLjUuMTFH80I3AAAA9UlEQVQ4T62STQrCMBCFA0or1I0Uk8ZUMAurtxDcCnoPwWsUegDxMsW9C2/h2q3gX50pDWSC9Qcd+GDey3uzCiuK4ieY7/udIAjWvMsvCOwbz/NCBvOsgJgpdyidIhFdVE8dENjP6PXjftMtGsyUO4SvEM4553Nggbvg4qiUmrlFg5lyF11xBvLKQ72FA/dkmCwr6+2BWxiG48pjuOOBUTJaVdbrA7YBg+ITyvnfAQN6n0A6RFghPdD7NE2bWZY1tNY7+410iLBCiJRyKiM5cX3SIcIJ1kE6RDhB+EztOI5brk86RDjBOkiHCCdYw510bPE9BXsANiu6iQKUS54AAAAASUVORK5CYII=")));
        }
    }

    @FXML
    public void onLock(ActionEvent event) {
        // The icon is not changed here; updateLockIcon runs from onLockChanged when the PANEL_LOCK
        // token changes.
        mLCDPanelData.toggleLock();
    }

    @FXML
    public void onDuplicate(ActionEvent event) {
        // Duplicate and delete act on whatever the model reports as selected; this view does no
        // check of its own first.
        mLCDPanelData.duplicateSymbol(mLCDPanelData.getSelectedSymbol());
    }

    @FXML
    public void onDelete(ActionEvent event) {
        mLCDPanelData.deleteSymbol(mLCDPanelData.getSelectedSymbol());
    }

    @FXML
    public void onReset(ActionEvent event) {
        mLCDPanel.resetPanel();
    }

    @FXML
    public void onSummary(ActionEvent event) {
        mSegComGrid.showSummmary();
    }

    @FXML
    public void onColorChange(ActionEvent event) {
        // Pad to eight hex digits so colours with a zero red channel keep their full value
        String colorHexVal = String.format("#%08x", backColorBtn.getValue().hashCode());
        // The panel's background style is set in onBackColorChange, not here.
        mLCDPanelData.updateBackColor(colorHexVal);
    }

    @MCCOnChangeFunction(custom = "CUST_BACK_COLOR")
    public void onBackColorChange(ITokenKey key) {
        // Applied only when the value starts with "#"; an empty string or any other form leaves
        // both the picker and the panel unchanged. Color.web parses the same string that goes into
        // the style, so "#ff0000ff" gives opaque red in both.
        String colorVal = (String) tokenStore.getValue(key);

        if (!colorVal.isEmpty() && colorVal.indexOf("#") == 0) {
            backColorBtn.setValue(Color.web(colorVal));
            lcdPanel.setStyle("-fx-background-color: " + colorVal);
        }
    }

    // Hardware and Timer Clock Control
    @MCCOnChangeFunction(registerAlias = "LCDCON", settingAlias = "LCDEN")
    public void onLCDEnable(ITokenKey key) {

        //Disable all following control if LCDEN is disabled
        String val = keyHelper.getStringValueForKey("SET", "LCDEN");

        // Enabling LCDEN turns on the general, internal-reference and voltage panes, while the
        // design pane depends on LMUX. Disabling it turns off all four panes and shows the empty
        // placeholder text.
        if ("enabled".equalsIgnoreCase(val)) {
            genSettingsPane.setDisable(false);
            internalRefPane.setDisable(false);
            voltageConPane.setDisable(false);

            // A non-zero LMUX option value opens the design pane and hides the placeholder text;
            // 0, static mode, keeps the pane disabled and shows the empty text.
            if (keyHelper.getOptionValueForKey("SET", "LMUX") != 0) {
                lcdDesignPane.setDisable(false);
                lcdPanelText.setVisible(false);
            } else {
                //Static Mode [LMUX == 0]
                lcdDesignPane.setDisable(true);
                lcdPanelText.setVisible(true);
                lcdPanelText.setText("");
            }

        } else {
            genSettingsPane.setDisable(true);
            lcdDesignPane.setDisable(true);
            internalRefPane.setDisable(true);
            voltageConPane.setDisable(true);
            lcdPanelText.setVisible(true);
            lcdPanelText.setText("");
        }
    }

    @MCCOnChangeFunction(registerAlias = "LCDCON", settingAlias = "LMUX")
    public void handleMuxChange(ITokenKey key) {
        // An unmatched LMUX value gives -1, which falls to the default branch and enables the
        // design pane when the LCD is enabled. Only option value 0 is treated as static mode.
        int optValue = getSettingSelectedOptionValue(key);

        // Value 0 disables the design pane whatever LCDEN is. Any other value reruns onLCDEnable,
        // which ignores the passed key and rereads LCDEN, so with LCDEN disabled every pane stays
        // disabled even when LMUX is not 0.
        switch (optValue) {
            case 0:
                lcdDesignPane.setDisable(true);
                lcdPanelText.setVisible(true);
                lcdPanelText.setText("");
                break;
            default:
                onLCDEnable(key);
        }
    }

    // Timing Generation & LCD Bias Control
    @MCCOnChangeFunction(registerAlias = "LCDPS", settingAlias = "WFT")
    public void handleWaveformValue(ITokenKey key) {
        // Only the exact strings "Type-A waveform" and "Type-B waveform" select an LRLAT option
        // list; any other value leaves itemList empty, so the interval combo is emptied.
        String waveformType = (String) tokenStore.getValue(key);
        List<String> itemList = new ArrayList<>();

        switch (waveformType) {
            case "Type-A waveform":
                itemList = keyHelper.getOptionListForKey("SET", "LRLAT", "Type-A waveform");
                break;
            case "Type-B waveform":
                itemList = keyHelper.getOptionListForKey("SET", "LRLAT", "Type-B waveform");
                break;
            default:
        }
        // The items are replaced before the stored LRLAT value is reselected, because selecting by
        // value only matches an item already in the list.
        safeSetItems(cmbTimeIntervalCustom, itemList);
        safeSetValue(cmbTimeIntervalCustom, itemList);

        cmbTimeIntervalCustom.getSelectionModel().select(keyHelper.getStringValueForKey("SET", "LRLAT"));
    }

    @MCCOnChangeFunction(registerAlias = "LCDVCON1", settingAlias = "EN5V")
    public void handle5VRangeEnableBit(ITokenKey key) {
        // The comparison is exact and case-sensitive: only "disabled" picks the EN5V-disabled bias
        // list, and any other value, null included, picks the EN5V-enabled list.
        String value5V = keyHelper.getStringValueForKey("SET", "EN5V");
        List<String> itemList;
        if ("disabled".equals(value5V)) {
            itemList = keyHelper.getOptionListForKey("SET", "BIAS", "EN5V-disabled");
        } else {
            itemList = keyHelper.getOptionListForKey("SET", "BIAS", "EN5V-enabled");
        }
        // Only the items are replaced; unlike handleWaveformValue, no stored BIAS value is
        // reselected here.
        safeSetItems(cmbBias, itemList);
    }

    @MCCOnChangeFunction(custom = "PANEL_LOCK")
    public void onLockChanged(ITokenKey key) {
        // The icon is refreshed first, then STORE_UPDATED is published so the handlers listening
        // for it update after the lock change.
        updateLockIcon();
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
    }

}
