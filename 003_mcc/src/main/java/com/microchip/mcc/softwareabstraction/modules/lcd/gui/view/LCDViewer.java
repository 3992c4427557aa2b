/*
 * Builds the LCD module's configuration screen. It loads its layout from an FXML resource and
 * wires six handler objects to one shared model and one notifier, both taken from the module's
 * controller. It fills the clock, frame-frequency, multiplex, bias and contrast comboboxes from
 * LCDController. Token changes arrive through changeDisplay or the annotated change functions and
 * are dispatched by key name to refresh dependent choices, the lock icon or the panel background.
 * Toolbar and menu actions either call a handler or edit the shared model directly. initialiseView
 * must run before any action or change method, because those methods use the controller reference
 * and the handlers it sets up.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd.gui.view;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.softwareabstraction.modules.lcd.LCDController;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.factories.ImageFactory;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers.ExternalImageHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers.LCDFileHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers.LCDPanelHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers.SegComGridHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers.SegComPanelHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.handlers.SymbolLibraryHandler;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.IObservable;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.helpers.ntf.Subjects;
import com.microchip.mcc.softwareabstraction.modules.lcd.gui.model.LCDModelData;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.CustomKeyHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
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

public class LCDViewer extends BaseViewer {

    /**
     * Resolved relative to this class's package, so the FXML file must sit beside the class;
     * getResource returns null if it is missing.
     */
    private static final URL FXML_RESOURCE_XML = LCDViewer.class.getResource("LCDView.fxml");
    /**
     * The six handlers are created in initUI and stay null until initialiseView has run, so any
     * action fired earlier would fail on them.
     */
    private LCDPanelHandler mLCDPanel;
    private SegComPanelHandler mSegComPanel;
    private SymbolLibraryHandler mSymbolLibrary;
    private SegComGridHandler mSegComGrid;
    private LCDFileHandler mLCDFile;
    private ExternalImageHandler mExternalImageHandler;
    /**
     * Cast from the inherited controller in initialiseView; the combobox refresh methods read all
     * their option lists through it.
     */
    private LCDController lcdController;
    private LCDModelData mLCDPanelData;
    /**
     * Notifier shared with every handler; initUI and onLockChanged publish subject names on it so
     * the handlers redraw from the shared model.
     */
    private IObservable mObservable;
    /**
     * Reads token values by name; it is built first in initUI because updateLockIcon already needs
     * it there.
     */
    private CustomKeyHelper keyHelper;

    /**
     * Each help-map annotation links the control to a help topic id, and the two SEG/COM controls
     * share one topic.
     */
    @MCCHelpMap(helpTopicMapId = "mcu16_LCD_basic_configuration_settings")
    @FXML
    public TitledPane titlePaneBasicConfigSettings;

    @MCCHelpMap(helpTopicMapId = "mcu16_LCD_bias_control_settings")
    @FXML
    public TitledPane titlePaneBiasControlSettings;

    @MCCHelpMap(helpTopicMapId = "mcu16_LCD_table_mapping")
    @FXML
    public ScrollPane scrollPaneSegCom;

    @MCCHelpMap(helpTopicMapId = "mcu16_LCD_table_mapping")
    @FXML
    public ToolBar toolbarSegCom;

    /**
     * The token name matches a case in handleOnKeyChangeEvent, so a new clock source reloads the
     * frame-frequency list.
     */
    @MCCCustomToken("CLOCK_SOURCE")
    @FXML
    public ComboBox<String> cmbxClockSource;

    @MCCCustomToken("FRAME_FREQUENCY")
    @FXML
    public ComboBox<String> cmbxFrameFreq;

    /**
     * A change to this token reloads both the bias-mode list and the frame frequencies in
     * onMultiplexModeChange.
     */
    @MCCCustomToken("MULTIPLEX_MODE")
    @FXML
    public ComboBox<String> cmbxMultiplexMode;

    /**
     * Its items depend on the multiplex mode: the default mode's list at start-up, and the
     * selected mode's list after each change.
     */
    @MCCCustomToken("BIAS_MODE")
    public ComboBox<String> cmbxBiasMode;

    /**
     * The chosen value decides in onBiasControlChange whether the contrast-level combobox is
     * usable.
     */
    @MCCCustomToken("BIAS_CONTROL")
    public ComboBox<String> cmbxBiasControl;

    /**
     * Disabled together with its label whenever the bias control is "External Resistor Ladder".
     */
    @MCCCustomToken("CONTRAST_LEVEL")
    public ComboBox<String> cmbxContrasLevel;

    @FXML
    public ComboBox<String> cmbxSegmet;

    @FXML
    public ComboBox<String> cmbxCom;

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
    public GridPane segcomGrid;

    @FXML
    public GridPane gpHardwareSettings;

    @FXML
    public Label lblInternalResistorLadder;

    @FXML
    public Label lblFrameFrequency;

    @FXML
    public Label lblMinFrameFreq;

    @FXML
    public Label lblMaxFrameFreq;

    @MCCCustomToken("MAXIMUM_PIXELS")
    public Label lblMaximumPixels;

    @FXML
    public GridPane gpTimerClock;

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

    @FXML
    public Label oldMacroLbl;

    @FXML
    public TextField oldMacro;

    @MCCCustomToken("CUST_AVAIL_PIXELS")
    @FXML
    public Label lbPixels;

    /**
     * Its value goes through colorToHex before reaching the model, and onBackColorChange copies
     * stored "#" values back into it.
     */
    @FXML
    public ColorPicker backColorBtn;

    @Override
    protected void initialiseView() {
        // This assignment must come before initUI, since updateComboboxOptions reads every option
        // list through lcdController.
        lcdController = (LCDController) controller;
        // initialises all the views and fills the comboboxes
        initUI();
    }

    @Override
    public void changeDisplay(ITokenKey key) {
        // A null key is ignored rather than dispatched.
        if (null != key) {
            handleOnKeyChangeEvent(key);
        }
    }

    private void handleOnKeyChangeEvent(ITokenKey key) {
        String keyName = key.getName();
        // Only the five listed key names cause an update; any other key falls through to default
        // and changes nothing.
        switch (keyName) {
            case "CLOCK_SOURCE":
            case "FRAME_FREQUENCY":
                // Clock source and frame frequency share one path, which only reloads the
                // frame-frequency list when the key has a value.
                onClockSourceChange(key);
                break;
            case "CUST_BACK_COLOR":
                // The handler is given the key looked up by name from the custom token manager,
                // not the key that was passed in.
                onBackColorChange(((CustomTokenManager) getTokenManager()).getCustomKeyForName("CUST_BACK_COLOR"));
                break;
            case "MULTIPLEX_MODE":
                onMultiplexModeChange(key);
                break;
            case "BIAS_CONTROL":
                onBiasControlChange(key);
                break;
            case "PANEL_LOCK":
                onLockChanged(key);
                break;
            default:
                break;
        }
    }

    private void initUI() {
        // Must exist before updateLockIcon runs below.
        keyHelper = new CustomKeyHelper((CustomTokenManager) getTokenManager());
        //Get observeable from Controller
        mObservable = ((LCDController) getModule().getController()).getObservable();

        //Get LCD Panel model data from Controller
        mLCDPanelData = ((LCDController) getModule().getController()).getLCDModeldata();

        //Initiate LCD Panel Handler
        mLCDPanel = new LCDPanelHandler();
        // The LCD panel handler, file handler and external image handler all draw into the same
        // lcdPanel pane, while the symbol library gets no root panel.
        mLCDPanel.setRootPanel(lcdPanel);
        mLCDPanel.setObservervable(mObservable);
        // Every handler receives the same observable and model instance, so an edit made through
        // one is seen by the others.
        mLCDPanel.setModel(mLCDPanelData);

        //Initiate SegComPanelHandler
        mSegComPanel = new SegComPanelHandler();
        mSegComPanel.setRootPanel(segComToolbar);
        mSegComPanel.setObservervable(mObservable);
        mSegComPanel.setModel(mLCDPanelData);

        //Initiate SegComGridHandler
        mSegComGrid = new SegComGridHandler();
        mSegComGrid.setRootPanel(segcomGrid);
        mSegComGrid.setObservervable(mObservable);
        mSegComGrid.setModel(mLCDPanelData);

        //Initialise SymbolLibraryHandler
        mSymbolLibrary = new SymbolLibraryHandler();
        mSymbolLibrary.setObservervable(mObservable);
        mSymbolLibrary.setModel(mLCDPanelData);

        //Initialise LCDFileHandler
        mLCDFile = new LCDFileHandler();
        mLCDFile.setRootPanel(lcdPanel);
        mLCDFile.setObservervable(mObservable);
        mLCDFile.setModel(mLCDPanelData);

        //Initialise ExternalImageHandler
        mExternalImageHandler = new ExternalImageHandler();
        mExternalImageHandler.setRootPanel(lcdPanel);
        mExternalImageHandler.setObservervable(mObservable);
        mExternalImageHandler.setModel(mLCDPanelData);

        //Set images for buttons
        duplicateBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADCSURBVCiR1dIhbkJBFIXh7zWIhmAwCEwRVXhEEwJJd4CCDbAIlkAFKyBpF4CpYBEIHKY7qECUEBIEBATvhZeBQTzXI+bmnpn/iDs3cVEd73gW1zQ0krR+oYvfB/BbaJTS+oIZPlBG5Q5cwwlb7PNwgh2OGKdhMS0xwrYUXDTRxzACNjDAJ5YhnPU3w0nVQg9PsqOo/imcDWiOn6LwxGUBOkXgY+DXIu+rrist/Oc1NviOwGUc8Cefkgtr4zUCn7DCAs7JwBxfxwAXZQAAAABJRU5ErkJggg==")));
        deleteBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADeSURBVCiRpdK/SoJRGMfxj2aDNLhqNEQIzU265QV4BYXdRVcRdBfNdQXObWGDEAguYTY0OAg6lA3vQ7y8vMcKH3g45/nzO3zPcw47WCWRb6CNKr4wwWKb+ACXOMQZulHf4BFPmOEOS9griK/QQR0fOa/jBPsYYlWGfYrrLde8wUuq2AvMlPfyzdXEIXOMZMMa4b2sKSW+xwVuY31IoZZhL9CXzaQf8Z+xx3jGcazj/2C/YSB730HEv9p54H1iHft1xJuo/1itIJ4GZitBM80nip+kgiM0S8RzvAbB7vYNDF84pVq4630AAAAASUVORK5CYII=")));
        resetBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADqSURBVCiRxdJPK4RhFAXwnzfvwkyKFVlZjrIVZeUrWAqRtZLim4yPYcXSVvEBxsKfZsdsFKKMwuK5b73xDDtO3Z665znn3k6X/8JQpleghXlM4g7nuMD7T2YN7KKLa5zG28Ve8FkU2METNtCMfhPreAyDIidu4QabA8zXYoPZHDmORYwMEDdwha2qMVwj+7jEaFQfD/gI/gU9KUS+7L+Co6hDLGUmT0jpfxNPYS7qBMe1qbCMEmc5cYU3KZiyNnEVB2ijU32sH8k+xnCP7TDpxaplCNt4zomn4/MrZrAghXMrXVjHLxf2d/gEBRkwP0IFdIMAAAAASUVORK5CYII=")));

        //Set lock button icon 
        updateLockIcon();

        //Assign tooltips
        assignTooltips();

        //set input frequency validators to the controllers
        setValidators();
        //update combobox options
        updateComboboxOptions();

        //Update GUI components 
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
        // These notifications come after all handlers are registered and the comboboxes are
        // filled, so every handler draws once from the current model.
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());

    }

    private void setValidators() {
        // Frame-frequency entries are checked as frequencies in hertz.
        FrequencyValidator inputFreqValidator = new FrequencyValidator();
        inputFreqValidator.setUnits(FrequencyValidator.FreqUnits.Hz);
        setValidator(cmbxFrameFreq, inputFreqValidator);
    }

    private void populateLCDBoardMenu() {
        // An empty glass map adds no menu items.
        if (!mLCDFile.getLcdGlassMap().isEmpty()) {
            for (String lcdBoardName : mLCDFile.getLcdGlassMap().keySet()) {
                // Underscores only change the shown label; the lookup below still uses the
                // original key.
                String displayName = lcdBoardName.replace("_", " ");
                MenuItem mi = new MenuItem(displayName);
                lcdBoardMenu.getItems().add(mi);
                mi.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent e) {
                        // The map value for the chosen board is appended to the fixed resource
                        // folder, and the stream is handed to the file handler to load that
                        // design.
                        InputStream input = this.getClass().getResourceAsStream("/com/microchip/mcc/softwareabstraction/modules/lcd/assets/Micro_supported_LCD_glass/".concat(mLCDFile.getLcdGlassMap().get(lcdBoardName)));
                        mLCDFile.loadLCDFile(input);
                    }
                });
            }
        }
    }

    private void assignTooltips() {
        addSymbol.setTooltip(new Tooltip("Add symbols to the LCD Panel"));
        lockBtn.setTooltip(new Tooltip("Lock inhibits drag and resize of symbols\nOnly SEG/COM selection allowed"));
        duplicateBtn.setTooltip(new Tooltip("Duplicate selected symbol"));
        deleteBtn.setTooltip(new Tooltip("Delete selected symbol from panel\nSEG/COM mapping will also be removed"));
        resetBtn.setTooltip(new Tooltip("Remove all symbols from panel\nAll SEG/COM mapping will be removed"));
        userMacro.setTooltip(new Tooltip("Spaces and special characters except \"_\" are not allowed"));
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
    }

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The module argument is not used here; the viewer is built from the FXML loader and the
        // given class loader.
        return BaseViewer.createViewer(new FXMLLoader(FXML_RESOURCE_XML), cl);
    }

    @FXML
    public void onExportScreenshot(ActionEvent event) {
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

    private void updateLockIcon() {
        // Any value other than "enabled" (any case), including a missing one, shows the unlocked
        // icon.
        String val = keyHelper.getKeyValueFromTs("PANEL_LOCK");
        if ("enabled".equalsIgnoreCase(val)) {
            lockBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABGdBTUEAALGPC/xhBQAAAAlwSFlzAAAOwQAADsEBuJFr7QAAABp0RVh0U29mdHdhcmUAUGFpbnQuTkVUIHYzLjUuMTFH80I3AAABE0lEQVQ4T61SwUrEMBQM7NIK3YuUTRrTLeZg2y/wZiviTXA/QxT8jUI/QPyZxbsH/8KzV2FXW9+LUfJCCooOTHkzmZlT2TiOf+Lnx0Mcx/tJktzxJd8h4b6Poii1z98IDhRFMYPSayaynTpQz0i4t+it8tXcxgyCA3men0P4DcIbzvklcI234OJFKXVhYwbBgfKovBJLsQVurMXgfoCBAd5urGUQHKir+hoK72ma1tZieONAVVa31jIIDaD4CQ3+b+CL6LlsTprjtmlPfZ90iHBC+lA/dV037/t+prV+dN9IhwgnhJRSnslMtr5POkR4wSmSDhFeEH6cBfxYe75POkR4wSmSDhGMDW5wggPpuOL3HNkHpb5+Ydvj3x8AAAAASUVORK5CYII=")));
        } else {
            lockBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABGdBTUEAALGPC/xhBQAAAAlwSFlzAAAOwAAADsABataJCQAAABp0RVh0U29mdHdhcmUAUGFpbnQuTkVUIHYzLjUuMTFH80I3AAAA9UlEQVQ4T62STQrCMBCFA0or1I0Uk8ZUMAurtxDcCnoPwWsUegDxMsW9C2/h2q3gX50pDWSC9Qcd+GDey3uzCiuK4ieY7/udIAjWvMsvCOwbz/NCBvOsgJgpdyidIhFdVE8dENjP6PXjftMtGsyUO4SvEM4553Nggbvg4qiUmrlFg5lyF11xBvLKQ72FA/dkmCwr6+2BWxiG48pjuOOBUTJaVdbrA7YBg+ITyvnfAQN6n0A6RFghPdD7NE2bWZY1tNY7+410iLBCiJRyKiM5cX3SIcIJ1kE6RDhB+EztOI5brk86RDjBOkiHCCdYw510bPE9BXsANiu6iQKUS54AAAAASUVORK5CYII=")));
        }
    }

    @FXML
    public void onLock(ActionEvent event) {
        // The button only flips the lock in the model; the icon changes later in onLockChanged
        // when the PANEL_LOCK token changes.
        mLCDPanelData.toggleLock();
    }

    @FXML
    public void onDuplicate(ActionEvent event) {
        // Both duplicate and delete act on whatever symbol the model reports as selected.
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
        // The picker's colour is turned into a "#RRGGBB"-style string before it reaches the model.
        mLCDPanelData.updateBackColor(colorToHex(backColorBtn.getValue()));
    }

    @MCCOnChangeFunction(custom = "CUST_BACK_COLOR")
    public void onBackColorChange(ITokenKey key) {
        // Only values that start with "#" are applied, so an empty or other string leaves the
        // picker and background unchanged.
        if (tokenStore.hasKey(key)) {
            String colorVal = (String) tokenStore.getValue(key);
            if (!colorVal.isEmpty() && colorVal.indexOf("#") == 0) {
                backColorBtn.setValue(Color.web(colorVal));
                // The same colour string is used both for the picker and as the panel's CSS
                // background.
                lcdPanel.setStyle("-fx-background-color: " + colorVal);
            }
        }
    }

    @MCCOnChangeFunction(custom = "PANEL_LOCK")
    public void onLockChanged(ITokenKey key) {
        updateLockIcon();
        // Republishing STORE_UPDATED lets the handlers apply the new lock state to drag and
        // resize.
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
    }

    public void onClockSourceChange(ITokenKey key) {
        // The new value itself is not read; the controller supplies the frequencies that match the
        // current settings.
        if (tokenStore.hasValue(key)) {
            updateFrameFrequencies();
        }
    }

    public void onMultiplexModeChange(ITokenKey key) {
        //update Bias and Frame frequencies according to Multiplex Mode
        if (tokenStore.hasValue(key) && null != tokenStore.getValue(key)) {
            String value = (String) tokenStore.getValue(key);
            // Bias modes are refilled before frame frequencies, and only the bias list depends on
            // the passed multiplex value.
            updateBiasModes(lcdController.getBiasModes(value));
            updateFrameFrequencies();
        }
    }

    public void onBiasControlChange(ITokenKey key) {
        if (tokenStore.hasValue(key) && null != tokenStore.getValue(key)) {
            String keyValue = (String) tokenStore.getValue(key);
            // The match is exact and case-sensitive, so any other text, including a different
            // case, enables the contrast controls.
            if (keyValue.equals("External Resistor Ladder")) {
                cmbxContrasLevel.setDisable(true);
                lblInternalResistorLadder.setDisable(true);
            } else {
                cmbxContrasLevel.setDisable(false);
                lblInternalResistorLadder.setDisable(false);
            }
        }
    }

    private void updateComboboxOptions() {
        // The order follows the layout; each step replaces one combobox's items from the
        // controller.
        updateClockSource();
        updateFrameFrequencies();
        updateMultiplexMode();
        updateBiasModes();
        updateBiasControls();
        updateContrastLevels();
    }

    private void updateClockSource() {
        List<String> clkOptions = lcdController.getClockSourceOptions().stream().collect(Collectors.toList());
        safeSetItems(cmbxClockSource, clkOptions);
    }

    private void updateFrameFrequencies() {
        List<String> frameFreqs = lcdController.getFrameFrequencies().stream().collect(Collectors.toList());
        // Sorted by numeric value rather than as text, so "100" follows "50".
        sortNumbersInString(frameFreqs);
        safeSetItems(cmbxFrameFreq, frameFreqs);
        // An empty list disables the combobox and its three labels, and a later non-empty list
        // enables them again.
        if (frameFreqs.isEmpty()) {
            disableFrameFreqControls(true);
        } else {
            disableFrameFreqControls(false);
        }
    }

    private void updateMultiplexMode() {
        Map<String, List<String>> multiplexModes = lcdController.getMultiplexOptions();
        List<String> muxModes = new ArrayList<>();
        // Only the map keys are kept as the mode names; the lists stored under them are not used
        // here.
        multiplexModes.entrySet().stream().map((entry) -> entry.getKey()).forEachOrdered((muxMode) -> {
            muxModes.add(muxMode);
        });
        // Sorted as text, so the order does not depend on the map's iteration order.
        Collections.sort(muxModes);
        safeSetItems(cmbxMultiplexMode, muxModes);
    }

    private void updateBiasModes() {
        //fill bias modes according to the default multiplex mode
        String defMuxMod = lcdController.getDefaultMultiplexMode();
        safeSetItems(cmbxBiasMode, lcdController.getBiasModes(defMuxMod));
    }

    private void updateBiasModes(List<String> biasModes) {
        safeSetItems(cmbxBiasMode, biasModes);
    }

    private void updateBiasControls() {
        List<String> bialsControls = lcdController.getBiasControls().stream().collect(Collectors.toList());
        safeSetItems(cmbxBiasControl, bialsControls);
    }

    private void updateContrastLevels() {
        List<String> contrastLevels = lcdController.getContrastLevels().stream().collect(Collectors.toList());
        // A plain text sort, so for example "10" is placed before "2".
        Collections.sort(contrastLevels);
        safeSetItems(cmbxContrasLevel, contrastLevels);
    }

    private void disableFrameFreqControls(boolean isDisabled) {
        cmbxFrameFreq.setDisable(isDisabled);
        lblFrameFrequency.setDisable(isDisabled);
        lblMinFrameFreq.setDisable(isDisabled);
        lblMaxFrameFreq.setDisable(isDisabled);
    }

    /**
     * Converts provided color to a hex string
     */
    private String colorToHex(Color color) {
        // The hex digits come from the colour's hashCode rather than from reading its components
        // separately.
        String hashHex = Integer.toHexString(color.hashCode()).toUpperCase();
        String rgbHex;
        // Only the last two digits are dropped and the rest is left-padded with zeros to six; for
        // example a hash of "ABCDE" gives "000ABC", and "FF8000FF" gives "FF8000".
        switch (hashHex.length()) {
            // A one- or two-digit hash leaves nothing once the last two digits are dropped, so the
            // result is black, "#000000".
            case 1:
            case 2:
                rgbHex = "000000";
                break;
            case 3:
                rgbHex = String.format("00000%s", hashHex.substring(0, 1));
                break;
            case 4:
                rgbHex = String.format("0000%s", hashHex.substring(0, 2));
                break;
            case 5:
                rgbHex = String.format("000%s", hashHex.substring(0, 3));
                break;
            case 6:
                rgbHex = String.format("00%s", hashHex.substring(0, 4));
                break;
            case 7:
                rgbHex = String.format("0%s", hashHex.substring(0, 5));
                break;
            default:
                // Eight digits, which includes every negative hash, keep exactly the first six.
                rgbHex = hashHex.substring(0, 6);
                break;
        }
        return "#" + rgbHex;
    }

    private void sortNumbersInString(List<String> numbersList) {

        Collections.sort(numbersList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Values are compared as doubles, so "9.5" sorts before "10".
                return Double.compare(extractDouble(o1), extractDouble(o2));
            }

            double extractDouble(String s) {
                // An empty string counts as 0 and sorts first; text that is not a number makes
                // Double.parseDouble throw NumberFormatException, which stops the sort.
                return s.isEmpty() ? 0 : Double.parseDouble(s);
            }
        });

    }
}
