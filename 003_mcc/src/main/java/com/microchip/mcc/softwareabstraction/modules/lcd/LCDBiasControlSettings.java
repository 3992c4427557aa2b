package com.microchip.mcc.softwareabstraction.modules.lcd;

import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds the bias control and contrast level options received from published topics. It also builds
 * the TOPIC_LCD_BIAS_PINS JSON from the current bias control key value.
 */
public class LCDBiasControlSettings {

  private final LCDController lcdController;
  private final JsonDataValidator jsonValidator = new JsonDataValidator();

  // Default settings 
  private String defaultBiasControl = "";
  private String defaultContrastLevel = "";

  private String biasControlJSonString = "";
  /**
   * The getters return these sets directly. Each valid publication replaces the whole set instead
   * of adding to it.
   */
  private Set<String> biasControlOptions = Collections.emptySet();
  private Set<String> contrastLevels = Collections.emptySet();

  // ---------------------------------------------------------------------------
  public LCDBiasControlSettings(LCDController controller) {
    this.lcdController = controller;
  }

  // ---------------------------------------------------------------------------
  private LCDController getController() {
    return this.lcdController;
  }

  // ---------------------------------------------------------------------------
  protected Set<String> getBiasControls() {
    return this.biasControlOptions;
  }

  // ---------------------------------------------------------------------------
  protected Set<String> getContrastLevels() {
    return this.contrastLevels;
  }

  // ---------------------------------------------------------------------------
  protected String getBiasControlInJson() {
    // The JSON is rebuilt on every read so it follows the current key value. If that value is
    // null, the previous string is returned.
    updateBiasSettingsMap();
    return biasControlJSonString;
  }

  // ---------------------------------------------------------------------------
  /**
   * Set the default bias control value of LCD module when its configuration file
   * is loaded
   *
   * @param cKey CustomKey
   */
  protected void setDefaultBiasControl(CustomKey cKey) {
    // Does nothing when the key is not registered in the token store.
    if (getController().tokenStore.hasKey(cKey)) {
      getController().tokenStore.setValue(cKey, this.defaultBiasControl);
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * Set the default contrast level value of LCD module when its configuration file is loaded
   *
   * @param cKey CustomKey
   */
  protected void setDefaultContrastLevel(CustomKey cKey) {
    if (getController().tokenStore.hasKey(cKey)) {
      getController().tokenStore.setValue(cKey, this.defaultContrastLevel);
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * Json data from Bias Control Options topic publisher module
   *
   * @param jsonString json string
   */
  protected void onBiasControlPublished(String jsonString) {
    // Convert JSON string to Map.
    Optional<Map<String, Object>> jsonData = getController().getJsonDataFromString(jsonString);
    // A payload that does not parse is dropped without a warning, and the previous options stay in
    // place.
    if (jsonData.isPresent()) {
      Map<String, Object> biasControlMap = jsonData.get();
      // The version read from the payload selects the interface definition it is checked against.
      String topicVersion = jsonValidator.getVersion(biasControlMap, "version");
      // Get JSON interface definition map
      Map<String, String> interfaceMap = getController().getLCDInterface().getInterface("TOPIC_LCD_HW_BIAS_CONTROL_OPTIONS", topicVersion);
      // On a validation failure, the default and option set keep their previous values and only a
      // warning is logged.
      if (jsonValidator.validateJsonInterfaceMap(biasControlMap, interfaceMap)) {
        // All validation checks passed, get data from map
        this.defaultBiasControl = jsonValidator.getStringData(biasControlMap, "DEFAULT_BIAS_CONTROL");

        // Get list of bias control strings
        List<String> biasControlList = jsonValidator.getListData(biasControlMap, "BIAS_CONTROL_OPTIONS");
        // Convert to <Set> and save on local variable.
        this.biasControlOptions = biasControlList.stream().collect(Collectors.toSet());
      } else {
        // All validation checks did not pass
        BaseLoggingService.Log.Warning(this, "onBiasControlPublished " + jsonValidator.getValidatorErrorMessage());
      }
    }
  }

  // ---------------------------------------------------------------------------
  protected void onContrastLevelPublished(String jsonString) {
    // Convert JSON string to Map.
    Optional<Map<String, Object>> jsonData = getController().getJsonDataFromString(jsonString);
    if (jsonData.isPresent()) {
      Map<String, Object> contrastLevelMap = jsonData.get();
      String topicVersion = jsonValidator.getVersion(contrastLevelMap, "version");
      // Get JSON interface definition map
      Map<String, String> interfaceMap = getController().getLCDInterface().getInterface("TOPIC_LCD_HW_INTERNAL_LADDER_OPTIONS", topicVersion);
      // The same rules as the bias control handler apply: failures keep the previous default and
      // levels.
      if (jsonValidator.validateJsonInterfaceMap(contrastLevelMap, interfaceMap)) {
        // All validation checks passed, get data from map
        this.defaultContrastLevel = jsonValidator.getStringData(contrastLevelMap, "DEFAULT_CONTRAST_LEVEL");
        // Get contrast levels
        List<String> resistorLevels = jsonValidator.getListData(contrastLevelMap, "CONTRAST_LEVELS");
        // Convert to <Set> and save on local variable.
        this.contrastLevels = resistorLevels.stream().collect(Collectors.toSet());
      } else {
        // All validation checks did not pass
        BaseLoggingService.Log.Warning(this, "onContrastLevelPublished " + jsonValidator.getValidatorErrorMessage());
      }
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * Handler for Bias Control Key change 
   * Create BIAS_CONTROL JSON data and publish it.
   *
   * @param key is the IToken Key
   */
  protected void handleOnBiasControlChange(ITokenKey key) {
    updateBiasSettingsMap();
    // While the controller is LOADING, the JSON is rebuilt but not published.
    if (!getController().getStatus().equals(AModuleController.Status.LOADING)) {
      // Publish BIAS_CONTROL json data
      getController().getSubscritptionService().notifyPublished(this.lcdController, "TOPIC_LCD_BIAS_PINS", this.biasControlJSonString);
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * Update Bias control data
   *
   */
  protected void updateBiasSettingsMap() {
    // Get bias control value
    String value = getController().getBiasControlKeyValue();
    // A null value leaves biasControlJSonString as it was.
    if (null != value) {
      Map<String, Object> biasControlMap = new HashMap<>();
      biasControlMap.put("version", "v1");
      biasControlMap.put("Bias_Control_Mode", value);
      // This runs after the two puts, so metadata entries named "version" or "Bias_Control_Mode"
      // replace the values set above.
      biasControlMap.putAll(getController().getModuleMetaDataMap());
      // Get JSON interface definition map
      Map<String, String> interfaceMap = getController().getLCDInterface().getInterface("TOPIC_LCD_BIAS_PINS", "v1");
      // Validate BIAS_CONTROL JSON data
      if (!jsonValidator.validateJsonInterfaceMap(biasControlMap, interfaceMap)) {
        BaseLoggingService.Log.Warning(this, "handleOnBiasControlChange " + jsonValidator.getValidatorErrorMessage());
        // Clearing the map means an empty map is serialized, never a payload that failed
        // validation.
        biasControlMap.clear();
      }
      biasControlJSonString = JsonParser.toJson(biasControlMap);
    }
  }
  // ---------------------------------------------------------------------------
}
