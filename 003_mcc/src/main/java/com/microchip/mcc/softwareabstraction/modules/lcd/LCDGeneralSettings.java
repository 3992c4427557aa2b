/*
 * Caches LCD option data that arrives as JSON on the clock, multiplex-mode, waveform and
 * frame-frequency topics, and pushes defaults and derived values into the controller's token
 * store. Each on...Published handler parses the JSON, looks up the interface definition for the
 * payload's version and validates against it. Only a valid payload replaces the cached fields; an
 * invalid one is logged and the previous values stay. The setDefault... methods copy those cached
 * defaults into keys, so they write empty values until the matching handler has run.
 * updateLCDFrameFreqMap builds the outgoing frame-frequency request that handleOnFrameFrequencySet
 * publishes.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.CustomKey;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class LCDGeneralSettings {

    private final LCDController lcdController;
    private final JsonDataValidator jsonValidator = new JsonDataValidator();

    /**
     * Defaults start empty and are replaced only by a validated payload on their topic.
     */
    private String defaultClockSource = "";
    private String defaultMultiplexMode = "";
    private String defaultFrameFrequency = "";
    private String defaultWaveformType = "";

    /**
     * Counts are stored as decimal strings of list sizes, e.g. a SEG_COUNT list of 40 entries
     * gives "40", and are parsed back with Integer.parseInt where needed.
     */
    private String segCount = "";
    private String comCount = "";
    /**
     * Last request built by updateLCDFrameFreqMap; set to null when that request failed
     * validation, which callers check before publishing.
     */
    private String frameFrequencyJSonString = "";

    /**
     * The handlers replace these collections whole with what the validator returns rather than
     * adding to them.
     */
    private Set<String> clockSourceOptions = Collections.emptySet();
    private Set<String> frameFrequencies = Collections.emptySet();
    /**
     * Maps each multiplex mode to its bias modes; the first bias mode in a list is the one chosen
     * as default.
     */
    private Map<String, List<String>> multiplexModeOptions = Collections.emptyMap();
    /**
     * Maps each multiplex mode to a numeric string used as the COM count and as the pixel
     * multiplier.
     */
    private Map<String, String> multiplexModeValues = Collections.emptyMap();
    /**
     * Maps a frame frequency to its prescaler value; filled from INIT_PRESCALER and later replaced
     * by FRAME_FREQUENCIES.
     */
    private Map<String, String> frameFreqPreScaler = Collections.emptyMap();
    private Set<String> waveformTypeOptions = Collections.emptySet();
    private Set<String> validSegComPairList = Collections.emptySet();
    private Set<String> duplicateSegComPinList = Collections.emptySet();
    private List<String> segOptions = Collections.emptyList();
    private List<String> comOptions = Collections.emptyList();
    /**
     * A non-empty value makes validateLCDClockSettings raise a warning alert.
     */
    private String clockNotificationString = "";

    public LCDGeneralSettings(LCDController controller) {
        lcdController = controller;
        // Empty Default Settings
    }

    private LCDController getController() {
        return lcdController;
    }

    protected Set<String> getClockSourceOptions() {
        return clockSourceOptions;
    }

    protected Set<String> getFrameFrequencies() {
        return frameFrequencies;
    }

    protected Map<String, List<String>> getMultiplexModes() {
        return multiplexModeOptions;
    }

    /**
     * An unknown mode gives an empty list, so callers test isEmpty instead of null.
     */
    protected List<String> getBiasModes(String muxMode) {
        if (multiplexModeOptions.containsKey(muxMode)) {
            return multiplexModeOptions.get(muxMode);
        }
        return Collections.emptyList();
    }

    protected Set<String> getWaveformTypes() {
        return waveformTypeOptions;
    }

    protected String getDefaultMultiplexMode() {
        return defaultMultiplexMode;
    }

    /**
     * Rebuilds the request first, so the result reflects current key values and is null if it
     * failed validation.
     */
    protected String getFrameFreqStringtInJson() {
        updateLCDFrameFreqMap();
        return frameFrequencyJSonString;
    }

    protected String getSegCount() {
        return segCount;
    }

    protected String getComCount() {
        return comCount;
    }

    protected Set<String> validSegComPairList() {
        return validSegComPairList;
    }

    /**
     * Returns "" for an unknown mode so callers can skip Integer.parseInt.
     */
    private String getMuxModeValue(String muxMode) {
        if (multiplexModeValues.containsKey(muxMode)) {
            return multiplexModeValues.get(muxMode);
        }
        return "";
    }

    /**
     * Like the other default setters, writes only if the key exists in the token store.
     */
    protected void setDefaultClockSource(CustomKey cKey) {
        if (getController().tokenStore.hasKey(cKey)) {
            getController().tokenStore.setValue(cKey, defaultClockSource);
        }
    }

    protected void setDefaultMultiplexMode(CustomKey cKey) {
        if (getController().tokenStore.hasKey(cKey)) {
            getController().tokenStore.setValue(cKey, defaultMultiplexMode);
        }
    }

    protected void setDefaultFrameFrequency(CustomKey cKey) {
        if (getController().tokenStore.hasKey(cKey)) {
            getController().tokenStore.setValue(cKey, defaultFrameFrequency);
        }
    }

    /**
     * Uses the prescaler mapped to the default frequency, which onClockSourcePublished takes from
     * the first INIT_FRAME_FREQUENCIES entry.
     */
    protected void setDefaultFrameFrequencyPresclaer(CustomKey cKey) {
        if (getController().tokenStore.hasKey(cKey)) {
            getController().tokenStore.setValue(cKey, frameFreqPreScaler.get(defaultFrameFrequency));
        }
    }

    protected void setDefaultWaveformType(CustomKey cKey) {
        if (getController().tokenStore.hasKey(cKey)) {
            getController().tokenStore.setValue(cKey, defaultWaveformType);
        }
    }

    /**
     * Writes the first bias mode of the default multiplex mode; nothing is written if that mode is
     * unknown or has no bias modes.
     */
    protected void setDefaultBiasMode(CustomKey cKey) {
        if (getController().tokenStore.hasKey(cKey)
                && multiplexModeOptions.containsKey(defaultMultiplexMode)) {
            List<String> biasModes = multiplexModeOptions.get(defaultMultiplexMode);
            if (null != biasModes && !biasModes.isEmpty()) {
                getController().tokenStore.setValue(cKey, biasModes.get(0));
            }
        }
    }

    /**
     * Seeds the pixel count with the segment count alone; updateMaximumPixles later multiplies it
     * by the multiplex value.
     */
    protected void setDefaultMaximumPixles(CustomKey cKey) {
        if (getController().tokenStore.hasKey(cKey)) {
            getController().tokenStore.setValue(cKey, segCount);
        }
    }

    /**
     * Writes without a hasKey check; a null or empty value leaves the key unchanged.
     */
    protected void setInterruptMode(CustomKey cKey, String value) {
        if (null != value && !value.isEmpty()) {
            getController().tokenStore.setValue(cKey, value);
        }
    }

    protected void setMultiplexMode(String value) {
        ITokenKey cKey = getController().getTokenManager().getCustomKeyForName("MULTIPLEX_MODE");
        if (getController().tokenStore.hasKey(cKey)) {
            getController().tokenStore.setValue(cKey, value);
        }
    }

    /**
     * If INIT_FRAME_FREQUENCIES is empty, the default frame frequency keeps its earlier value
     * while the frequency set becomes empty.
     */
    @SuppressWarnings({"static-access", "unchecked"})
    protected void onClockSourcePublished(String jsonString) {
        Optional<Map<String, Object>> jsonData = getController().getJsonDataFromString(jsonString);
        if (jsonData.isPresent()) {
            Map<String, Object> clkSourceDataMap = jsonData.get();
            String topicVersion = jsonValidator.getVersion(clkSourceDataMap, "version");
            Map<String, String> interfaceMap  = getController().getLCDInterface()
                    .getInterface("TOPIC_LCD_HW_CLOCK_OPTIONS", topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(clkSourceDataMap, interfaceMap)
                ) {
                defaultClockSource = jsonValidator.getStringData(clkSourceDataMap, "DEFAULT_CLOCK");
                List<String> clkSourceList = jsonValidator.getListData(clkSourceDataMap, "CLOCK_SOURCES");
                clockSourceOptions = clkSourceList.stream().collect(Collectors.toSet());

                List<String> frameFreqList = jsonValidator.getListData(clkSourceDataMap, "INIT_FRAME_FREQUENCIES");
                if(!frameFreqList.isEmpty()) {
                    defaultFrameFrequency = frameFreqList.get(0);
                }
                frameFrequencies = frameFreqList.stream().collect(Collectors.toSet());
                frameFreqPreScaler = jsonValidator.getMapStringData(clkSourceDataMap, "INIT_PRESCALER");
            } else {
                BaseLoggingService.Log.Warning(this, "onClockSourcePublished " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * Segment and COM counts come from list sizes, e.g. 3 SEG_COUNT entries give segCount "3".
     */
    @SuppressWarnings({"static-access", "unchecked"})
    protected void onMultiplexModePublished(String jsonString) {
        Optional<Map<String, Object>> jsonData = getController().getJsonDataFromString(jsonString);
        if (jsonData.isPresent()) {
            Map<String, Object> multiplexModeDataMap = jsonData.get();
            String topicVersion = jsonValidator.getVersion(multiplexModeDataMap, "version");
            Map<String, String> interfaceMap  = getController().getLCDInterface()
                    .getInterface("TOPIC_LCD_HW_MULTIPLEX_MODE_OPTIONS", topicVersion);
            
            if (jsonValidator.validateJsonInterfaceMap(multiplexModeDataMap, interfaceMap)) {
                defaultMultiplexMode = jsonValidator.getStringData(multiplexModeDataMap, "DEFAULT_MULTIPLEX_MODE");
                multiplexModeOptions = jsonValidator.getMapData(multiplexModeDataMap, "MULTIPLEX_MODES");
                multiplexModeValues = jsonValidator.getMapStringData(multiplexModeDataMap, "MULTIPLEX_VALUES");
                segOptions = jsonValidator.getListData(multiplexModeDataMap, "SEG_COUNT");
                segCount = Integer.toString(segOptions.size());
                comOptions = jsonValidator.getListData(multiplexModeDataMap, "COM_COUNT");
                comCount = Integer.toString(comOptions.size());
                List<String> segComPairList = jsonValidator.getListData(multiplexModeDataMap, "VALID_SEG_COM_PAIR");
                validSegComPairList = segComPairList.stream().collect(Collectors.toSet());
                List<String> duplicatePinList = jsonValidator.getListData(multiplexModeDataMap, "DUPLICATE_SEG_COM_PIN");
                duplicateSegComPinList = duplicatePinList.stream().collect(Collectors.toSet());

                // These run after all fields are assigned because they read segOptions, segCount
                // and the pair and pin sets.
                updateLCDSegments();
                updateValidSegComPairs();
                updateDuplicateSegComPins();
            } else {
               BaseLoggingService.Log.Warning(this, "onMultiplexModePublished " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * Replaces the default waveform and its option set when the payload validates.
     */
    @SuppressWarnings({"static-access", "unchecked"})
    protected void onWaveformTypesPublished(String jsonString) {
        Optional<Map<String, Object>> jsonData = getController().getJsonDataFromString(jsonString);
        if (jsonData.isPresent()) {
            Map<String, Object> waveformTypeDataMap = jsonData.get();
            String topicVersion = jsonValidator.getVersion(waveformTypeDataMap, "version");
            Map<String, String> interfaceMap  = getController().getLCDInterface()
                    .getInterface("TOPIC_LCD_HW_WAVEFORM_TYPE_SUPPORTED", topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(waveformTypeDataMap, interfaceMap)) {
                defaultWaveformType = jsonValidator.getStringData(waveformTypeDataMap,"DEFAULT_WAVEFORM_TYPE" );
                List<String> waveformTypesList = jsonValidator.getListData(waveformTypeDataMap, "WAVEFORM_TYPES");
                waveformTypeOptions = waveformTypesList.stream().collect(Collectors.toSet());
            } else {
               BaseLoggingService.Log.Warning(this, "onWaveformTypesPublished " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * The FRAME_FREQUENCIES map replaces the prescaler map, and its keys become the frequency set.
     */
    @SuppressWarnings({"static-access", "unchecked"})
    protected void onFrameFrequencyChangePublished(String jsonString) {
        Optional<Map<String, Object>> jsonData = getController().getJsonDataFromString(jsonString);
        if (jsonData.isPresent()) {
            Map<String, Object> dataMap = jsonData.get();
            String topicVersion = jsonValidator.getVersion(dataMap, "version");
            Map<String, String> interfaceMap  = getController().getLCDInterface()
                    .getInterface("TOPIC_LCD_HW_FRAME_FREQUENCY", topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(dataMap, interfaceMap)) {
                frameFreqPreScaler = jsonValidator.getMapStringData(dataMap,"FRAME_FREQUENCIES" );
                frameFrequencies = frameFreqPreScaler.keySet().stream().collect(Collectors.toSet());
                boolean isFrameFreqListEmpty = false;
                clockNotificationString = jsonValidator.getStringData(dataMap, "CLOCK_NOTIFICATION");
                if(frameFrequencies.isEmpty()) {
                    isFrameFreqListEmpty = true;
                }
                // During configuration import the FRAME_FREQUENCY key is left as imported instead
                // of being recomputed.
                if(!getController().getIsImportConfig()) {
                    updateFrameFreqKey(isFrameFreqListEmpty);
                }
            } else {
               BaseLoggingService.Log.Warning(this, "onFrameFrequencyChangePublished " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * Rebuilds the request and publishes it unless the controller is still loading; a request that
     * failed validation is null and is not sent.
     */
    protected void handleOnFrameFrequencySet(ITokenKey key) {
        updateLCDFrameFreqMap();
        if (!getController().getStatus().equals(AModuleController.Status.LOADING)) {
            if(null != frameFrequencyJSonString) {
            getController().getSubscritptionService().notifyPublished(
                    lcdController,
                    "TOPIC_LCD_FRAME_FREQUENCY_REQUEST",
                    frameFrequencyJSonString
            );
            }
        }
    }

    /**
     * Copies the prescaler mapped to the selected frequency into FRAME_FREQUENCY_PRESCALER; an
     * empty or unmapped frequency leaves it unchanged.
     */
    protected void updateFrameFrequency(ITokenKey key) {
        String keyValue = (String) getController().getTokenStore().getValue(key);
        ITokenKey cKey = getController().getTokenManager().
                getCustomKeyForName("FRAME_FREQUENCY_PRESCALER");
        if (getController().getTokenStore().hasKey(cKey)) {
            if ((null != keyValue) && (!keyValue.isEmpty())) {
                if(frameFreqPreScaler.containsKey(keyValue)){
                  getController().getTokenStore().setValue(cKey, frameFreqPreScaler.get(keyValue));
                }
            }
        }
    }

    /**
     * Picks the first bias mode of the new multiplex mode, except during configuration import,
     * where the imported bias mode is kept.
     */
    protected void updateBiasOptionsOnMuxChange(String muxValue) {
        List<String> biasModes = getBiasModes(muxValue);
        if (!biasModes.isEmpty()) {
            if (!getController().getIsImportConfig()) {
                String biasMode = biasModes.get(0);
                ITokenKey biasModeKey = getController().getTokenManager().getCustomKeyForName("BIAS_MODE");
                if (getController().getTokenStore().hasKey(biasModeKey)) {
                    getController().getTokenStore().setValue(biasModeKey, biasMode);
                }
            }
        }
    }

    /**
     * An empty frequency list sets the key to null; otherwise the frequency is chosen from the
     * controller's current prescaler value.
     */
    private void updateFrameFreqKey ( boolean isFrameFreqLisEmpty ) {

        CustomKey cKey = getController().getTokenManager().getCustomKeyForName("FRAME_FREQUENCY");

        if(getController().getTokenStore().hasKey(cKey)) {
            if(isFrameFreqLisEmpty){
              getController().getTokenStore().setValue(cKey,null);
            }else{
              getController().getTokenStore().setValue(cKey,getFrameFreqFromPrescaler());
            }
        }
    }

    /**
     * Reverse lookup from the controller's prescaler value, e.g. with {"A"->"1","B"->"2"} and
     * value "2" it returns "B". With no match it returns the first key in the map's iteration
     * order, or "" for an empty map.
     */
    private String getFrameFreqFromPrescaler () {

        String frameFreqVal = getController().getFrameFreqPrescaleValue();
        if(frameFreqPreScaler.containsValue(frameFreqVal)) {
            for(Map.Entry<String, String> entry : frameFreqPreScaler.entrySet()) {
                if(frameFreqVal.equals(entry.getValue())) {
                  return entry.getKey();
                }
            }
            return "";
        } else {
           return  frameFreqPreScaler.isEmpty() ? "" :
                frameFreqPreScaler.keySet().stream().collect(Collectors.toList()).get(0);
        }
    }

    /**
     * Maximum pixels equals segment count times the multiplex value, e.g. segCount "40" and value
     * "4" give "160". An unknown mode or an empty SEG_COUNT or COM_COUNT list sets "0".
     */
    protected void updateMaximumPixles() {
        String muxMode = getController().getMultiplexModeKeyValue();
        String muxValue = getMuxModeValue(muxMode);
        CustomKey cKey = getController().getTokenManager().getCustomKeyForName("MAXIMUM_PIXELS");
        if (getController().getTokenStore().hasKey(cKey)) {
            if ((null != muxValue) && (!muxValue.isEmpty()) && !segOptions.isEmpty() && !comOptions.isEmpty()) {
                int multiplexValue = Integer.parseInt(muxValue);
                int segementCount = Integer.parseInt(segCount);
                int maxPixles = segementCount * multiplexValue;
                getController().getTokenStore().setValue(cKey,Integer.toString(maxPixles));
            } else {
                getController().getTokenStore().setValue(cKey, "0");
            }
        }
    }

    /**
     * Skipped when no segments were published, so the controller keeps its previous segment data.
     */
    private void updateLCDSegments() {
        if (null != segOptions && !segOptions.isEmpty()) {
            int segmentCount = Integer.parseInt(segCount);
            getController().setLCDSegmentCount(segmentCount);
            getController().setLCDSegList(segOptions);
        }
    }

    private void updateValidSegComPairs() {
        if (null != validSegComPairList && !validSegComPairList.isEmpty()) {
            getController().setValidSegComPair(validSegComPairList);
        }
    }

    private void updateDuplicateSegComPins() {
        if (null != duplicateSegComPinList && !duplicateSegComPinList.isEmpty()) {
            getController().setDuplicateSegComPins(duplicateSegComPinList);
        }
    }

    /**
     * The COM count is the current multiplex mode's value, not the size of COM_COUNT; an unknown
     * mode leaves it unchanged.
     */
    protected void updateLCDComs() {
        String muxMode = getController().getMultiplexModeKeyValue();
        String muxValue = getMuxModeValue(muxMode);
        if (!muxValue.isEmpty()) {
            int lcdcomCount = Integer.parseInt(muxValue);
            getController().setLCDComCount(lcdcomCount);
        }
    }

    /**
     * The map is serialized before validation; if validation fails the string is reset to null so
     * callers do not publish it.
     */
    protected void updateLCDFrameFreqMap() {
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("version", "v1");
        dataMap.put("CLOCK_SOURCE_VALUE", getController().getClockSourceKeyValue());
        dataMap.put("FRAME_FREQUENCY", getController().getFrameFreqKeyValue());
        dataMap.put("MULTIPLEX_MODE_VALUE", getController().getMultiplexModeKeyValue());
        dataMap.putAll(getController().getModuleMetaDataMap());
        Map<String, String> interfaceMap = getController().getLCDInterface()
                .getInterface("TOPIC_LCD_FRAME_FREQUENCY_REQUEST", "v1");

        frameFrequencyJSonString = JsonParser.toJson(dataMap);
        if(!jsonValidator.validateJsonInterfaceMap(dataMap, interfaceMap)) {
            BaseLoggingService.Log.Warning(this, "handleOnFrameFrequencySet " + jsonValidator.getValidatorErrorMessage());
            dataMap.clear();
            frameFrequencyJSonString = null;
        }
    }

    /**
     * Resets multiplex, prescaler and notification state.
     */
    protected void clearMaps() {
        multiplexModeOptions.clear();
        multiplexModeValues.clear();
        frameFreqPreScaler.clear();
        clockNotificationString = "";
    }

    /**
     * Returns one WARNING alert carrying the clock notification text when one was received,
     * otherwise an empty list.
     */
    protected List<ANotification> validateLCDClockSettings () {
        List<ANotification> alertList = new ArrayList<>();
        if(!clockNotificationString.isEmpty()) {
            NotificationAlert notification = new NotificationAlert(getController(), clockNotificationString);
            notification.propertyType().set("WARNING");
            alertList.add(notification);
        }
        return alertList;
    }
}
