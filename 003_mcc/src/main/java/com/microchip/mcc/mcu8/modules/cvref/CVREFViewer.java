/*
 * Builds the JavaFX panel for the comparator voltage reference, where an FXML layout supplies most
 * controls and the level spinner is created in code and inserted in initialize. Fields tagged with
 * setting or custom token annotations are bound to the module's token store, and methods tagged
 * with on-change annotations react when those tokens change. Level edits go out to the
 * CVREFController through setSpinnerValue, and stored level changes come back into the spinner
 * through handleSpinnerValue. The minimum and maximum voltage tokens bound the validator on the
 * output voltage field, and the source selection enables or disables the Vref input pane.
 */
package com.microchip.mcc.mcu8.modules.cvref;

import static com.microchip.mcc.mcu8.modules.cvref.KeyConstants.*;
import static com.microchip.mcc.mcu8.modules.cvref.StringConstants.*;

import com.microchip.mcc.core.annotation.MCCCustomToken;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.FloatValidator;
import com.microchip.mcc.core.util.HexValidator;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.util.converter.IntegerStringConverter;

/**
 * Viewer class for Comparator Voltage (CVREF) Reference Module
 */
public class CVREFViewer extends BasePeripheralViewer {

    /**
     * Not injected from FXML, so initialize places it in the grid; the 0 to 15 factory given here
     * is replaced there by levelSvf.
     */
    @MCCHelpMap(helpTopicMapId = HELP_TOPIC_MAPID)
    @MCCSettingToken(registerAlias = REG_CVRCON, settingAlias = SET_CVR)
    public Spinner<Integer> cvrefLevel = new Spinner<>(0, 15, 0);

    @FXML
    @MCCSettingToken(registerAlias = REG_CVRCON, settingAlias = SET_CVRSS)
    public ComboBox<String> voltageSource;

    @FXML
    public Label rangeSelectionLbl;

    @FXML
    @MCCSettingToken(registerAlias = REG_CVRCON, settingAlias = SET_CVRR)
    public ComboBox<String> rangeSelection;

    @FXML
    @MCCSettingToken(registerAlias = REG_CVRCON, settingAlias = SET_CVROE)
    public CheckBox enablePinOutput;

    @FXML
    @MCCSettingToken(registerAlias = REG_CVRCON, settingAlias = SET_CVREN)
    public CheckBox enableCVREF;

    @FXML
    public Label labelVREF_NEG;

    @FXML
    public Label labelVREF_POS;
    @FXML
    @MCCCustomToken(CUST_CVREF_VREF_NEG_VALUE)
    public TextField vrefNegValue;

    @FXML
    @MCCCustomToken(CUST_CVREF_VREF_POS_VALUE)
    public TextField vrefPosValue;

    @FXML
    @MCCCustomToken(CUST_CVREF_VOLTAGE_SOURCE_VALUE)
    public Label labelVoltageSource;

    @FXML
    @MCCCustomToken(CUST_CVREF_VOLTAGE_STEP_VALUE)
    public Label labelVoltageStepSize;

    @FXML
    @MCCCustomToken(CUST_CVREF_VOLTAGE_MIN_VALUE)
    public Label labelMinCVREF;

    @FXML
    @MCCCustomToken(CUST_CVREF_VOLTAGE_MAX_VALUE)
    public Label labelMaxCVREF;

    /**
     * Checked by vrefValidator, whose bounds follow the minimum and maximum voltage tokens.
     */
    @MCCHelpMap(helpTopicMapId = "mcu8_cvref_controls_outputval")
    @FXML
    @MCCCustomToken(CUST_CVREF_VOLTAGE_VALUE)
    public TextField cvrefValue;

    @FXML
    @MCCCustomToken(CUST_CVREF_VDD_VALUE)
    public TextField vddValue;

    @MCCHelpMap(helpTopicMapId = "mcu8_cvref_controls_calculator")
    @FXML
    public GridPane cvrefCalcPane;

    /**
     * Holds the Vref input fields; it starts disabled and is enabled only while the selected
     * source text contains Vref or VREF.
     */
    @FXML
    public GridPane vrefPane;

    @FXML
    public GridPane vddPane;

    @FXML
    public GridPane parentPane;

    /**
     * Filled in initialiseView with the maximum Vdd taken from the custom default option named
     * MAX_VDD.
     */
    @FXML
    public Label labelVddMax;

    /**
     * A relative name, so it resolves against this class's package and the FXML file must sit
     * beside the class.
     */
    private static final URL FXML_RESOURCE_URL = CVREFViewer.class.getResource(CVREF_FXML_FILE);

    /**
     * The factory that actually drives the spinner; its max also bounds typed input in the
     * key-released handler.
     */
    private SpinnerValueFactory.IntegerSpinnerValueFactory levelSvf;

    /**
     * Held as a field so the min and max handlers adjust the same validator that initialiseView
     * attaches to cvrefValue.
     */
    private final FloatValidator vrefValidator = new FloatValidator();

