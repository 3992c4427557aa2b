/*
 * Binds the JavaFX form for the FatFs configuration to the module's token store and its
 * FatFsModelController, in both directions. Methods tagged with @MCCOnChangeFunction receive a
 * changed token key and copy its value into a control, often enabling or disabling related
 * controls. The onAction handlers read a control and write a string back through model.setKey.
 * Combo boxes show long descriptions kept in static two-way maps, so values are translated with
 * getValue going in and getKey going out. Text fields are checked on every keystroke and committed
 * only when focus leaves them. initialiseView sets up the model reference, error indicators, radio
 * user data and table cell factories that the callbacks and handlers depend on, so it has to run
 * before they are used.
 */
package com.microchip.mcc.fatfs.modules.fatfs;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSoftwareFunctionProcessor;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.Bijection;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_MAX_SS;
import com.microchip.mcc.fatfs.modules.fatfs.key_data.FF_MIN_SS;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.util.Callback;

/**
 *
 * Important items to note:
 *
 * In the driver table, driveNumberColumn is String but it holds integers ("0", "1", etc.).
 *
 * Text fields coded to raise alarm appropriately are:
 *     ff_sync_t
 *     ff_max_lfn
 *     ff_lfn_buf
 *     ff_sfn_buf
 *     ff_fs_timeout
 *     ff_fs_lock
 *
 */
@ViewerSource("FatFsViewer.fxml")
public class FatFsViewController extends BaseViewer {
    /**
     * =============================================
     * FXML Controls associated with each parameter
     * =============================================
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_read_only")
    @FXML
    public CheckBox box_allow_writes;

    /**
     * Shows a description from minimizeOptions, while the FF_FS_MINIMIZE token holds only the
     * short key. keyChangeMinimize and onActionMinimize translate between the two.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_function_optimization")
    @FXML
    public ComboBox<String> ff_fs_minimize;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_function_optimization")
    @FXML
    public Label lbl_ff_fs_minimize;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_string_options")
    @FXML
    public ComboBox<String> ff_use_strfunc;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_string_options")
    @FXML
    public Label lbl_ff_use_strfunc;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_find")
    @FXML
    public CheckBox ff_use_find;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_mkfs")
    @FXML
    public CheckBox ff_use_mkfs;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_fast_seek")
    @FXML
    public CheckBox ff_use_fastseek;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_expand")
    @FXML
    public CheckBox ff_use_expand;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_chmod")
    @FXML
    public CheckBox ff_use_chmod;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_label")
    @FXML
    public CheckBox ff_use_label;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_forward")
    @FXML
    public CheckBox ff_use_forward;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_rpath")
    @FXML
    public CheckBox ff_fs_rpath_enable;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_getcwd")
    @FXML
    public CheckBox ff_fs_rpath_getcwd;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_code_page")
    @FXML
    public ComboBox<String> ff_code_page;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_code_page")
    @FXML
    public Label lbl_ff_code_page;

    /**
     * Holds the description of the chosen LFN mode. It keeps its last mode while
     * enable_long_file_names is cleared, so checking the box again lets onActionLongFileNameMode
     * write that same mode back.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_lfn")
    @FXML
    public ComboBox<String> ff_use_lfn;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_lfn")
    @FXML
    public Label lbl_ff_use_lfn;

    /**
     * Checked whenever FF_USE_LFN is anything other than "0". Clearing it writes "0" instead of a
     * mode key, which is why longFileNameOptions has no "0" entry.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_lfn")
    @FXML
    public CheckBox enable_long_file_names;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_max_lfn")
    @FXML
    public Label lbl_ff_max_lfn;

    /**
     * Committed through commitTextField when focus leaves it. Between commits its text listener
     * only raises or clears ff_max_lfn_indicator, so typed text that is never committed does not
     * reach the token.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_max_lfn")
    @FXML
    public TextField ff_max_lfn;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lfn_unicode")
    @FXML
    public Label lbl_ff_lfn_unicode;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lfn_unicode")
    @FXML
    public ComboBox<String> ff_lfn_unicode;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lfn_buf")
    @FXML
    public Label lbl_ff_lfn_buf;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lfn_buf")
    @FXML
    public TextField ff_lfn_buf;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_sfn_buf")
    @FXML
    public Label lbl_ff_sfn_buf;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_sfn_buf")
    @FXML
    public TextField ff_sfn_buf;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_strf_encode")
    @FXML
    public Label lbl_ff_strf_encode;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_strf_encode")
    @FXML
    public ComboBox<String> ff_strf_encode;

    /**
     * Holds raw sector-size strings taken from FF_MIN_SS.getOptions(). They are written to the
     * token unchanged, with no description mapping as the other combo boxes use.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_min_sector")
    @FXML
    public ComboBox<String> ff_min_ss;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_min_sector")
    @FXML
    public Label lbl_ff_min_ss;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_max_sector")
    @FXML
    public ComboBox<String> ff_max_ss;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_max_sector")
    @FXML
    public Label lbl_ff_max_ss;

    /**
     * Works in inverted sense: the box is checked when FF_TRUST_FREE_CLUSTER_COUNT is "0", and
     * checking it writes "0". trust_last_allocated follows the same rule.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_trust_free_cluster")
    @FXML
    public CheckBox trust_free_cluster;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_trust_last_allocated")
    @FXML
    public CheckBox trust_last_allocated;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_multi_partition")
    @FXML
    public CheckBox ff_multi_partition;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_use_trim")
    @FXML
    public CheckBox ff_use_trim;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_volume_id_format")
    @FXML
    public Label lbl_ff_str_volume_id;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_volume_id_format")
    @FXML
    public ComboBox<String> ff_str_volume_id;

    /**
     * The two buffer radio buttons carry user data "1" (shared) and "0" (individual), set in
     * initialiseView. That user data string is the value written to FF_FS_TINY.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_file_data_buffer")
    @FXML
    public RadioButton data_buffer_shared;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_file_data_buffer")
    @FXML
    public RadioButton data_buffer_individual;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_file_data_buffer")
    @FXML
    public ToggleGroup data_buffer_select_group;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_file_data_buffer")
    @FXML
    public Label lbl_ff_fs_tiny;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_exfat")
    @FXML
    public CheckBox ff_fs_exfat;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lock")
    @FXML
    public Label lbl_ff_fs_lock;
    /**
     * While ff_fs_lock_enable is checked, a "0" typed here is never committed. onActionLock puts
     * the model's current value back instead, because "0" is the value used for the unchecked
     * state.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lock")
    @FXML
    public TextField ff_fs_lock;
    /**
     * Mirrors whether FF_FS_LOCK differs from "0". The count itself lives in ff_fs_lock, so this
     * box and that field together make up the single token value.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lock_enable")
    @FXML
    public CheckBox ff_fs_lock_enable;

    /**
     * enableRTC carries user data "0" and fixedTimeStamp carries "1". These match the FF_FS_NORTC
     * values that radioSelect compares against.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_timestamp")
    @FXML
    public RadioButton enableRTC;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_timestamp")
    @FXML
    public RadioButton fixedTimeStamp;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_timestamp")
    @FXML
    public ToggleGroup ff_fs_nortc;
    /**
     * Usable only while FF_FS_NORTC is "1". Its day cells disable every year outside 1980 to 2099,
     * and the chosen date is stored as an ISO string under FF_NORTC_FIXED_DATE.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_timestamp")
    @FXML
    public DatePicker fixedDate;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_reentrant")
    @FXML
    public CheckBox ff_fs_reentrant;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_timeout")
    @FXML
    public Label lbl_ff_fs_timeout;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_timeout")
    @FXML
    public TextField ff_fs_timeout;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_sync")
    @FXML
    public Label lbl_ff_sync_t;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_sync")
    @FXML
    public TextField ff_sync_t;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_driver_table")
    @FXML
    public TableView<Drive> driveTable;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_number")
    @FXML
    public TableColumn<Drive, String> // drive number is display as a string,
                                      // but in code as an integer
                                      driveNumberColumn;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_driver_table")
    @FXML
    public TableColumn<Drive, String> driveLabelColumn;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_label")
    @FXML
    public TableColumn<Drive, String> driveDriverColumn;

    /**
     * Each Drive returns the constant "remove" for this column. The custom cell factory ignores
     * that text and shows a delete button in its place.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_remove")
    @FXML
    public TableColumn<Drive, String> driveRemoveColumn;

    /**
     * Disabled by keyChangeDriverTable once the parsed table reaches DRIVER_TABLE.MAX_DRIVES rows.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_insert")
    @FXML
    public Button addRow;

    /**
     * Lists the ids from the UNASSIGNED_DRIVERS token, sorted so Example_Template_Driver comes
     * last. Its value is the driver passed to model.addDriver when a row is added.
     */
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_firmware")
    @FXML
    public ComboBox<String> driverSelect;
    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_firmware")
    @FXML
    public Label lblDriverSelect;

