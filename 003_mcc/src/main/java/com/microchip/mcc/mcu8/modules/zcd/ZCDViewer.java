/*
 * JavaFX viewer for the zero-cross detector, loaded from ZCDView.fxml. Its checkboxes and polarity
 * combo box are bound by annotation to the ZCDCON register settings and to the ZCDI interrupt's
 * enable setting. After loading, initialiseView removes the output-enable checkbox on devices that
 * have no ZCDOE setting, matching the controller, which adds an output pin mapper only when that
 * setting exists.
 */
package com.microchip.mcc.mcu8.modules.zcd;

import static com.microchip.mcc.mcu8.modules.zcd.StringConstants.ZCD_FXML_FILE;

import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCSettingToken;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.moduleViewer.ViewerSource;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

/**
 * ZCD viewer implementation.
 */
@ViewerSource(ZCD_FXML_FILE)
public class ZCDViewer extends BasePeripheralViewer {
    
    @MCCSettingToken(registerAlias = KeyConstants.REG_ZCDCON, settingAlias = KeyConstants.SET_ZCDEN)
    @FXML 
    public CheckBox zcdEnable; 
    
    /**
     * Bound to the ZCDI interrupt's "enable" setting instead of to a ZCDCON bit.
     */
    @MCCSettingToken(registerAlias = KeyConstants.INTRPT_ZCD, settingAlias = StringConstants.ENABLE)
    @FXML 
    public CheckBox zcdInterruptEnable; 
    
    @MCCSettingToken(registerAlias = KeyConstants.REG_ZCDCON, settingAlias = KeyConstants.SET_ZCDINTP)
    @FXML 
    public CheckBox positiveEdgeInterruptEnable;
    
    @MCCSettingToken(registerAlias = KeyConstants.REG_ZCDCON, settingAlias = KeyConstants.SET_ZCDINTN)
    @FXML 
    public CheckBox negativeEdgeInterruptEnable;
    
    @MCCSettingToken(registerAlias = KeyConstants.REG_ZCDCON, settingAlias = KeyConstants.SET_ZCDOE)
    @FXML 
    public CheckBox enableOutput;
    
    @MCCHelpMap(helpTopicMapId = "mcu8_zcd_controls_outputpolarity")
    @MCCSettingToken(registerAlias = KeyConstants.REG_ZCDCON, settingAlias = KeyConstants.SET_ZCDPOL)
    @FXML 
    public ComboBox<String> outPol;
    
    /**
     * Injected so initialiseView can remove children from the grid.
     */
    @FXML 
    public GridPane mainGridPane;

    private static final URL FXML_URL = ZCDViewer.class.getResource(ZCD_FXML_FILE);

    /**
     * The module argument is not used; the viewer comes only from the FXML file and the given
     * class loader.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    protected void initialiseView() {
        // On devices without ZCDOE the checkbox is removed from the grid, not just disabled, so it
        // never appears there.
        if (getTokenManager().getSettingKeyForAlias(KeyConstants.SET_ZCDOE) == null) {
            mainGridPane.getChildren().remove(enableOutput);
        }
    }
}