    /**
     * View initialization
     */
    @FXML
    public void initialize() {

        // Column 1, row 4 of parentPane, set here rather than in the FXML.
        parentPane.add(cvrefLevel, 1, 4);
        cvrefLevel.setId("cvrefLevel");

        // IS_RANGE_SELECTED defaults to false, which gives levels 0 to 31 starting at the minimum,
        // 0; when true the range is 0 to 15 starting at 0.
        if (IS_RANGE_SELECTED) {
            levelSvf = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 15, 0);
        } else {
            levelSvf = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 31);
        }

        // Sends each real change of level to the controller; comparing int values skips
        // notifications that carry the same number.
        levelSvf.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue.intValue() != newValue.intValue()) {
                CVREFController cVREFController = ((CVREFController) getModule().getController());
                cVREFController.setSpinnerValue(newValue);
            }
        });

        levelSvf.setConverter(new IntegerStringConverter() {
            @Override
            public Integer fromString(String value) {
                // Committed text that is empty becomes 0, and text that does not parse keeps the
                // current value, e.g. typing ab while at 7 leaves 7.
                if (value == null || value.isEmpty()) {
                    return 0;
                }

                try {
                    return Integer.valueOf(value.trim());
                } catch (NumberFormatException e) {
                    return levelSvf.getValue();
                }
            }
        });
        cvrefLevel.setValueFactory(levelSvf);

        cvrefLevel.setEditable(true);
        // Checks the editor text after every key: it must be one or two digits and no larger than
        // the factory's max, e.g. 12 is sent to the controller, while 40 with max 31, or 1a,
        // clears the editor.
        cvrefLevel.setOnKeyReleased((final KeyEvent event) -> {
            String textVal = cvrefLevel.getEditor().getText();
            if (textVal != null && !textVal.isEmpty() && textVal.matches("^\\d{0,2}$") && (Integer.valueOf(textVal) <= levelSvf.getMax())) {
                CVREFController cVREFController = ((CVREFController) getModule().getController());
                cVREFController.setSpinnerValue(Integer.valueOf(textVal));
            } else {
                cvrefLevel.getEditor().setText("");
            }
            // Clears any inline style and sets full opacity; the same reset also runs on each text
            // change and focus change below.
            cvrefLevel.setStyle("");
            cvrefLevel.setStyle("-fx-opacity: 1.0;");
        });

        cvrefLevel.getEditor().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                cvrefLevel.setStyle("");
                cvrefLevel.setStyle("-fx-opacity: 1.0;");
            }
        });
        
        cvrefLevel.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                cvrefLevel.setStyle("");
                cvrefLevel.setStyle("-fx-opacity: 1.0;");
            }
        });
        
    }

    /**
     * Sets up the field validators and hides the range selection when the device has none
     */
    @Override
    protected void initialiseView() {
        HexValidator cvrefValidator = new HexValidator();
        cvrefValidator.setUnits(HexValidator.Units.DECIMAL);

        // Vref-, Vref+ and Vdd each get their own float validator, while cvrefValue uses the
        // shared one whose bounds change later.
        setValidator(vrefNegValue, new FloatValidator());
        setValidator(vrefPosValue, new FloatValidator());
        setValidator(vddValue, new FloatValidator());
        setValidator(cvrefValue, vrefValidator);

        // When the CVRCON register has no CVRR setting, the range label and combo box are taken
        // out of the layout.
        if (null == getTokenManager().getSettingKeyForAlias(REG_CVRCON, SET_CVRR)) {
            parentPane.getChildren().remove(rangeSelectionLbl);
            parentPane.getChildren().remove(rangeSelection);
        }
        
        // Starts disabled; setModeView enables it once the source selection names Vref.
        vrefPane.setDisable(true);

        // Shows the limit as " V ≤ <MAX_VDD option name> V" beside the Vdd field.
        labelVddMax.setText(" V \u2264 " + getTokenManager().getCustomDefaultOptionKeyForName(KeyConstants.CUST_CVREF_VDD_MAX).getName() + " V");
    }

    @MCCOnChangeFunction(registerAlias = REG_CVRCON, settingAlias = SET_CVRSS)
    public void handleSourceSelectionOnChange(ITokenKey key) {
        // The stored source option text decides whether the Vref pane is usable.
        String selectedOption = (String) tokenStore.getValue(key);
        setModeView(selectedOption);
    }

    @MCCOnChangeFunction(custom = SET_CVR)
    public void handleSpinnerValue(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);
        // Sets the factory only when the stored level differs, so a level the spinner itself sent
        // to the controller is not written back again.
        if (!Objects.equals(cvrefLevel.getValue(), Integer.valueOf(value))) {
            cvrefLevel.getValueFactory().setValue(Integer.valueOf(value));
        }
    }


    @MCCOnChangeFunction(custom = CUST_CVREF_VOLTAGE_MIN_VALUE)
    public void handleCvrefMinOnChange(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);

        // Values shorter than three characters are ignored so that at least one character remains
        // after the suffix is dropped; e.g. 0.25 V gives a lower bound of 0.25.
        if (value.length() < 3) {
            return;
        }
        // drop the two-character unit suffix before parsing
        vrefValidator.setMinValue(BigDecimal.valueOf(Double.valueOf(value.substring(0, value.length() - 2))));
    }

    @MCCOnChangeFunction(custom = CUST_CVREF_VOLTAGE_MAX_VALUE)
    public void handleCvrefMaxOnChange(ITokenKey key) {
        String value = (String) tokenStore.getValue(key);

        // Parsed the same way as the minimum, e.g. 2.75 V gives an upper bound of 2.75.
        if (value.length() < 3) {
            return;
        }
        // drop the two-character unit suffix before parsing
        vrefValidator.setMaxValue(BigDecimal.valueOf(Double.valueOf(value.substring(0, value.length() - 2))));
    }

    private void setModeView(final String customMode) {
        // Only the spellings Vref and VREF enable the pane; any other text, such as Vdd, disables
        // it.
        if (customMode.contains("Vref") || customMode.contains("VREF")) {
            vrefPane.setDisable(false);
        } else {
            vrefPane.setDisable(true);
        }

    }

    /**
     * Loads the layout from FXML_RESOURCE_URL through the given class loader and lets BaseViewer
     * build the viewer from it.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_RESOURCE_URL), cl);
    }
}