    @FXML
    public Tooltip driverSelectToolTip;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_demo_enable")
    @FXML
    public CheckBox generateDemo;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_table")
    @FXML
    public TitledPane SectionPhysicalDriver;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_drive_table")
    @FXML
    public TextFlow SectionPhysicalDriverDescription;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_functions")
    @FXML
    public TitledPane SectionFunctions;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_functions")
    @FXML
    public TextFlow SectionFunctionOptimizationsDescription;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_locale")
    @FXML
    public TitledPane SectionLocale;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_locale")
    @FXML
    public TextFlow SectionLocaleNamespaceDescription;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_system_settings")
    @FXML
    public TitledPane SectionSystemSettings;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_system_settings")
    @FXML
    public TextFlow SectionOSDescription;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_file_data_buffer")
    @FXML
    public TitledPane RadioTitledPaneFileDataBuffering;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_timestamp")
    @FXML
    public TitledPane TimestampTitledPane;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lfn")
    @FXML
    public TitledPane SectionLFN;

    @MCCHelpMap(helpFilePath = "helpset.hs", helpTopicMapId = "fatfs_lfn")
    @FXML
    public TextFlow SectionLFNDescription;

    /**
     * =========================================
     * Other FXML Controls that show up in Intro
     * =========================================
     */
    @FXML
    public TextFlow IntroFlow;

    /**
     * The control shown in the intro is the Hyperlink built inside drawIntro, which replaces
     * whatever this field held before that call.
     */
    @FXML
    public Hyperlink homepageLink;
    /**
     * Used by drawIntro as both the visible link text and the address opened in the desktop
     * browser.
     */
    private String homepageURL = "http://elm-chan.org/fsw/ff/00index_e.html";

    /**
     * ======================================
     * Global Objects used by FatFsViewer code
     * ======================================
     */

    final ObservableList<Drive> driveTableData = FXCollections.observableArrayList();
    /**
     * driveTableData backs driveTable and is rebuilt from DRIVER_TABLE. driverList backs
     * driverSelect and is rebuilt from UNASSIGNED_DRIVERS. Neither list is written by the add or
     * remove handlers directly.
     */
    final ObservableList<String> driverList = FXCollections.observableArrayList();
    final ObservableList<String> publishedPhyList = FXCollections.observableArrayList();

    /**
     * Each indicator wraps one text field. That field's text listener switches it on or off from
     * the result of model.validateKey.
     */
    private ControlErrorIndicator ff_max_lfn_indicator;
    private ControlErrorIndicator ff_lfn_buf_indicator;
    private ControlErrorIndicator ff_sfn_buf_indicator;
    private ControlErrorIndicator ff_fs_timeout_indicator;
    private ControlErrorIndicator ff_sync_t_indicator;
    private ControlErrorIndicator ff_fs_lock_indicator;

    /**
     * Wraps driverSelect. It is raised when a row is added with no driver selected and cleared by
     * onActionDriverSelected.
     */
    private ControlErrorIndicator volume_driver_indicator;

    /**
     * Taken from the module's controller in initialiseView. All writes go through it, and setKey
     * returns false when a value is refused, which commitTextField and onActionFixedDate use to
     * put the old value back.
     */
    private FatFsModelController model;

    /**
     * ==========================================================
     * Objects that keep track of valid options for individual XML
     * ==========================================================
     */

    /* Components that need data values like combo-boxes */
    private static final URL FXML_RESOURCE_URL = FatFsViewController.class.getResource("FatFsViewer.fxml");

    /**
     * Each map pairs a token value with the text shown in its combo box. getValue turns a key into
     * its text and getKey turns a text back into its key, so every description must be unique
     * within its map.
     */
    private static final Bijection<String, String> minimizeOptions = createMinimizeOptions();
    private static final Bijection<String, String> stringFunctionOptions = createStringFunctionOptions();
    private static final Bijection<String, String> codePageOptions = createCodePageOptions();
    private static final Bijection<String, String> longFileNameOptions = createlongFileNameOptions();
    private static final Bijection<String, String> unicodeOptions = createUnicodeOptions();
    private static final Bijection<String, String> stringFunctionEncodingOptions = createStringFunctionEncodingOptions();
    private static final Bijection<String, String> volumeIdStyleOptions = createVolumeIdStyleOptions();
    private static HashMap<String, String> labelTooltipOptions = createVolumeLabelTooltipOptions();

    /**
     * Builds the viewer from the FXML resource resolved next to this class, leaving construction
     * to BaseViewer.createViewer with the given class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        FXMLLoader loader = new FXMLLoader(FXML_RESOURCE_URL);
        return BaseViewer.createViewer(loader, cl);
    }

    /**
     * After the base annotation handling, passes this viewer and its custom token manager to the
     * function-annotation processor.
     */
    @Override
    protected void processAnnotations() {
        super.processAnnotations();

        MCCSoftwareFunctionProcessor.processMCCFunctionAnnotations(this, getTokenManager());
    }

    /**
     * The assert documents that the base manager is a CustomTokenManager. With assertions off, a
     * mismatch would show up as a ClassCastException from the cast instead.
     */
    @Override
    public CustomTokenManager getTokenManager() {
        assert (super.getTokenManager() instanceof CustomTokenManager);

        return (CustomTokenManager) super.getTokenManager();
    }

    /**
     * Every description starts with its own key digit, so the natural string sort applied in
     * populateComboBox lists them in numeric order "0" to "3".
     */
    private static Bijection<String, String> createMinimizeOptions() {
        Bijection<String, String> options = new Bijection<>();
        options.put("0", "0: Basic functions are fully enabled");
        options.put("1", "1: f_stat(), f_getfree(), f_unlink(), f_mkdir(), f_truncate() and f_rename() are removed.");
        options.put("2", "2: f_opendir(), f_readdir() and f_closedir() are removed in addition to 1.");
        options.put("3", "3: f_lseek() function is removed in addition to 2.");

        return options;
    }

    private static Bijection<String, String> createStringFunctionOptions() {
        Bijection<String, String> options = new Bijection<>();
        options.put("0", "0: Disable string functions.");
        options.put("1", "1: Enable without LF-CRLF conversion.");
        options.put("2", "2: Enable with LF-CRLF conversion.");

        return options;
    }

    /**
     * "0" is put in last, but after the string sort "0 - Include all..." comes first because '0'
     * sorts before '4'. The other keys are all three digits, so the text order, for example 437,
     * 720, 737, matches numeric order.
     */
    private static Bijection<String, String> createCodePageOptions() {
        Bijection<String, String> options = new Bijection<>();
        options.put("437", "437 - U.S.");
        options.put("720", "720 - Arabic");
        options.put("737", "737 - Greek");
        options.put("771", "771 - KBL");
        options.put("775", "775 - Baltic");
        options.put("850", "850 - Latin 1");
        options.put("852", "852 - Latin 2");
        options.put("855", "855 - Cyrillic");
        options.put("857", "857 - Turkish");
        options.put("860", "860 - Portuguese");
        options.put("861", "861 - Icelandic");
        options.put("862", "862 - Hebrew");
        options.put("863", "863 - Canadian French");
        options.put("864", "864 - Arabic");
        options.put("865", "865 - Nordic");
        options.put("866", "866 - Russian");
        options.put("869", "869 - Greek 2");
        options.put("932", "932 - Japanese (DBCS)");
        options.put("936", "936 - Simplified Chinese (DBCS)");
        options.put("949", "949 - Korean (DBCS)");
        options.put("950", "950 - Traditional Chinese (DBCS)");
        options.put("0", "0 - Include all code pages. Code page configured by f_setcp()");

        return options;
    }

