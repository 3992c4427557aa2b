/*
 * Builds the JavaFX configuration view for a segment LCD peripheral. The FXML-injected controls
 * are tied to device register settings and custom tokens by annotations, and the methods marked
 * @MCCOnChangeFunction keep dependent controls in step when those tokens change. initUI takes an
 * observable and a model from the module's controller and shares both with six handlers (panel,
 * SEG/COM toolbar and grid, symbol library, design file, external images). Toolbar and menu
 * actions either forward to those handlers or change the model directly, and notifications on the
 * shared observable tell the handlers to redraw.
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
import com.microchip.mcc.core.util.FrequencyValidator;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.modules.lcd_digital.LCDLegacyController;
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
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class LCDLegacyViewer extends BasePeripheralViewer {
    /**
     * Resolved once when the class loads, relative to this class's package; Class.getResource
     * returns null if the FXML is not on the classpath.
     */
    private static final URL FXML_RESOURCE_XML =  LCDLegacyViewer.class.getResource("LCDLegacyView.fxml");
    private LCDPanelHandler mLCDPanel;
    private SegComPanelHandler mSegComPanel;
    private SymbolLibraryHandler mSymbolLibrary;
    private SegComGridHandler  mSegComGrid;
    private LCDFileHandler mLCDFile;
    private ExternalImageHandler mExternalImageHandler;
    /**
     * Model obtained from the controller in initUI; the same instance goes to every handler, so a
     * change made through one handler is seen by the others.
     */
    private LCDModelData mLCDPanelData;
    /**
     * Notification hub obtained from the controller; all handlers are registered on it, and this
     * viewer calls notifyUpdate with Subjects names to make them refresh.
     */
    private IObservable mObservable;
    private KeyHelper keyHelper;
    @FXML public SplitMenuButton addSymbol;
    @FXML public Menu            lcdBoardMenu;
    @FXML public Pane            lcdPanel;
    @FXML public ToolBar segComToolbar;
    @FXML public TextField  userMacro;
    @FXML public Label      postMacro;
    @FXML public ComboBox<?>   segL;
    @FXML public ComboBox<?>   comL;
    @FXML public GridPane  segcomGrid;
    public GridPane        biasGp;
    @FXML public GridPane gpHardwareSettings;
    @MCCSettingToken(registerAlias="LCDCON",settingAlias="LCDEN")
    @FXML public CheckBox  enableLCD;
    @FXML public GridPane gpTimerClock;
    @MCCSettingToken(registerAlias="LCDCON",settingAlias="CS")
    @FXML public ComboBox<?>   cmbClockSource;
    @MCCSettingToken(registerAlias="LCDPS",settingAlias="LP")
    @FXML public ComboBox<?>   cmbPrescaler;
   @MCCSettingToken(registerAlias="LCDI",settingAlias="enable")
    @FXML public CheckBox  enableInterrupt;
    @MCCSettingToken(registerAlias="LCDCON",settingAlias="SLPEN")
    @FXML public CheckBox  enableSleepMode;
    @MCCSettingToken(registerAlias="LCDPS",settingAlias="WFT")
    @FXML public ComboBox<?>   cmbWaveformType;
     @MCCSettingToken(registerAlias="LCDCON",settingAlias="LMUX")
    @FXML public ComboBox<?>   cmbMultiplexMode;
     @FXML public Label   lbIntRefSource;
    /**
     * Bound to a custom token rather than a register field; setValidatiors attaches a
     * FrequencyValidator to this label.
     */
    @MCCCustomToken("CUSTOM_FRAME_FREQ")
    @FXML public Label   lbFrameFreq;
    @FXML public Button lockBtn;
    @FXML public Button resetBtn;
    @FXML public Button duplicateBtn;
    @FXML public Button deleteBtn;
    @FXML public TitledPane genSettingsPane;
    @FXML public TitledPane lcdDesignPane;
    @FXML public TitledPane internalRefPane;
    @FXML public TitledPane voltageConPane;

    @MCCSettingToken(registerAlias = "LCDRL", settingAlias = "LRLAP")
    @FXML public ComboBox<String> cmbTimePowerA;

    @MCCSettingToken(registerAlias = "LCDRL", settingAlias = "LRLBP")
    @FXML public ComboBox<String> cmbTimePowerB;

    /**
     * Its items are supplied by handleWaveformValue, so the offered intervals depend on the
     * waveform type selected in cmbWaveformType.
     */
    @MCCSettingToken(registerAlias = "LCDRL", settingAlias = "LRLAT")
    @FXML public ComboBox<String> cmbTimeIntervalCustom;

    @MCCSettingToken(settingAlias="LCDCST")
    @FXML public ComboBox<String> cmbContrast;

    @FXML public Label lcdPanelText;
    @FXML public Label oldMacroLbl;
    @FXML public TextField oldMacro;

    @MCCCustomToken("CUST_AVAIL_PIXELS")
    @FXML public Label lbPixels;

    @FXML public ColorPicker backColorBtn;

    /**
     * Carries no token annotation; its item list is rebuilt by handleMuxChange from the BIASMD
     * options for the current multiplex mode.
     */
    @FXML public ComboBox<String> cmbBiasModeCustom;

    @MCCSettingToken(registerAlias = "LCDREF",settingAlias="VLCD1PE")
    @FXML public CheckBox enableBias1Pin;

    @MCCSettingToken(registerAlias = "LCDREF",settingAlias="LCDIRS")
    @FXML public ComboBox<?> cmbInternalRef;

    @MCCSettingToken(registerAlias = "LCDREF",settingAlias="VLCD2PE")
    @FXML public CheckBox enableBias2Pin;

    @MCCSettingToken(registerAlias = "LCDREF",settingAlias="LCDIRE")
    @FXML public CheckBox enableInternalRef;

    @MCCSettingToken(settingAlias = "LCDIRI")
    @FXML public CheckBox chkIntRefIdleEnable;

    @MCCSettingToken(registerAlias = "LCDREF",settingAlias="VLCD3PE")
    @FXML public CheckBox enableBias3Pin;

    @Override
    protected void initialiseView() {
        // Runs all view setup through initUI.
        initUI();
    }

    private void initUI() {
        // Built first because updateLockIcon, called further down, reads the panel lock token
        // through it.
        keyHelper = new KeyHelper(getTokenManager());

        // The controller is cast to LCDLegacyController, so this viewer works only with modules
        // whose controller is of that type.
        mObservable = ((LCDLegacyController)getModule().getController()).getObservable();

        mLCDPanelData = ((LCDLegacyController)getModule().getController()).getLCDModeldata();

        mLCDPanel = new LCDPanelHandler();
        // Three handlers (panel, file and external image) use lcdPanel as their root, so they all
        // act on the same pane.
        mLCDPanel.setRootPanel(lcdPanel);
        mLCDPanel.setObservervable(mObservable);
        mLCDPanel.setModel(mLCDPanelData);

        mSegComPanel = new SegComPanelHandler();
        mSegComPanel.setRootPanel(segComToolbar);
        mSegComPanel.setObservervable(mObservable);
        mSegComPanel.setModel(mLCDPanelData);

        mSegComGrid = new SegComGridHandler();
        mSegComGrid.setRootPanel(segcomGrid);
        mSegComGrid.setObservervable(mObservable);
        mSegComGrid.setModel(mLCDPanelData);

        // The symbol library handler gets no root panel, only the shared observable and model.
        mSymbolLibrary = new SymbolLibraryHandler();
        mSymbolLibrary.setObservervable(mObservable);
        mSymbolLibrary.setModel(mLCDPanelData);

        // mLCDFile must exist before populateLCDBoardMenu runs, because that method reads its
        // glass map.
        mLCDFile = new LCDFileHandler();
        mLCDFile.setRootPanel(lcdPanel);
        mLCDFile.setObservervable(mObservable);
        mLCDFile.setModel(mLCDPanelData);

        mExternalImageHandler = new ExternalImageHandler();
        mExternalImageHandler.setRootPanel(lcdPanel);
        mExternalImageHandler.setObservervable(mObservable);
        mExternalImageHandler.setModel(mLCDPanelData);

        ///Load the icons

        duplicateBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADCSURBVCiR1dIhbkJBFIXh7zWIhmAwCEwRVXhEEwJJd4CCDbAIlkAFKyBpF4CpYBEIHKY7qECUEBIEBATvhZeBQTzXI+bmnpn/iDs3cVEd73gW1zQ0krR+oYvfB/BbaJTS+oIZPlBG5Q5cwwlb7PNwgh2OGKdhMS0xwrYUXDTRxzACNjDAJ5YhnPU3w0nVQg9PsqOo/imcDWiOn6LwxGUBOkXgY+DXIu+rrist/Oc1NviOwGUc8Cefkgtr4zUCn7DCAs7JwBxfxwAXZQAAAABJRU5ErkJggg==")));
        deleteBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADeSURBVCiRpdK/SoJRGMfxj2aDNLhqNEQIzU265QV4BYXdRVcRdBfNdQXObWGDEAguYTY0OAg6lA3vQ7y8vMcKH3g45/nzO3zPcw47WCWRb6CNKr4wwWKb+ACXOMQZulHf4BFPmOEOS9griK/QQR0fOa/jBPsYYlWGfYrrLde8wUuq2AvMlPfyzdXEIXOMZMMa4b2sKSW+xwVuY31IoZZhL9CXzaQf8Z+xx3jGcazj/2C/YSB730HEv9p54H1iHft1xJuo/1itIJ4GZitBM80nip+kgiM0S8RzvAbB7vYNDF84pVq4630AAAAASUVORK5CYII=")));
        resetBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAAA8AAAAPCAYAAAA71pVKAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAN1wAADdcBQiibeAAAABl0RVh0U29mdHdhcmUAd3d3Lmlua3NjYXBlLm9yZ5vuPBoAAADqSURBVCiRxdJPK4RhFAXwnzfvwkyKFVlZjrIVZeUrWAqRtZLim4yPYcXSVvEBxsKfZsdsFKKMwuK5b73xDDtO3Z665znn3k6X/8JQpleghXlM4g7nuMD7T2YN7KKLa5zG28Ve8FkU2METNtCMfhPreAyDIidu4QabA8zXYoPZHDmORYwMEDdwha2qMVwj+7jEaFQfD/gI/gU9KUS+7L+Co6hDLGUmT0jpfxNPYS7qBMe1qbCMEmc5cYU3KZiyNnEVB2ijU32sH8k+xnCP7TDpxaplCNt4zomn4/MrZrAghXMrXVjHLxf2d/gEBRkwP0IFdIMAAAAASUVORK5CYII=")));

        updateLockIcon();

        updateLockIcon();
        // Tooltips, optional-control hiding, validators and the board menu are set up only after
        // every handler exists, since some of these steps read handler state.
        assignTooltips();
        updateUIWRTKeys();
        setValidatiors();
        populateLCDBoardMenu();
        // Sent last so the toolbar, grid and other subscribers draw their first state from a model
        // and controls that are already set up.
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMPANEL.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.UPDATE_SEGCOMGRID.name());
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
    }

    private void updateUIWRTKeys(){
        // Controls for settings that the device's token manager does not define are hidden.
        // setManaged(false) also removes them from layout, so they leave no empty gap.
        if (null == getTokenManager().getSettingKeyForAlias("LCDIRI")) {
            chkIntRefIdleEnable.setManaged(false);
            chkIntRefIdleEnable.setVisible(false);
        }
        // The internal reference source combo and its label are hidden together so the label is
        // never shown without its control.
        if (null == getTokenManager().getSettingKeyForAlias("LCDIRS")) {
            cmbInternalRef.setManaged(false);
            cmbInternalRef.setVisible(false);
            lbIntRefSource.setManaged(false);
            lbIntRefSource.setVisible(false);
        }
    }

    private void setValidatiors(){
        setValidator(lbFrameFreq,new FrequencyValidator());
    }

    /**
     * Adds one menu item per key of the LCD file handler's glass map. Nothing is added when the
     * map is empty.
     */
    private void populateLCDBoardMenu(){
        if (!mLCDFile.getLcdGlassMap().isEmpty()) {
            for (final String lcdBoardName : mLCDFile.getLcdGlassMap().keySet()) {
                // Only the label changes, for example "Board_X" becomes "Board X". The handler
                // below still looks up the map with the original key captured in lcdBoardName.
                String displayName = lcdBoardName.replace("_", " ");
                MenuItem mi = new MenuItem(displayName);
                lcdBoardMenu.getItems().add(mi);
                mi.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent e) {
                        // The map value is looked up when the item is clicked and appended to the
                        // asset folder path. The resulting stream is then passed to loadLCDFile.
                        InputStream input = getClass().getResourceAsStream("/com/microchip/mcc/mcu8/modules/lcd_digital/assets/Micro_supported_LCD_glass/".concat(mLCDFile.getLcdGlassMap().get(lcdBoardName)));
                        mLCDFile.loadLCDFile(input);
                    }
                });
            }
        }
    }
    private void assignTooltips() {
        addSymbol.setTooltip(new Tooltip("Add symbols to the LCD Panel"));
        lockBtn.setTooltip(new Tooltip(
                "Lock inhibits drag and resize of symbols\n" +
                        "Only SEG/COM selection allowed"));
        duplicateBtn.setTooltip(new Tooltip("Duplicate selected symbol"));
        deleteBtn.setTooltip(new Tooltip(
                "Delete selected symbol from panel\n" +
                        "SEG/COM mapping will also be removed"));
        resetBtn.setTooltip(new Tooltip(
                "Remove all symbols from panel\n" +
                        "All SEG/COM mapping will be removed"));
    }

    @Override
    public void bind(IModule module) {
        super.bind(module);
    }

    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // The FXMLLoader is built on the class-level FXML URL, and BaseViewer.createViewer does
        // the loading with the given class loader.
        return BaseViewer.createViewer(new FXMLLoader(FXML_RESOURCE_XML), cl);
    }

    //LCDPanel Control Panel actions

    @FXML public void onExportScreenshot(ActionEvent event){
        // Export and print go to the panel handler, which owns the drawn pane. Design import and
        // export go to the file handler.
        mLCDPanel.launchImageExport();
    }
    @FXML public void onImportLCDDesign(ActionEvent event){
        mLCDFile.importLCDDesign();
    }
    @FXML public void onExportLCDDesign(ActionEvent event){
        mLCDFile.exportLCDDesign();
    }
    @FXML public void onPrintPanel(ActionEvent event){
        mLCDPanel.launchPrinter();
    }

    //LCDToolBar actions
    @FXML public void onAddSymbol(ActionEvent event){
        // Each add action opens the handler's own dialog; symbols reach the panel through the
        // shared model.
        mSymbolLibrary.showDialog();
    }
    @FXML public void onAddExternal(ActionEvent event){
        mExternalImageHandler.showDialog();
    }

    private void updateLockIcon(){
        // A value of "enabled" (in any case) selects one graphic; any other value, including null,
        // selects the other, since equalsIgnoreCase returns false for null.
        String val = keyHelper.getStringValueForKey("CUST", "PANEL_LOCK");
        if ("enabled".equalsIgnoreCase(val)) {
            lockBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABGdBTUEAALGPC/xhBQAAAAlwSFlzAAAOwQAADsEBuJFr7QAAABp0RVh0U29mdHdhcmUAUGFpbnQuTkVUIHYzLjUuMTFH80I3AAABE0lEQVQ4T61SwUrEMBQM7NIK3YuUTRrTLeZg2y/wZiviTXA/QxT8jUI/QPyZxbsH/8KzV2FXW9+LUfJCCooOTHkzmZlT2TiOf+Lnx0Mcx/tJktzxJd8h4b6Poii1z98IDhRFMYPSayaynTpQz0i4t+it8tXcxgyCA3men0P4DcIbzvklcI234OJFKXVhYwbBgfKovBJLsQVurMXgfoCBAd5urGUQHKir+hoK72ma1tZieONAVVa31jIIDaD4CQ3+b+CL6LlsTprjtmlPfZ90iHBC+lA/dV037/t+prV+dN9IhwgnhJRSnslMtr5POkR4wSmSDhFeEH6cBfxYe75POkR4wSmSDhGMDW5wggPpuOL3HNkHpb5+Ydvj3x8AAAAASUVORK5CYII=")));
        } else {
            lockBtn.setGraphic(new ImageView(ImageFactory.getImageFromRes("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABGdBTUEAALGPC/xhBQAAAAlwSFlzAAAOwAAADsABataJCQAAABp0RVh0U29mdHdhcmUAUGFpbnQuTkVUIHYzLjUuMTFH80I3AAAA9UlEQVQ4T62STQrCMBCFA0or1I0Uk8ZUMAurtxDcCnoPwWsUegDxMsW9C2/h2q3gX50pDWSC9Qcd+GDey3uzCiuK4ieY7/udIAjWvMsvCOwbz/NCBvOsgJgpdyidIhFdVE8dENjP6PXjftMtGsyUO4SvEM4553Nggbvg4qiUmrlFg5lyF11xBvLKQ72FA/dkmCwr6+2BWxiG48pjuOOBUTJaVdbrA7YBg+ITyvnfAQN6n0A6RFghPdD7NE2bWZY1tNY7+410iLBCiJRyKiM5cX3SIcIJ1kE6RDhB+EztOI5brk86RDjBOkiHCCdYw510bPE9BXsANiu6iQKUS54AAAAASUVORK5CYII=")));
        }
    }

    //LCDActions actions
    @FXML public void onLock(ActionEvent event){
        // Only the model is changed here; the lock graphic changes only when updateLockIcon runs,
        // which happens from initUI and from onLockChanged.
        mLCDPanelData.toggleLock();
    }
    @FXML public void onDuplicate(ActionEvent event){
        // Both actions act on whatever symbol the model reports as selected at click time.
        mLCDPanelData.duplicateSymbol(mLCDPanelData.getSelectedSymbol());
    }
    @FXML public void onDelete(ActionEvent event){
        mLCDPanelData.deleteSymbol(mLCDPanelData.getSelectedSymbol());
    }
    @FXML public void onReset(ActionEvent event){
        // Reset goes through the panel handler rather than the model, and per its tooltip removes
        // every symbol and all SEG/COM mappings.
        mLCDPanel.resetPanel();
    }
    @FXML public void onSummary(ActionEvent event){
        mSegComGrid.showSummmary();
    }
    //Back color change

    @FXML public void onColorChange(ActionEvent event) {
        // Color.hashCode() packs the colour as RRGGBBAA; keep all eight digits
        String colorHexVal = "#" + String.format("%08x", backColorBtn.getValue().hashCode());
        // The "#rrggbbaa" string, for example "#ff0000ff" for opaque red, is handed to the model;
        // onBackColorChange applies such strings back to the picker and pane.
        mLCDPanelData.updateBackColor(colorHexVal);
    }

    @MCCOnChangeFunction(custom = "CUST_BACK_COLOR")
    public void onBackColorChange(final ITokenKey key) {
        String colorVal = (String)tokenStore.getValue(key);
        // Only values that start with "#" are applied; Color.web accepts the eight-digit form, so
        // "#ff0000ff" gives opaque red on both the picker and the pane background.
        if(!colorVal.isEmpty() && colorVal.indexOf("#") == 0) {
            backColorBtn.setValue(Color.web(colorVal));
            lcdPanel.setStyle("-fx-background-color: " + colorVal);
        }
    }

    @MCCOnChangeFunction(registerAlias = "LCDCON", settingAlias = "LCDEN")
    public void onLCDEnable(final ITokenKey key) {
        // The key parameter is not used; LCDEN is read through keyHelper, so handleMuxChange can
        // call this method with its own key.
        String val = keyHelper.getStringValueForKey("SET", "LCDEN");
        if ("enabled".equalsIgnoreCase(val)) {
            genSettingsPane.setDisable(false);
            internalRefPane.setDisable(false);
            voltageConPane.setDisable(false);
            // With LCD enabled, the design pane is usable only when the LMUX option value is
            // non-zero. When it is zero, the design pane is disabled and the empty placeholder
            // label is shown instead.
            if (keyHelper.getOptionValueForKey("SET", "LMUX") != 0) {
                lcdDesignPane.setDisable(false);
                lcdPanelText.setVisible(false);
            } else {
                lcdDesignPane.setDisable(true);
                lcdPanelText.setVisible(true);
                lcdPanelText.setText("");
            }
        } else {
            // With LCD disabled, every settings pane is disabled and the placeholder label is
            // shown empty.
            genSettingsPane.setDisable(true);
            lcdDesignPane.setDisable(true);
            internalRefPane.setDisable(true);
            voltageConPane.setDisable(true);
            lcdPanelText.setVisible(true);
            lcdPanelText.setText("");
        }
    }

    @MCCOnChangeFunction(registerAlias = "LCDCON", settingAlias = "LMUX")
    public void handleMuxChange(final ITokenKey key) {

        // No bias list is rebuilt while LMUX has no value.
        String lmuxVal = (String) tokenStore.getValue(key);
        if(lmuxVal==null){
            return;
        }
        // BIASMD options carry a mode tag; only those whose mode equals the current LMUX name are
        // kept. Any other LMUX value, such as a mode not named in the cases, keeps only options
        // tagged "default".
        List<Option> options = getTokenManager().getSettingKeyForAlias("BIASMD").getSetting().getOptions();
        List<String> itemList = new ArrayList<>();

        switch (lmuxVal) {
            case "Static COM0":
                for (Option option : options) {
                    if (option.getMode().equals("Static COM0")) {
                        itemList.add(option.getName());
                    }
                }
                break;
            case "1/4 COM(3:0)":
                for (Option option : options) {
                    if (option.getMode().equals("1/4 COM(3:0)")) {
                        itemList.add(option.getName());
                    }
                }
                break;
            default:
                for (Option option : options
                ) {
                    if (option.getMode().equals("default")) {
                        itemList.add(option.getName());
                    }
                }
                break;
        }

        // Items are replaced first and the value chosen from the new list. The pane state is then
        // re-evaluated, because onLCDEnable depends on the LMUX value that just changed.
        safeSetItems(cmbBiasModeCustom, itemList);
        safeSetValue(cmbBiasModeCustom, itemList);
        onLCDEnable(key);


    }

    @MCCOnChangeFunction(registerAlias = "LCDPS", settingAlias = "WFT")
    public void handleWaveformValue(final ITokenKey key) {

        String waveformType = (String) tokenStore.getValue(key);
        List<String> itemList = new ArrayList<>();
        // Only the two named waveform types yield LRLAT options filtered by type; any other value
        // leaves the list empty.
        switch (waveformType) {
            case "Type-A waveform":
                itemList = keyHelper.getOptionListForKey("SET", "LRLAT", "Type-A waveform");
                break;
            case "Type-B waveform":
                itemList = keyHelper.getOptionListForKey("SET", "LRLAT", "Type-B waveform");
                break;
            default:
                break;
        }
        safeSetItems(cmbTimeIntervalCustom, itemList);
        // After the items are replaced, the combo selects the current stored LRLAT value, so the
        // shown value matches the token even though the list changed.
        cmbTimeIntervalCustom.getSelectionModel().select(keyHelper.getStringValueForKey("SET","LRLAT"));
    }

    @MCCOnChangeFunction(custom = "PANEL_LOCK")
    public void onLockChanged(final ITokenKey key){
        updateLockIcon();
        // Besides swapping the icon, subscribers are told the store changed so handlers can apply
        // the new lock state to drag and resize.
        mObservable.notifyUpdate(Subjects.SUBJECTS.STORE_UPDATED.name());
    }

    @MCCOnChangeFunction(registerAlias="LCDREF", settingAlias = "LCDIRE")
    public void handleInternalReferenceBit(final ITokenKey key) {
        // The checkbox's current state is read, not the token value. Unchecking it disables both
        // the reference source and contrast combos.
        cmbInternalRef.setDisable(!enableInternalRef.isSelected());
        cmbContrast.setDisable((!enableInternalRef.isSelected()));
    }
}
