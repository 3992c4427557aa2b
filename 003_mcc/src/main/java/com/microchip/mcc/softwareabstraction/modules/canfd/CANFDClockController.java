/*
 * Keeps the CAN FD clock state for a CANFDController. It defines five custom token keys, registers
 * them through the controller, and writes values into the controller's token store only when the
 * store already holds the key. Two JSON messages drive it. A clock-handling message enables clock
 * handling and supplies source options, defaults and notification texts. A clock-frequency message
 * sets the frequency key. Both are checked against the versioned interface the controller provides
 * before any state changes. The fields keep the latest accepted values, and load and onReloaded
 * copy them into the keys.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.AlertLevel;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class CANFDClockController {

  private final BaseCustomKeyDefinition clockFreqKey = new ClockFreq();
  private final BaseCustomKeyDefinition requestedClockKey = new CanRequestedClock();
  private final BaseCustomKeyDefinition requestedClkAvailableKey = new RequestedClkAvailable();
  private final BaseCustomKeyDefinition clockSourceKey = new ClockSource();
  private final BaseCustomKeyDefinition clockSourceFreqKey = new ClockSourceFreq();
  private final JsonDataValidator jsonValidator = new JsonDataValidator();
  private final CANFDController controller;
  /**
   * Last accepted frequency; load writes it to the frequency key, where "0" makes
   * isCANClockAvailable false.
   */
  private String clkFreq = "0";
  /**
   * Becomes "enabled" only when a valid clock-handling message arrives; nothing in this class sets
   * it back.
   */
  private String clockHandlingSw = "disabled";
  private List<String> clockSourceOptions = Collections.emptyList();
  private String clockSourceDefault = "";
  private String clockSourceFreqSwLayerHandling = "disabled";
  private String clockSourceFreqDefault = "0";
  /**
   * Null until handleClockHandling accepts a message; while null, validateCANFDClock returns its
   * single INFO alert.
   */
  private List<String> clockNotifications;

  CANFDClockController(CANFDController controller) {
    super();
    this.controller = controller;
  }

  private CANFDController getController() {
    return controller;
  }

  protected void createKeys() {
    getController().createCustomKey(requestedClockKey);
    getController().createCustomKey(requestedClkAvailableKey);
    getController().createCustomKey(clockFreqKey);
    getController().createCustomKey(clockSourceFreqKey);
    getController().createCustomKey(clockSourceKey);
  }

  /**
   * Copies the current field values into the store, so settings from earlier messages reach the
   * keys; updateKey skips keys the store lacks.
   */
  protected void load() {
    updateKey(clockFreqKey.getKey(), clkFreq);
    updateKey(clockSourceKey.getKey(), clockSourceDefault);
    updateKey(clockSourceFreqKey.getKey(), clockSourceFreqDefault);
  }

  /**
   * Only keys that are still null are reset to defaults, so values restored by the reload are
   * kept.
   */
  protected void onReloaded() {
    if (clockSourceKey.getValue() == null) {
      updateKey(clockSourceKey.getKey(), clockSourceDefault);
    }
    if (clockSourceFreqKey.getValue() == null) {
      updateKey(clockSourceFreqKey.getKey(), clockSourceFreqDefault);
    }

  }

  protected List<String> getClockSourceOptions() {
    return clockSourceOptions;
  }

  protected boolean isClockHandlingEnabled() {
    return "enabled".equalsIgnoreCase(clockHandlingSw);
  }

  protected boolean isClockSourceFreqHandledBySwLayer() {
    return "enabled".equalsIgnoreCase(clockSourceFreqSwLayerHandling);
  }

  private ITokenKey getClockAttainableKey() {
    return requestedClkAvailableKey.getKey();
  }

  protected String getRequestedClkAvailableValue() {
    return requestedClkAvailableKey.getValue();
  }

  /**
   * True for any frequency key value other than null or the exact text "0".
   */
  protected boolean isCANClockAvailable() {
    boolean requestedClkAvailable = false;
    String clkAttainable = clockFreqKey.getValue();
    if (clkAttainable != null && !clkAttainable.equals("0")) {
      requestedClkAvailable = true;
    }
    return requestedClkAvailable;
  }

  protected String getCanClkFreqValue() {
    return clockFreqKey.getValue();
  }

  /**
   * Request payload with an empty requested frequency and interface version v1.
   */
  protected Map<String, Object> getRequestedClkFreq() {
    Map<String, Object> map = new HashMap<>();
    map.put("reqClockFrequency", "");
    map.put("version", "v1");
    return map;
  }

  /**
   * Sends the current key values, falling back to the defaults from the handling message while a
   * key is still null.
   */
  protected Map<String, Object> getClockHandlingSet() {
    Map<String, Object> map = new HashMap<>();
    map.put("version", "v1");
    map.put("clockSource", Optional.ofNullable(clockSourceKey.getValue()).orElse(clockSourceDefault));
    map.put("clockSourceFreqSw", Optional.ofNullable(clockSourceFreqKey.getValue()).orElse(clockSourceFreqDefault));
    return map;
  }

  /**
   * Returns nothing. It parses the JSON and fetches the interface for the declared version. Only
   * if the map matches does it store setClockFrequency in clkFreq and in the key. On a mismatch it
   * logs a warning and leaves the state unchanged, and JSON that cannot be parsed is ignored.
   */
  protected void getClockFreqValue(String clkFreqJsonStr) {
    Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(clkFreqJsonStr);
    if (jsonData.isPresent()) {
      Map<String, Object> clockResponseMap = jsonData.get();
      /* Json validation start */
      String topicVersion = jsonValidator.getVersion(clockResponseMap, "version");
      Map<String, String> interfaceMap = getController().getCanfdInterface().getInterface("TOPIC_CANFD_CLOCK_FREQUENCY_VALUE", topicVersion);
      if (jsonValidator.validateJsonInterfaceMap(clockResponseMap, interfaceMap)) {
        clkFreq = jsonValidator.getStringData(clockResponseMap, "setClockFrequency");
        updateKey(clockFreqKey.getKey(), clkFreq);
      } else {
        BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_CLOCK_FREQUENCY_VALUE " + jsonValidator.getValidatorErrorMessage());
      }
    }
  }

  /**
   * All six settings change together, and only after validation passes; a failed check logs a
   * warning and keeps the previous settings.
   */
  protected void handleClockHandling(String clockHandlingJsonStr) {
    Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(clockHandlingJsonStr);
    if (jsonData.isPresent()) {
      Map<String, Object> clockHandlingSettingsMap = jsonData.get();
      /* json validation */
      String topicVersion = jsonValidator.getVersion(clockHandlingSettingsMap, "version");
      Map<String, String> interfaceMap = getController().getCanfdInterface().getInterface("TOPIC_CANFD_CLOCK_HANDLING", topicVersion);
      if (jsonValidator.validateJsonInterfaceMap(clockHandlingSettingsMap, interfaceMap)) {
        clockHandlingSw = "enabled";
        clockSourceOptions = jsonValidator.getListData(clockHandlingSettingsMap, "clockSourceOptions");
        clockSourceDefault = jsonValidator.getStringData(clockHandlingSettingsMap, "clockSourceDefault");
        clockSourceFreqDefault = jsonValidator.getStringData(clockHandlingSettingsMap, "clockSourceFreqDefault");
        // isClockSourceFreqHandledBySwLayer compares this text with "enabled", ignoring case.
        clockSourceFreqSwLayerHandling = jsonValidator.getStringData(clockHandlingSettingsMap, "clockSourceFreqHandlingSw");
        clockNotifications = jsonValidator.getListData(clockHandlingSettingsMap, "clockNotifications");
      } else {
        BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_CLOCK_HANDLING " + jsonValidator.getValidatorErrorMessage());
      }
    }
  }

  /**
   * Without notification texts, one fixed INFO alert points to the system module. Otherwise each
   * well-formed entry becomes an alert whose property type is the text before the first colon.
   */
  protected List<ANotification> validateCANFDClock() {
    List<ANotification> alertList = new ArrayList<>();
    if (clockNotifications == null) {
      NotificationAlert notification = new NotificationAlert(controller, "Clock Frequency (FCAN) can be changed in "
          + "System Module(CAN FD Clock Generator Block). ");
      notification.setAlertLevel(AlertLevel.INFO);
      alertList.add(notification);
    } else {
      String separator = ":";
      final int type = 0, msg = 1, limit = 2;
      // Each entry has the form "<type>:<message>"
      for (String clockNotification : clockNotifications) {
        // A limit of 2 splits at the first colon only, so "warn:see a:b" gives type "warn" and
        // message "see a:b"; entries with no colon are dropped.
        String[] notif = clockNotification.split(separator, limit);
        if (notif.length == limit) {
          NotificationAlert notification = new NotificationAlert(controller, notif[msg]);
          notification.propertyType().setValue(notif[type]);
          alertList.add(notification);
        }
      }
    }
    return alertList;
  }

  /**
   * Writes are skipped for a null key or one the token store does not hold.
   */
  private void updateKey(ITokenKey key, String value) {
    if ((key != null) && getController().getTokenStore().hasKey(key)) {
      getController().getTokenStore().setValue(key, value);
    }
  }

  public static class CanRequestedClock extends BaseCustomKeyDefinition {

    public static final String KEY_NAME = "Can Requested Clock";
    private static final String DEFAULT = "20000000";
    /**
     * The default option is the raw "20000000", while the other options are MHz labels.
     */
    private static final String OPTION[] = new String[]{DEFAULT, "20 MHz", "40 MHz", "80 MHz"};


    public CanRequestedClock() {
      super(KEY_NAME, OPTION);
      this.setDefaultOption(DEFAULT);
    }
  }

  public static class ClockFreq extends BaseCustomKeyDefinition {

    public static final String KEY_NAME = "Can Clock frequency";

    public ClockFreq() {
      super(KEY_NAME);
    }
  }

  public static class RequestedClkAvailable extends BaseCustomKeyDefinition {

    public static final String KEY_NAME = "Requested Clock Available";

    public RequestedClkAvailable() {
      super(KEY_NAME);
      // getRequestedClkAvailableValue reads this key, so it reports "enabled" until another value
      // is stored.
      this.setDefaultOption("enabled");
    }
  }

  public static class ClockSource extends BaseCustomKeyDefinition {

    public static final String KEY_NAME = "Can Clock source";

    public ClockSource() {
      super(KEY_NAME);
    }
  }

  public static class ClockSourceFreq extends BaseCustomKeyDefinition {

    public static final String KEY_NAME = "Can Clock source frequency";

    public ClockSourceFreq() {
      super(KEY_NAME);
    }
  }
}