    /**
     * There is no "0" key: the disabled state comes from the enable_long_file_names checkbox. Once
     * sorted by text the list reads HEAP, STACK, then BSS, because "dynamic" sorts before
     * "static".
     */
    private static Bijection<String, String> createlongFileNameOptions() {
        Bijection<String, String> options = new Bijection<>();
        options.put("1", "Enable LFN with static working buffer on the BSS. Always NOT thread-safe.");
        options.put("2", "Enable LFN with dynamic working buffer on the STACK.");
        options.put("3", "Enable LFN with dynamic working buffer on the HEAP.");

        return options;
    }

    private static Bijection<String, String> createUnicodeOptions() {
        Bijection<String, String> options = new Bijection<>();
        options.put("0", "0: ANSI/OEM in current CP (TCHAR = char)");
        options.put("1", "1: Unicode in UTF-16 (TCHAR = WCHAR)");
        options.put("2", "2: Unicode in UTF-8 (TCHAR = char)");
        options.put("3", "3: Unicode in UTF-32 (TCHAR = DWORD)");

        return options;
    }

    private static Bijection<String, String> createStringFunctionEncodingOptions() {
        Bijection<String, String> options = new Bijection<>();
        options.put("0", "0: ANSI/OEM in current CP");
        options.put("1", "1: Unicode in UTF-16LE");
        options.put("2", "2: Unicode in UTF-16BE");
        options.put("3", "3: Unicode in UTF-8");

        return options;
    }

    private static Bijection<String, String> createVolumeIdStyleOptions() {
        Bijection<String, String> options = new Bijection<>();
        options.put("0", "0: Only DOS/Windows style drive prefix in numeric ID can be used (e.g. \"0:/file.txt\").");
        options.put("1",
                "1: Also DOS/Windows style drive prefix in string ID can be used (e.g. \"label:/file.txt\").");
        options.put("2", "2: Also Unix style drive prefix in string ID can be used (e.g. \"/label/file.txt\").");

        return options;
    }

    /**
     * Tooltip texts keyed by the same "0" to "2" values as volumeIdStyleOptions, one for each
     * drive-prefix style.
     */
    private static HashMap<String, String> createVolumeLabelTooltipOptions() {
        HashMap<String, String> options = new HashMap<>();
        options.put("0",
                "Gives a name to associated volume number.  Used to make disk dispatch file (diskio.c) more readable.");
        options.put("1",
                "Gives a name to associated volume number.  Can also reference files using this name in code (e.g. - \"label:/folder/file.txt\").");
        options.put("2",
                "Gives a name to associated volume number.  Can also reference files using this name in code (e.g. - \"/label/folder/file.txt\").");

        return options;
    }

    /**
     * ===================
     * Initialize Function
     * ===================
     */

    private void populateComboBox(ComboBox<String> box, Collection<String> options, boolean sort) {
        // sorted() with no comparator wraps the list in a SortedList using natural String order.
        // Options from a Bijection therefore appear by description text rather than by insertion
        // order, while sector sizes pass sort=false and keep their given order.
        final ObservableList<String> optionsList = FXCollections.observableArrayList(options);
        box.setItems(sort ? (ObservableList<String>) optionsList.sorted() : optionsList);
    }

