/*
 * Binds the PRG configuration view, loaded from PRGView.fxml, to register settings through the
 * annotated controls. The FXML is loaded in createViewer, and initialiseView then removes the
 * low-range checkbox on devices that have no LR setting. When LR changes, handleLowRangeEnableBit
 * refills the slope-rate choices from the LR-disabled or LR-enabled option list. setModeTab
 * rebuilds the main grid from the options pane and the rising and falling panes, based on the text
 * of a mode.
 */
package com.microchip.mcc.mcu8.modules.prg;

import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

public class PRGViewer extends BasePeripheralViewer {
    /**
     * Created in initialiseView, so handleLowRangeEnableBit depends on initialiseView having run
     * first.
     */
    private KeyHelper keyHelper;
    /**
     * Each annotated control is paired with one setting, named by its register alias and setting
     * alias, such as PRGMODE in PRGCON0.
     */
    @MCCSettingToken(registerAlias = "PRGCON0", settingAlias = "PRGMODE")
    @FXML
    public ComboBox<String> generatorMode;
    @MCCSettingToken(registerAlias = "PRGCON0", settingAlias = "PRGEN")
    @FXML
    public CheckBox enablePRG;
    @MCCSettingToken(registerAlias = "PRGCON0", settingAlias = "PRGOS")
    @FXML
    public CheckBox enableOneShot;
    @MCCSettingToken(registerAlias = "PRGINS", settingAlias = "PRGINS")
    @FXML
    public ComboBox<String> voltageInput;
    @MCCSettingToken(registerAlias = "PRGCON2", settingAlias = "PRGISET")
    @FXML
    public ComboBox<String> slopeRate;
    @MCCSettingToken(registerAlias = "PRGRTSS", settingAlias = "PRGRTSS")
    @FXML
    public ComboBox<String> risingTiming;
    @MCCSettingToken(registerAlias = "PRGCON0", settingAlias = "PRGREDG")
    @FXML
    public ComboBox<String> risingInputSensitivity;
    @MCCSettingToken(registerAlias = "PRGCON1", settingAlias = "PRGRPOL")
    @FXML
    public ComboBox<String> risingPolarity;
    @MCCSettingToken(registerAlias = "PRGFTSS", settingAlias = "PRGFTSS")
    @FXML
    public ComboBox<String> fallingTiming;
    @MCCSettingToken(registerAlias = "PRGCON0", settingAlias = "PRGFEDG")
    @FXML
    public ComboBox<String> fallingInputSensitivity;
    @MCCSettingToken(registerAlias = "PRGCON1", settingAlias = "PRGFPOL")
    @FXML
    public ComboBox<String> fallingPolarity;
    @MCCSettingToken(registerAlias = "PRGCON2", settingAlias = "LR")
    @FXML
    public CheckBox enableLowRange;
    /**
     * The four untagged nodes are layout containers that setModeTab removes and re-adds, not
     * settings.
     */
    @FXML
    public GridPane prgMainGrid;
    @FXML
    public GridPane mainOptions;
    @FXML
    public TitledPane risingPane;
    @FXML
    public TitledPane fallingPane;
    /**
     * Resolved relative to this class's package, so PRGView.fxml must sit beside PRGViewer on the
     * classpath; getResource gives null if it is absent.
     */
    private static final URL fxmlResourceURL = PRGViewer.class
        .getResource("PRGView.fxml");

    /**
     * Builds a loader on the shared FXML URL and hands it, with the given class loader, to
     * BaseViewer.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(fxmlResourceURL), cl);
    }

    protected void initialiseView() {
        keyHelper = new KeyHelper(getTokenManager());
        // A null key means the device has no LR setting, so the checkbox is taken out of
        // mainOptions instead of showing a control with nothing behind it.
        if(getTokenManager().getSettingKeyForAlias("LR")==null){
            mainOptions.getChildren().remove(enableLowRange);
        }
    }

    @MCCOnChangeFunction(registerAlias = "PRGCON0", settingAlias = "PRGMODE")
    public void onChangeMode(ITokenKey key) {
        String selectedOption = (String) tokenStore.getValue(key);
    }

    /**
     * The mode text is lowercased and matched in order, so "Alternating Edge" places mainOptions
     * at row 0, risingPane at row 2 and fallingPane at row 4. Text containing both "rising" and
     * "alternating" takes the rising branch. Text matching none of the three words leaves the grid
     * empty.
     */
    private void setModeTab(String input) {
        input = input.toLowerCase();
        prgMainGrid.getChildren().clear();
        if (input.contains("rising")) {
            prgMainGrid.add(mainOptions, 0, 0);
            prgMainGrid.add(risingPane, 0, 2);
        } else if (input.contains("alternating")) {
            prgMainGrid.add(mainOptions, 0, 0);
            prgMainGrid.add(risingPane, 0, 2);
            prgMainGrid.add(fallingPane, 0, 4);
        } else if (input.contains("slope")) {
            prgMainGrid.add(mainOptions, 0, 0);
        }
    }

    @MCCOnChangeFunction(registerAlias = "PRGCON2", settingAlias = "LR")
    public void handleLowRangeEnableBit(ITokenKey key) {
        //Depending on the State of LR Bit, populate the slopeRate ComboBox.
        int lrValue = keyHelper.getOptionValueForKey("SET", "LR");
        List<String> itemList = new ArrayList<>();
        // An LR value of 0 selects the LR-disabled list and 1 selects the LR-enabled list; any
        // other value passes the empty list created above.
        if (lrValue == 0) {
            itemList = keyHelper.getOptionListForKey("SET", "PRGISET", "LR-disabled");
        } else if (lrValue == 1) {
            itemList = keyHelper.getOptionListForKey("SET", "PRGISET", "LR-enabled");
        }
        safeSetItems(slopeRate, itemList);
    }
}