    /**
     * Uses the same pattern as the other numeric text fields. Losing focus commits through the
     * onAction handler, and every text change only updates the alarm, using model.validateKey for
     * FF_MAX_LFN.
     */
    private void initializeMaxLfnTextField() {
        ff_max_lfn_indicator = new ControlErrorIndicator(ff_max_lfn);

        // this performs the function of the onActionHandler
        ff_max_lfn.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            // A fresh ActionEvent stands in for the field's action event, so tabbing or clicking
            // away commits exactly as pressing Enter would.
            if (isFocused == false) {
                onActionMaxLongFileName(new ActionEvent());
            }
        });

        ff_max_lfn.textProperty().addListener((observable, oldValue, newValue) -> {
            // validateKey only checks the text, so a bad value raises the alarm here but stays out
            // of the token until a commit tries it and commitTextField restores the model value.
            ff_max_lfn_indicator.setAlarm(!model.validateKey("FF_MAX_LFN", newValue));
        });
    }

    /**
     * Must run after FXML injection and once the module is attached, since it reads the controller
     * from getModule(). Everything else in the class assumes model, the indicators and the radio
     * user data set here.
     */
    public void initialiseView() {
        model = (FatFsModelController) this.getModule().getController();

        initializeMaxLfnTextField();

        // ff_lfn_buf, ff_sfn_buf, ff_fs_timeout and ff_sync_t repeat the focus-commit and
        // keystroke-validation pattern, each against its own token name.
        ff_lfn_buf_indicator = new ControlErrorIndicator(ff_lfn_buf);

        // this performs the function of the onActionHandler
        ff_lfn_buf.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (isFocused == false) {
                onActionLongFileNameBufferLength(new ActionEvent());
            }
        });

        ff_lfn_buf.textProperty().addListener((observable, oldValue, newValue) -> {
            ff_lfn_buf_indicator.setAlarm(!model.validateKey("FF_LFN_BUF", newValue));
        });

        ff_sfn_buf_indicator = new ControlErrorIndicator(ff_sfn_buf);

        // this performs the function of the onActionHandler
        ff_sfn_buf.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (isFocused == false) {
                onActionShortFileNameBufferLength(new ActionEvent());
            }
        });

        ff_sfn_buf.textProperty().addListener((observable, oldValue, newValue) -> {
            ff_sfn_buf_indicator.setAlarm(!model.validateKey("FF_SFN_BUF", newValue));
        });

        ff_fs_timeout_indicator = new ControlErrorIndicator(ff_fs_timeout);

        // this performs the function of the onActionHandler
        ff_fs_timeout.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (isFocused == false) {
                onActionTimeout(new ActionEvent());
            }
        });

        ff_fs_timeout.textProperty().addListener((observable, oldValue, newValue) -> {
            ff_fs_timeout_indicator.setAlarm(!model.validateKey("FF_FS_TIMEOUT", newValue));
        });

        ff_sync_t_indicator = new ControlErrorIndicator(ff_sync_t);

        // this performs the function of the onActionHandler
        ff_sync_t.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (isFocused == false) {
                onActionSyncType(new ActionEvent());
            }
        });

        ff_sync_t.textProperty().addListener((observable, oldValue, newValue) -> {
            // The token name uses a lowercase "t", and it must match the @MCCOnChangeFunction key
            // and commit name used further down exactly.
            ff_sync_t_indicator.setAlarm(!model.validateKey("FF_SYNC_t", newValue));
        });

        ff_fs_lock_indicator = new ControlErrorIndicator(ff_fs_lock);

        // this performs the function of the onActionHandler
        ff_fs_lock.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (isFocused == false) {
                // For the lock field, commit goes through onActionLock instead of commitTextField,
                // so the enable checkbox decides what gets written.
                onActionLock(new ActionEvent());
            }
        });

        /*
         * Initially the ff_fs_lock textfield is initialized to one ( possible minimum ).
         */
        ff_fs_lock.setText(Integer.toString(1));

        // Attached after the initial setText("1"), so that first text is not checked. A "0" raises
        // the alarm without asking the model, because "0" means disabled and is not an accepted
        // count while the box is checked.
        ff_fs_lock.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.equals(Integer.toString(0))) {
                ff_fs_lock_indicator.raiseAlarm();
            } else {
                ff_fs_lock_indicator.setAlarm(!model.validateKey("FF_FS_LOCK", newValue));
            }
        });

        // driverSelect has no text listener. This indicator is driven only by onActionAddRow and
        // onActionDriverSelected.
        volume_driver_indicator = new ControlErrorIndicator(driverSelect);

        /*
         * Comboboxes that need to be initialized with values: FF_MIN_SS FF_MAX_SS FF_FS_MINIMIZE
         * FF_USE_STRFUNC FF_USE_LFN FF_LFN_UNICODE FF_CODE_PAGE FF_STRF_ENCODE FF_STR_VOLUME_ID
         */
        populateComboBox(ff_fs_minimize, minimizeOptions.values(), true);
        populateComboBox(ff_use_strfunc, stringFunctionOptions.values(), true);
        populateComboBox(ff_code_page, codePageOptions.values(), true);
        populateComboBox(ff_use_lfn, longFileNameOptions.values(), true);
        populateComboBox(ff_lfn_unicode, unicodeOptions.values(), true);
        populateComboBox(ff_strf_encode, stringFunctionEncodingOptions.values(), true);
        populateComboBox(ff_str_volume_id, volumeIdStyleOptions.values(), true);
        // Sector-size lists come from the key-data classes and are left unsorted.
        populateComboBox(ff_min_ss, FF_MIN_SS.getOptions(), false);
        populateComboBox(ff_max_ss, FF_MAX_SS.getOptions(), false);

        // Limit selectable FixedTime dates to period valid for FAT
        fixedDate.setDayCellFactory(datePicker -> new DateCell() {
            @Override
            public void updateItem(LocalDate date, boolean empty) {
                super.updateItem(date, empty);
                // Checking empty first means date is never dereferenced for blank cells. Years
                // 1979 and 2100 fall outside the allowed range and are disabled, while 1980
                // through 2099 stay selectable.
                setDisable(empty || date.getYear() < 1980 || date.getYear() > 2099);
            }
        });

        /*
         * Radio Buttons: FF_FS_TINY FF_FS_NORTC
         */
        data_buffer_shared.setUserData("1");
        data_buffer_individual.setUserData("0");

        // radioSelect compares these strings with the FF_FS_TINY and FF_FS_NORTC token values. A
        // toggle without user data here would fail that comparison with a null pointer.
        enableRTC.setUserData("0");
        fixedTimeStamp.setUserData("1");

        /*
         * Table Setup
         */
        // Initialize the value factories for the table columns
        // NOTE: Drive.getNumber() returns String but really is an integer
        driveNumberColumn.setCellValueFactory(new PropertyValueFactory<>("number"));
        driveLabelColumn.setCellValueFactory(new PropertyValueFactory<>("label"));
        driveDriverColumn.setCellValueFactory(new PropertyValueFactory<>("driver"));
        driveRemoveColumn.setCellValueFactory(new PropertyValueFactory<>("remove"));

        // Setup the text field table cells
        driveLabelColumn.setCellFactory(n -> new DriveLabelTextFieldTableCell<>(model));
        // Both editable columns get cell classes that hold the model, so edits to a label or
        // number can be checked and stored there rather than in driveTableData.
        driveNumberColumn.setCellFactory(n -> new DriveNumberTextFieldTableCell<>(model));

        // Set initial options for long file name support (start with enabled)
        ff_use_lfn.setValue(longFileNameOptions.getValue("1"));

        // DELETE and BACK_SPACE both act like the remove handler, removing the selected row if
        // there is one.
        driveTable.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.DELETE) || event.getCode().equals(KeyCode.BACK_SPACE)) {
                this.onActionRemoveRow(new ActionEvent());
            }
        });

        // Builds a new TableCell for each visible row of the remove column. JavaFX reuses these
        // cells as rows scroll, so anything tied to a specific row is reset in updateItem.
        Callback<TableColumn<Drive, String>, TableCell<Drive, String>> removeCellFactory = // this wraps
                                                                                          // the table cell
                                                                                          // in a cell
                                                                                          // factory
                                                                                          (final TableColumn<Drive, String> tc) -> {
                                                                                              final TableCell<Drive, String> cell = new TableCell<Drive, String>() {
                                                                                                  // Each cell loads its own icon from
                                                                                                  // "delete-blue.png", resolved relative to the
                                                                                                  // package of this anonymous cell class.
                                                                                                  Image deleteIcon = new Image(
                                                                                                          this.getClass()
                                                                                                                  .getResourceAsStream(
                                                                                                                          "delete-blue.png"));
                                                                                                  final Button btn = new Button(
                                                                                                          "",
                                                                                                          new ImageView(
                                                                                                                  deleteIcon));

                                                                                                  // Add necessary sub-elements to each
                                                                                                  // cell displayed in the column.
                                                                                                  @Override
                                                                                                  public void updateItem(
                                                                                                          String item,
                                                                                                          boolean empty) {
                                                                                                      super.updateItem(
                                                                                                              item,
                                                                                                              empty);

                                                                                                      // Empty cells, such as the filler rows below the
                                                                                                      // last drive, show neither a button nor text.
                                                                                                      if (empty) {
                                                                                                          // hide any
                                                                                                          // visible items
                                                                                                          setGraphic(
                                                                                                                  null);
                                                                                                          setText(null);
                                                                                                      } else {
                                                                                                          // show any items that
                                                                                                          // aren't hidden
                                                                                                          btn.setOnAction(
                                                                                                                  (ActionEvent event) -> {
                                                                                                                      // The row is looked up when the button is clicked,
                                                                                                                      // using the cell's current index, so a reused cell
                                                                                                                      // removes the drive it shows at that moment.
                                                                                                                      Drive drive = getTableView()
                                                                                                                              .getItems()
                                                                                                                              .get(getIndex());
                                                                                                                      DeleteDrive(
                                                                                                                              drive);
                                                                                                                  });

                                                                                                          this.setAlignment(
                                                                                                                  Pos.CENTER); // center
                                                                                                                               // the
                                                                                                                               // image
                                                                                                          Tooltip t = new Tooltip(
                                                                                                                  "Remove driver from the table.");
                                                                                                          this.setTooltip(
                                                                                                                  t);
                                                                                                          setGraphic(btn);
                                                                                                          setText(null);
                                                                                                      }
                                                                                                  }
                                                                                              };

                                                                                              return cell;
                                                                                          };

        driveRemoveColumn.setCellFactory(removeCellFactory);

        // Assign the driveTableData as the table's items
        driveTable.setItems(driveTableData);

        // Assign the local driverList as the drop down list for available drivers
        driverSelect.setItems(this.driverList);

        /*
         * Section Description Setup
         */
        SectionPhysicalDriverDescription.getChildren().add(new Text(
                "Select the physical drivers used by the file system and the drive name/label associated with that physical driver.  An example template driver is provided as a starting point for physical devices/drivers not supported inside of MCC."));
        SectionFunctionOptimizationsDescription.getChildren().add(new Text(
                "Select which functions/features will be supported in the library.  Enabling features will increase the code footprint required."));
        SectionLocaleNamespaceDescription.getChildren().add(new Text(
                "Settings in this group are used to control the way in which strings are used in the library.  This includes the string encoding, the size limits for file names, and the syntax used to reference files."));
        SectionOSDescription.getChildren().add(new Text(
                "This section specifies to the FatFs library how to interface to Operating System specific features like time and synchronization semaphores."));
        SectionLFNDescription.getChildren().add(new Text(
                "This section controls the properties of the long file name support (LFN).  These features are only enabled if long file name support is enabled."));

        // Called last, once all description flows are filled in.
        drawIntro();
    }

    /**
     * Builds the intro as title and body Text nodes plus a link, added to IntroFlow in reading
     * order. The titles get the "title_font" id so the stylesheet can style them.
     */
    private void drawIntro() {
        Text descriptionTitle = new Text("\nDescription\n");
        descriptionTitle.setId("title_font");

        Text description = new Text(
                "FatFS is a generic FAT file system developed outside of Microchip Technology Inc. available through an open source license. It provides functions to writing to physical media devices that use the FAT file system, a common file system used on removable media devices like multi-media cards or USB memory sticks. For more information regarding FatFs including module settings documentation, FatFs application notes, and file system API documentation please visit the FatFs Home page.\n");

        Text linkTitle = new Text("\nFatFs Home Page Link\n");
        linkTitle.setId("title_font");

        homepageLink = new Hyperlink(homepageURL);

        homepageLink.setOnAction(event -> {
            try {
                // A bad URI or a failed browser launch is caught and ignored, so clicking the link
                // then does nothing visible.
                Desktop.getDesktop().browse(new URI(homepageURL));
            } catch (URISyntaxException | IOException e) {
                // ignore
            }
        });

        Text helpTitle = new Text("\n\nHelp\n");
        helpTitle.setId("title_font");
        Text help = new Text(
                "For help with this module, right click on any field in the interface to get more help about that input.\n");

        IntroFlow.getChildren().addAll(descriptionTitle, description, linkTitle, homepageLink, helpTitle, help);
    }

    /**
     * Disabling functions related to "Chmod" setting
     */

    private void chmodDisable(boolean disabled) {
        this.ff_use_chmod.setDisable(disabled);
    }

    /**
     * disabling functions related to "Find" setting
     */

    private void findDisable(boolean disabled) {
        this.ff_use_find.setDisable(disabled);
    }

    /**
     * Disables the label and count field but not ff_fs_lock_enable, so the checkbox can still turn
     * locking back on.
     */
    private void lockDisable(boolean disabled) {
        this.lbl_ff_fs_lock.setDisable(disabled);
        this.ff_fs_lock.setDisable(disabled);
    }

    /**
     * Covers every LFN setting apart from enable_long_file_names itself, which must stay usable to
     * switch LFN back on.
     */
    private void lfnDisable(boolean disabled) {
        this.lbl_ff_max_lfn.setDisable(disabled);
        this.lbl_ff_lfn_unicode.setDisable(disabled);
        this.lbl_ff_lfn_buf.setDisable(disabled);
        this.lbl_ff_sfn_buf.setDisable(disabled);
        this.lbl_ff_use_lfn.setDisable(disabled);
        this.ff_max_lfn.setDisable(disabled);
        this.ff_lfn_unicode.setDisable(disabled);
        this.ff_lfn_buf.setDisable(disabled);
        this.ff_sfn_buf.setDisable(disabled);
        this.ff_use_lfn.setDisable(disabled);
    }

    private void strfencodeDisable(boolean disabled) {
        this.lbl_ff_strf_encode.setDisable(disabled);
        this.ff_strf_encode.setDisable(disabled);
    }

    /**
     * disabling functions related to Fixed timestamp setting
     */

    private void fixedTimestampDisable(boolean disabled) {
        this.fixedDate.setDisable(disabled);
    }

    /**
     * disabling functions related to RTC settings
     */

    private void rtcDisable(boolean disabled) {
        // Read-only mode uses this to lock both radio buttons and the fixed date picker together.
        fixedTimestampDisable(disabled);

        this.enableRTC.setDisable(disabled);
        this.fixedTimeStamp.setDisable(disabled);
    }

    /**
     * disable functions related to File Lock Timeout
     */

    private void timeoutDisable(boolean disabled) {
        this.ff_fs_timeout.setDisable(disabled);
        this.lbl_ff_fs_timeout.setDisable(disabled);
    }

    /**
     * disable function related to synchronization type
     */

    private void synctDisable(boolean disabled) {
        this.ff_sync_t.setDisable(disabled);
        this.lbl_ff_sync_t.setDisable(disabled);
    }

    /**
     ***********************************
     * Callbacks between UI and MCC Tree
     * * ********************************
     */

    /**
     * Minimize - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_FS_MINIMIZE")
    public void onChangeMinimize(ITokenKey key) {
        // FF_FS_MINIMIZE levels "0" and "1" keep the find option available, while "2" and "3"
        // disable it. keyChangeMinimize reacts to the same token to update the combo box.
        if (this.getValue(key).equals("0") || this.getValue(key).equals("1")) {
            findDisable(false);
        } else {
            findDisable(true);
        }
    }

    @MCCOnChangeFunction(custom = "FF_FS_NORTC")
    public void onChangeNORTC(ITokenKey key) {
        // The fixed date picker is enabled only for "1" (fixed timestamp). "0", and any other
        // value, disable it.
        boolean disabled = ((String) tokenStore.getValue(key)).equals("1") ? false : true;
        fixedTimestampDisable(disabled);
    }

    @MCCOnChangeFunction(custom = "FF_FS_REENTRANT")
    public void onChangeREENTRANT(ITokenKey key) {
        // With re-entrancy off ("0") the timeout and sync-type fields are disabled.
        // keyChangeReentrant also listens to this token and updates the checkbox.
        boolean disabled = ((String) tokenStore.getValue(key)).equals("0") ? true : false;
        timeoutDisable(disabled);
        synctDisable(disabled);
    }

    @MCCOnChangeFunction(custom = "FF_NORTC_FIXED_DATE")
    public void keyChangeFixedDate(ITokenKey key) {
        // The token value is expected in ISO yyyy-MM-dd form. Any other text makes LocalDate.parse
        // throw a DateTimeParseException.
        fixedDate.setValue(toDate(key));
    }

    private LocalDate toDate(String isoDateString) {
        return LocalDate.parse(isoDateString, DateTimeFormatter.ISO_LOCAL_DATE);
    }

    private LocalDate toDate(ITokenKey key) {
        return toDate(getValue(key));
    }

    /**
     * In response to date picker change event
     */
    public void onActionFixedDate(ActionEvent event) {
        LocalDate date = fixedDate.getValue();
        // LocalDate.toString produces the same ISO form that toDate parses. If the picker is
        // cleared (null) or the model refuses the date, the picker is reset to the stored value.
        if (date == null || !model.setKey("FF_NORTC_FIXED_DATE", date.toString())) {
            fixedDate.setValue(toDate(model.getKey("FF_NORTC_FIXED_DATE")));
        }
    }

    /**
     * Allow Writing Field (read only)
     */

    @MCCOnChangeFunction(custom = "FF_FS_READONLY")
    public void keyChangeReadonly(ITokenKey key) {
        // "1" (read-only) disables chmod, file lock and timestamp settings. The allow-writes box
        // is checked only for "0", so any other value leaves it unchecked.
        this.chmodDisable(this.getValue(key).equals("1"));
        this.lockDisable(this.getValue(key).equals("1"));
        this.rtcDisable(this.getValue(key).equals("1"));
        this.box_allow_writes.setSelected(this.getValue(key).equals("0"));
    }

    public void onActionReadOnly(ActionEvent event) {
        // Inverted like the checkbox: allowing writes stores "0", blocking them stores "1".
        model.setKey("FF_FS_READONLY", this.box_allow_writes.isSelected() ? "0" : "1");
    }

    /**
     * Minimize - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_FS_MINIMIZE")
    public void keyChangeMinimize(ITokenKey key) {
        // Looks up the description for the stored key. A key missing from the map gives whatever
        // Bijection returns for an unknown key, and that is what the combo box then shows.
        String description = minimizeOptions.getValue(this.getValue(key)); // get the value associated with key
        ff_fs_minimize.setValue(description); // set the combobox as the value
    }

    public void onActionMinimize(ActionEvent event) {
        // Reverse lookup from the displayed description to the short key that the token stores.
        String key = minimizeOptions.getKey(ff_fs_minimize.getValue());
        model.setKey("FF_FS_MINIMIZE", key);
    }

    /**
     * String Functions - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_STRFUNC")
    public void keyChangeStringFunctions(ITokenKey key) {
        String description = stringFunctionOptions.getValue(this.getValue(key)); // get the value associated
                                                                                 // with key
        ff_use_strfunc.setValue(description); // set the combobox as the value
    }

    public void onActionStringFunctions(ActionEvent event) {
        String key = stringFunctionOptions.getKey(ff_use_strfunc.getValue());
        model.setKey("FF_USE_STRFUNC", key);
    }

    /**
     * Find - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_FIND")
    public void keyChangeFind(ITokenKey key) {
        // Checkbox rule used by most boolean tokens below: checked for exactly "1", unchecked for
        // anything else.
        this.ff_use_find.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionFind(ActionEvent event) {
        // Writes "1" or "0" only, the pair the matching keyChange method reads back.
        model.setKey("FF_USE_FIND", this.ff_use_find.isSelected() ? "1" : "0");
    }

    /**
     * MKFS - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_MKFS")
    public void keyChangeMKFS(ITokenKey key) {
        this.ff_use_mkfs.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionMKFS(ActionEvent event) {
        model.setKey("FF_USE_MKFS", this.ff_use_mkfs.isSelected() ? "1" : "0");
    }

    /**
     * Fast Seek - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_FASTSEEK")
    public void keyChangeFastSeek(ITokenKey key) {
        this.ff_use_fastseek.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionFastSeek(ActionEvent event) {
        model.setKey("FF_USE_FASTSEEK", this.ff_use_fastseek.isSelected() ? "1" : "0");
    }

    /**
     * Expand - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_EXPAND")
    public void keyChangeUseExpand(ITokenKey key) {
        this.ff_use_expand.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionUseExpand(ActionEvent event) {
        model.setKey("FF_USE_EXPAND", this.ff_use_expand.isSelected() ? "1" : "0");
    }

    /**
     * Allow Chmod - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_CHMOD")
    public void keyChangeUseChmod(ITokenKey key) {
        this.ff_use_chmod.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionUseChmod(ActionEvent event) {
        model.setKey("FF_USE_CHMOD", this.ff_use_chmod.isSelected() ? "1" : "0");
    }

    /**
     * Read/Write Volume Label - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_LABEL")
    public void keyChangeUseLabel(ITokenKey key) {
        this.ff_use_label.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionUseLabel(ActionEvent event) {
        model.setKey("FF_USE_LABEL", this.ff_use_label.isSelected() ? "1" : "0");
    }

    /**
     * Allow Forward - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_USE_FORWARD")
    public void keyChangeUseForward(ITokenKey key) {
        this.ff_use_forward.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionUseForward(ActionEvent event) {
        model.setKey("FF_USE_FORWARD", this.ff_use_forward.isSelected() ? "1" : "0");
    }

    /**
     * Code Page - callback between XML and tokens
     */
    @MCCOnChangeFunction(custom = "FF_CODE_PAGE")
    public void keyChangeCodePage(ITokenKey key) {
        String description = codePageOptions.getValue(this.getValue(key)); // get the value associated
                                                                           // with key
        ff_code_page.setValue(description); // set the combobox as the value
    }

    public void onActionCodePage(ActionEvent event) {
        String key = codePageOptions.getKey(ff_code_page.getValue());
        model.setKey("FF_CODE_PAGE", key);
    }

    @MCCOnChangeFunction(custom = "FF_USE_LFN")
    public void keyChangeUseLFN(ITokenKey key) {

        // Disable "Allow Long File Names" and "Long File Name Settings" whenever "0"

        if (!"0".equals(this.getValue(key))) {
            // For "0" the combo box is left unchanged, so it still shows the last real mode when
            // LFN is turned back on.
            String description = longFileNameOptions.getValue(this.getValue(key)); // get the value associated
                                                                                   // with key
            ff_use_lfn.setValue(description); // set the combobox as the value)
        }
        // Disables the whole LFN group and clears the enable box together for "0". Any other value
        // enables the group and checks the box.
        lfnDisable("0".equals(this.getValue(key)));
        enable_long_file_names.setSelected(!"0".equals(this.getValue(key)));
    }

    /**
     * Long File Name Mode - callback between XML and tokens
     */

    public void onActionLongFileNameMode(ActionEvent event) {
        // Unchecked writes "0". Checked writes the key for the displayed mode, which starts as
        // mode "1" because initialiseView preselects it.
        if (!enable_long_file_names.isSelected())
            model.setKey("FF_USE_LFN", "0");
        else {
            String key = longFileNameOptions.getKey(ff_use_lfn.getValue());
            model.setKey("FF_USE_LFN", key);
        }
    }

    @MCCOnChangeFunction(custom = "FF_MAX_LFN")
    public void keyChangeMaxLFN(ITokenKey key) {
        ff_max_lfn.setText(this.getValue(key));
    }

    public void onActionMaxLongFileName(ActionEvent event) {
        // Commits the field, or restores the stored value if the model rejects the text.
        commitTextField(ff_max_lfn, "FF_MAX_LFN");
    }

    /**
     * Unicode Mode - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_LFN_UNICODE")
    public void keyChangeUnicode(ITokenKey key) {
        String description = unicodeOptions.getValue(this.getValue(key)); // get the value associated with
                                                                          // key
        ff_lfn_unicode.setValue(description); // set the combobox as the value)
        // String-function encoding is disabled when the LFN character set is "0" (ANSI/OEM) and
        // enabled for the Unicode choices.
        this.strfencodeDisable(this.getValue(key).equals("0"));
    }

    public void onActionUnicode(ActionEvent event) {
        String key = unicodeOptions.getKey(ff_lfn_unicode.getValue());
        model.setKey("FF_LFN_UNICODE", key);
    }

    @MCCOnChangeFunction(custom = "FF_LFN_BUF")
    public void keyChangeLongFileNameBufferLength(ITokenKey key) {
        ff_lfn_buf.setText(this.getValue(key));
    }

    public void onActionLongFileNameBufferLength(ActionEvent event) {
        commitTextField(ff_lfn_buf, "FF_LFN_BUF");
    }

    @MCCOnChangeFunction(custom = "FF_SFN_BUF")
    public void keyChangeShortFileNameBufferLength(ITokenKey key) {
        ff_sfn_buf.setText(this.getValue(key));
    }

    public void onActionShortFileNameBufferLength(ActionEvent event) {
        commitTextField(ff_sfn_buf, "FF_SFN_BUF");
    }

    /**
     * String Function Encoding - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_STRF_ENCODE")
    public void keyChangeStringFunctionEncoding(ITokenKey key) {
        String description = stringFunctionEncodingOptions.getValue(this.getValue(key)); // get the value
                                                                                         // associated with
                                                                                         // key
        ff_strf_encode.setValue(description); // set the combobox as the value
    }

    public void onActionStringFunctionEncoding(ActionEvent event) {
        String key = stringFunctionEncodingOptions.getKey(ff_strf_encode.getValue());
        model.setKey("FF_STRF_ENCODE", key);
    }

    @MCCOnChangeFunction(custom = "FF_FS_RPATH")
    public void keyChangeRelativePath(ITokenKey key) {

        // Splits the single token into two checkboxes: "0" means both off, "1" means relative
        // paths only, "2" means relative paths plus getcwd. Any other value leaves the controls as
        // they were.
        switch (getValue(key)) {
            case "0":
                this.ff_fs_rpath_enable.setSelected(false);
                this.ff_fs_rpath_getcwd.setSelected(false);
                this.ff_fs_rpath_getcwd.setDisable(true);
                break;

            case "1":
                this.ff_fs_rpath_enable.setSelected(true);
                this.ff_fs_rpath_getcwd.setSelected(false);
                this.ff_fs_rpath_getcwd.setDisable(false);
                break;

            case "2":
                this.ff_fs_rpath_enable.setSelected(true);
                this.ff_fs_rpath_getcwd.setSelected(true);
                this.ff_fs_rpath_getcwd.setDisable(false);
                break;
        }
    }

    /**
     * Relative Path - callback between XML and tokens
     *
     */
    public void onActionRelativePath(ActionEvent event) {
        // Checking getcwd is read only when relative paths are enabled, so a stale getcwd tick has
        // no effect once the enable box is cleared.
        if (this.ff_fs_rpath_enable.isSelected()) {
            if (this.ff_fs_rpath_getcwd.isSelected()) {
                model.setKey("FF_FS_RPATH", "2");
            } else {
                model.setKey("FF_FS_RPATH", "1");
            }
        } else {
            model.setKey("FF_FS_RPATH", "0");
        }
    }

    /**
     * Volume Id Style - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_STR_VOLUME_ID")
    public void keyChangeVolumeIdStyle(ITokenKey key) {
        String description = volumeIdStyleOptions.getValue(this.getValue(key)); // get the value associated
                                                                                // with key
        ff_str_volume_id.setValue(description); // set the combobox as the value
    }

    public void onActionVolumeIdStyle(ActionEvent event) {
        String key = volumeIdStyleOptions.getKey(ff_str_volume_id.getValue());
        model.setKey("FF_STR_VOLUME_ID", key);
    }

    /**
     * Enable Multiple Partition - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_MULTI_PARTITION")
    public void keyChangeMultiPartition(ITokenKey key) {
        this.ff_multi_partition.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionMultiPartition(ActionEvent event) {
        model.setKey("FF_MULTI_PARTITION", this.ff_multi_partition.isSelected() ? "1" : "0");
    }

    /**
     * Minimum Sector Size - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_MIN_SS")
    public void keyChangeMinimumSectorSize(ITokenKey key) {
        // The token value is placed in the combo box as-is, so it must match one of the FF_MIN_SS
        // option strings to show as a listed choice.
        this.ff_min_ss.setValue(this.getValue(key));
    }

    public void onActionMinimumSectorSize(ActionEvent event) {
        model.setKey("FF_MIN_SS", this.ff_min_ss.getValue());
    }

    /**
     * Maximum Sector Size - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_MAX_SS")
    public void keyChangeMaximumSectorSize(ITokenKey key) {
        this.ff_max_ss.setValue(this.getValue(key));
    }

    public void onActionMaximumSectorSize(ActionEvent event) {
        model.setKey("FF_MAX_SS", this.ff_max_ss.getValue());
    }

    /**
     * Enable TRIM - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_USE_TRIM")
    public void keyChangeUseTrim(ITokenKey key) {
        this.ff_use_trim.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionUseTrim(ActionEvent event) {
        model.setKey("FF_USE_TRIM", this.ff_use_trim.isSelected() ? "1" : "0");
    }

    /**
     * Trust Free Cluster Count - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_TRUST_FREE_CLUSTER_COUNT")
    public void keyChangeTrustFreeClusterCount(ITokenKey key) {
        // Inverted: "0" shows as checked.
        this.trust_free_cluster.setSelected("0".equals(this.getValue(key)));
    }

    public void onActionTrustFreeClusterCount(ActionEvent event) {
        model.setKey("FF_TRUST_FREE_CLUSTER_COUNT", this.trust_free_cluster.isSelected() ? "0" : "1");
    }

    /**
     * Trust Last Allocated Cluster - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_TRUST_LAST_ALLOCATED")
    public void keyChangeTrustLastAllocated(ITokenKey key) {
        this.trust_last_allocated.setSelected("0".equals(this.getValue(key)));
    }

    public void onActionTrustLastAllocated(ActionEvent event) {
        model.setKey("FF_TRUST_LAST_ALLOCATED", this.trust_last_allocated.isSelected() ? "0" : "1");
    }

    /**
     * Shared Data Buffer/Individual Data Buffers - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_FS_TINY")
    public void keyChangeTinyMode(ITokenKey key) {
        // Selects the buffer radio whose user data equals the token value. Both are deselected if
        // neither matches.
        radioSelect(this.getValue(key), this.data_buffer_select_group);
    }

    public void onActionTinyMode(ActionEvent event) {
        // Relies on one buffer radio being selected; if none is, getSelectedToggle returns null
        // and the call fails.
        model.setKey("FF_FS_TINY", (String) this.data_buffer_select_group.getSelectedToggle().getUserData());
    }

    /**
     * Enable exFAT - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_FS_EXFAT")
    public void keyChangeExFAT(ITokenKey key) {
        this.ff_fs_exfat.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionExFAT(ActionEvent event) {
        model.setKey("FF_FS_EXFAT", this.ff_fs_exfat.isSelected() ? "1" : "0");
    }

    /**
     * Real Time Clock/Fixed Time Stamp - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_FS_NORTC")
    public void keyChangeRTC(ITokenKey key) {
        // Same radio matching as FF_FS_TINY, using "0" for RTC and "1" for the fixed timestamp.
        radioSelect(this.getValue(key), this.ff_fs_nortc);
    }

    public void onActionRTC(ActionEvent event) {
        // Like onActionTinyMode, this needs a selected toggle in the group.
        model.setKey("FF_FS_NORTC", (String) this.ff_fs_nortc.getSelectedToggle().getUserData());
    }

    // File Lock Controller callbacks

    public void disableLock(boolean disable) {
        // Disables the same two controls that lockDisable does, for callers outside this class.
        this.lbl_ff_fs_lock.setDisable(disable);
        this.ff_fs_lock.setDisable(disable);
    }

    @MCCOnChangeFunction(custom = "FF_FS_LOCK")
    public void keyChangeLock(ITokenKey key) {
        // set the checkbox (i.e. ff_fs_lock_enable) based upon current value of FF_FS_LOCK

        if (this.getValue(key).equals(Integer.toString(0))) {
            // On "0" the text field keeps its last count. Re-checking the box and committing can
            // then write that count back.
            this.disableLock(true);
            this.ff_fs_lock_enable.setSelected(false);
        } else {
            this.disableLock(false);
            // A non-zero value is copied into the field, which also runs the text listener's
            // validation.
            this.ff_fs_lock.setText(this.getValue(key));
            this.ff_fs_lock_enable.setSelected(true);
        }
    }

    public void onActionLock(ActionEvent event) {

        // Checkbox state decides the outcome: unchecked always writes "0", whatever the field
        // holds.
        if (!ff_fs_lock_enable.isSelected()) {
            // If the ff_fs_lock_enable is unselected then set value of key ( FF_FS_LOCK ) to "0".
            model.setKey("FF_FS_LOCK", Integer.toString(0));
        } else {
            // If the ff_fs_lock_enable checkbox is selected then a "0" in the text field is reverted,
            // any other text is committed

            if (ff_fs_lock.getText().equals(Integer.toString(0))) {
                // Putting the model value back replaces the "0" before anything reaches the token.
                ff_fs_lock.setText(model.getKey("FF_FS_LOCK"));
            } else {
                commitTextField(ff_fs_lock, "FF_FS_LOCK");
            }
        }
    }

    /**
     * Enable Re-Entrancy - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_FS_REENTRANT")
    public void keyChangeReentrant(ITokenKey key) {

        // Only the checkbox is updated here. Enabling or disabling the timeout and sync fields is
        // handled by onChangeREENTRANT.
        this.ff_fs_reentrant.setSelected("1".equals(this.getValue(key)));

    }

    public void onActionReentrant(ActionEvent event) {

        model.setKey("FF_FS_REENTRANT", this.ff_fs_reentrant.isSelected() ? "1" : "0");
    }

    /**
     * timeout - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "FF_FS_TIMEOUT")
    public void keyChangeTimeout(ITokenKey key) {
        // Setting the text runs the field's validation listener, so a stored value the model
        // considers invalid shows the alarm straight away.
        ff_fs_timeout.setText(this.getValue(key));

    }

    public void onActionTimeout(ActionEvent event) {
        commitTextField(ff_fs_timeout, "FF_FS_TIMEOUT");
    }

    /**
     * FF_SYNC_t - callback between XML and tokens
     *
     */

    @MCCOnChangeFunction(custom = "FF_SYNC_t")
    public void keyChangeSyncType(ITokenKey key) {
        ff_sync_t.setText(this.getValue(key));
    }

    public void onActionSyncType(ActionEvent event) {
        commitTextField(ff_sync_t, "FF_SYNC_t");
    }

    // Stores the text field's value, or restores the model's value if it is rejected
    private void commitTextField(TextField textField, String keyName) {
        // setKey returning false means the text was refused. The field then shows the model's
        // current value again, which makes the token value the one that wins.
        if (!model.setKey(keyName, textField.getText())) {
            textField.setText(model.getKey(keyName));
        }
    }

    /**
     * drivers - callback between XML and tokens
     *
     */
    @MCCOnChangeFunction(custom = "UNASSIGNED_DRIVERS")
    public void keyChangeUnassignedDrivers(ITokenKey key) {
        // Clear the current list prior to refilling it.
        this.driverList.clear();

        // Get the driver list
        ArrayList<HashMap<String, String>> table = SingleKeyTable.parseTableString(this.getValue(key));

        // Sort the table so Example_Template_Driver is listed last
        table.sort((entry1, entry2) -> {
            // Puts the template driver after every other id, and sorts the rest by
            // String.compareTo. For example, ids "SD", "Example_Template_Driver" and "MSD" end up
            // as MSD, SD, template.
            if (entry1.get("id").equals("Example_Template_Driver"))
                return 1;
            if (entry2.get("id").equals("Example_Template_Driver"))
                return -1;
            return entry1.get("id").compareTo(entry2.get("id"));
        });

        // Display every driver id in the drop down list
        table.forEach(row -> this.driverList.add(row.get("id")));

        // always select the first element
        driverSelect.getSelectionModel().select(0);
    }

    @MCCOnChangeFunction(custom = "DRIVER_TABLE")
    public void keyChangeDriverTable(ITokenKey key) {
        // Get the driver list
        this.driveTableData.clear();
        // Rows are parsed from the token text as maps keyed "number", "label" and "driver", which
        // is the shape the Drive constructor reads.
        ArrayList<HashMap<String, String>> table = SingleKeyTable.parseTableString(this.getValue(key));

        // Checked against the row count before the rows are added, so the button reflects the
        // table as it now stands.
        addRow.setDisable(table.size() >= DRIVER_TABLE.MAX_DRIVES);

        table.forEach(row -> this.driveTableData.add(new Drive(row)));
    }

    /**
     * Exact, case-sensitive match against the labels currently in driveTableData.
     */
    private boolean doesTableContainLabel(String label) {
        for (Drive drive : this.driveTableData) {
            if (label.equals(drive.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A label is accepted only if it is non-null, matches the pattern and is not already used. For
     * example, "DRV1" passes, while "1DRV", "DRV_A" and an existing "DRVA" fail.
     */
    private boolean isLabelTextValid(String labelText) {

        if (labelText == null)
            return false;

        // Check for empty string, start with Alpha to avoid digit confusion with drive numbers
        if (labelText.equals(""))
            return false;

        // Requires a leading letter followed by letters or digits, so a label can never look like
        // a drive number.
        Pattern pattern = Pattern.compile("^([a-zA-Z][\\da-zA-Z]*)$");

        Matcher matcher = pattern.matcher(labelText);
        if (!matcher.matches()) {
            return false;
        }

        if (doesTableContainLabel(labelText)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Tries DRVA, DRVB and so on up to DRVZ and returns the first one isLabelTextValid accepts.
     * For example, with DRVA and DRVB in the table it returns DRVC.
     */
    private String getLabelDefaultValue() {

        char identifier = 'A';
        String label = null;
        String drivePrefix = "DRV";

        // Generate letters "A" thru "Z" to append onto the end of the label
        do {
            label = drivePrefix.concat(String.valueOf(identifier));
            // The post-increment compares the letter just used. After DRVZ has been tried the loop
            // stops and DRVZ is returned, whether or not it passed the check.
            if (identifier++ == 'Z')
                break;
        } while (!isLabelTextValid(label));

        return label;
    }

    public void onActionAddRow(ActionEvent event) {

        // The alarm reflects only whether a driver is chosen. The model call below still runs, and
        // its result decides what follows.
        volume_driver_indicator.setAlarm(driverSelect.getValue() == null);

        // The new drive number is the current row count. For example, with drives 0 and 1 present
        // it becomes 2. A true result resets the driver choice to the first entry.
        if (model.addDriver(this.driveTableData.size(), getLabelDefaultValue(), driverSelect.getValue())) {
            driverSelect.getSelectionModel().selectFirst();
        }
    }

    /**
     * Works on the selected row and does nothing when no row is selected.
     */
    public void onActionRemoveRow(ActionEvent event) {
        Drive drive = driveTable.getSelectionModel().getSelectedItem();
        if (drive == null)
            return;
        // The index is read before deletion so the selection can stay at the same position
        // afterwards.
        Integer driveIndex = driveTable.getSelectionModel().getSelectedIndices().get(0);

        DeleteDrive(drive);
        this.driverSelect.getSelectionModel().selectFirst();
        // Clamps against the current size of driveTableData. For example, with 2 rows left and
        // index 2 it selects row 1, and with no rows left the index becomes -1.
        if (driveIndex >= this.driveTableData.size())
            driveIndex = this.driveTableData.size() - 1;

        driveTable.getSelectionModel().select(driveIndex);
    }

    public void onActionDriverSelected(ActionEvent event) {
        // Any selection in driverSelect clears the "no driver" alarm raised by onActionAddRow.
        volume_driver_indicator.clearAlarm();
    }

    @MCCOnChangeFunction(custom = "GENERATE_DEMO")
    public void keyChangeGenerateDemo(ITokenKey key) {
        this.generateDemo.setSelected("1".equals(this.getValue(key)));
    }

    public void onActionGenerateDemo(ActionEvent event) {
        model.setKey("GENERATE_DEMO", this.generateDemo.isSelected() ? "1" : "0");
    }

    /**
     * Sets every toggle in the group, selecting the one whose user data equals value and clearing
     * the rest. Each toggle must carry user data, as initialiseView provides.
     */
    private void radioSelect(String value, ToggleGroup toggle_group) {
        for (Toggle toggle : toggle_group.getToggles()) {
            toggle.setSelected(toggle.getUserData().equals(value));
        }
    }

    /**
     * Parses the displayed number back to an int for the model, so the number must hold an integer
     * string.
     */
    private void DeleteDrive(Drive drive) {
        this.model.removeDriver(Integer.parseInt(drive.getNumber()));
    }

    /**
     * One table row. Its four string properties are read by the PropertyValueFactory instances on
     * the drive columns, through the getters named after "number", "label", "driver" and "remove".
     */
    public static class Drive {
        private final SimpleStringProperty number; // SimpleStringProperty used because PropertyValueFactory is used to
                                                   // assign it to the table columns
        private final SimpleStringProperty label;
        private final SimpleStringProperty driver;
        private final SimpleStringProperty remove;

        /**
         * The remove property is fixed to "remove", so the remove column always has a non-empty
         * item and its cell shows the button.
         */
        private Drive(String number, String label, String driver) {
            this.number = new SimpleStringProperty(number);
            this.label = new SimpleStringProperty(label);
            this.driver = new SimpleStringProperty(driver);
            this.remove = new SimpleStringProperty("remove");
        }

        private Drive(HashMap<String, String> properties) {
            // A key missing from the parsed row gives a null property value. For the number, that
            // would make DeleteDrive fail when it parses the number.
            this(properties.get("number"), properties.get("label"), properties.get("driver"));
        }

        /**
         * These getter names have to match the property names passed to PropertyValueFactory,
         * otherwise the columns show no values.
         */
        public String getNumber() {
            return number.get();
        }

        public String getLabel() {
            return label.get();
        }

        public String getDriver() {
            return driver.get();
        }

        public String getRemove() {
            return remove.get();
        }

        /**
         * Setters update the underlying properties in place; the row is not rebuilt.
         */
        public void setNumber(String number) {
            this.number.set(number);
        }

        public void setLabel(String label) {
            this.label.set(label);
        }

        public void setDriver(String driver) {
            this.driver.set(driver);
        }

    }

}
