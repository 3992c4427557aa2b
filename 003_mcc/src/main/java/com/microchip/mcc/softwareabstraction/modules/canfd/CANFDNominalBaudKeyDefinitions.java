/*
 * Holds the seven nominal bit-timing token keys for a CAN FD controller, along with the limits and
 * lookup tables used to fill them. createKeys registers every key definition with the controller.
 * After that, values are read through each definition's getValue and written through the
 * controller's token store. Parameter limits arrive either as a JSON string in
 * setNominalParameterLimits or through the individual setters, and are kept as strings for other
 * code to read back. The sample point map and the time quanta option list are replaced wholesale
 * by their setters, and the sample point choices are derived from that map's keys.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonDataValidator;
import com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class CANFDNominalBaudKeyDefinitions {
    /**
     * The controller supplies both key registration and the token store, so every token read and
     * write in this class goes through it.
     */
    private final CANFDController controller;
    /**
     * Limits are held as unparsed strings and stay null until setNominalParameterLimits accepts a
     * payload or a setter supplies them.
     */
    private String maxNominalBrpVal;
    private String minNominalTimeSegment1;
    private String minNominalTimeSegment2;
    private String maxNominalTimeSegment1;
    private String maxNominalTimeSegment2;
    private String minNominalTimeQuanta;
    private String maxNominalTimeQuanta;

    /**
     * Maps a sample point string to the segment pair that produces it; its key set is the only
     * source of the sample point options.
     */
    private Map<String, CANFDTimeSegments> samplePointSegmentsMap = new HashMap<>();
    private List<String> validTimeQuantaOptions = new ArrayList<>();
    /**
     * One validator instance is kept, so getValidatorErrorMessage reports on the most recent
     * validation this object ran.
     */
    private final JsonDataValidator jsonValidator = new JsonDataValidator();

    // Nominal Bit Baudrate related keys and key definitions
    private final BaseCustomKeyDefinition nominalBitRateKey = new BitRate();
    private final BaseCustomKeyDefinition nominalTimeQuantaKey = new TimeQuanta();
    private final BaseCustomKeyDefinition nominalSamplePtKey = new SamplePoint();
    private final BaseCustomKeyDefinition nominalTimeSeg1Key = new TimeSegment1();
    private final BaseCustomKeyDefinition nominalTimeSeg2Key = new TimeSegment2();
    private final BaseCustomKeyDefinition nominalBRPKey = new BaudRatePrescaler();
    private final BaseCustomKeyDefinition nominalSJWKey = new SJW();

    CANFDNominalBaudKeyDefinitions(CANFDController controller) {
        this.controller = controller;
    }

    private CANFDController getController() {
        return controller;
    }

    /**
     * Looked up through the controller on each call rather than cached in a field.
     */
    private ITokenStore getTokenStore() {
        return getController().getTokenStore();
    }
    
    /**
     * Must run before the setters that write through the token store, since those use the keys of
     * these same definitions. Only the bit rate definition carries a fixed option list and a
     * default.
     */
    protected void createKeys() {
        // Create the nominal bit rate related keys
        getController().createCustomKey(nominalBitRateKey);
        getController().createCustomKey(nominalTimeQuantaKey);
        getController().createCustomKey(nominalSamplePtKey);
        getController().createCustomKey(nominalTimeSeg1Key);
        getController().createCustomKey(nominalTimeSeg2Key);
        getController().createCustomKey(nominalBRPKey);
        getController().createCustomKey(nominalSJWKey);
    }
    
    protected Map<String, CANFDTimeSegments> getSamplePointSegmentsMap() {
        return samplePointSegmentsMap;
    }

    /**
     * Stores the caller's map by reference, so later changes the caller makes to it show up in
     * getNominalSamplePtOptions.
     */
    protected void setSamplePointSegmentsMap(Map<String, CANFDTimeSegments> samplePointSegmentsMap) {
        this.samplePointSegmentsMap = samplePointSegmentsMap;
    }

    protected List<String> getValidTimeQuantaOptions() {
        return validTimeQuantaOptions;
    }

    protected void setValidTimeQuantaOptions(List<String> validTimeQuantaOptions) {
        this.validTimeQuantaOptions = validTimeQuantaOptions;
    }

    /**
     * Gets list of nominal sample point options
     *
     * @return list of sample point options
     */
    protected List<String> getNominalSamplePtOptions() {
        // Builds a fresh list on each call so sorting does not touch the map. Sorting uses string
        // order, so keys "75", "80" and "9" come out as 75, 80, 9.
        List<String> samplePtList = new ArrayList<>();
        samplePtList.addAll(getSamplePointSegmentsMap().keySet());
        Collections.sort(samplePtList);
        return samplePtList;
    }

    protected void setNominalParameterLimits(String parameterLimitsJsonStr) {
        // If the string cannot be parsed into a map, the Optional is empty and the method returns
        // without logging or changing any limit.
        Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(parameterLimitsJsonStr);
        if (jsonData.isPresent()) {
            Map<String, Object> nominalBitRangeMap = jsonData.get();
            // The version read from the payload selects which interface description the data is
            // checked against.
            String topicVersion = jsonValidator.getVersion(nominalBitRangeMap, "version");
            Map<String, String> interfaceMap = getController().getCanfdInterface()
                    .getInterface("TOPIC_CANFD_NBR_PARAMETER_LIMITS", topicVersion);
            // All seven limits are taken only after the whole map passes validation, so a rejected
            // payload leaves every earlier limit in place and only logs a warning.
            if (jsonValidator.validateJsonInterfaceMap(nominalBitRangeMap, interfaceMap)) {
                this.maxNominalBrpVal = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalBrpVal");
                this.minNominalTimeSegment1 = jsonValidator.getStringData(nominalBitRangeMap, "minNominalTimeSegment1");
                this.minNominalTimeSegment2 = jsonValidator.getStringData(nominalBitRangeMap, "minNominalTimeSegment2");
                this.maxNominalTimeSegment1 = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalTimeSegment1");
                this.maxNominalTimeSegment2 = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalTimeSegment2");
                this.minNominalTimeQuanta = jsonValidator.getStringData(nominalBitRangeMap, "minNominalTimeQuanta");
                this.maxNominalTimeQuanta = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalTimeQuanta");
            } else {
                BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_NBR_PARAMETER_LIMITS " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    /**
     * The single-limit setters below overwrite a value directly with no validation, and can be
     * used instead of, or after, the JSON route.
     */
    protected void setMinNominalTimeQuanta(String minNominalTimeQuanta) {
        this.minNominalTimeQuanta = minNominalTimeQuanta;
    }

    protected void setMaxNominalTimeQuanta(String maxNominalTimeQuanta) {
        this.maxNominalTimeQuanta = maxNominalTimeQuanta;
    }

    protected void setMaxBrpVal(String maxBrpVal) {
        this.maxNominalBrpVal = maxBrpVal;
    }

    protected void setMinTimeSegment1(String minTimeSegment1) {
        this.minNominalTimeSegment1 = minTimeSegment1;
    }

    protected void setMinTimeSegment2(String minTimeSegment2) {
        this.minNominalTimeSegment2 = minTimeSegment2;
    }

    protected void setMaxTimeSegment1(String maxTimeSegment1) {
        this.maxNominalTimeSegment1 = maxTimeSegment1;
    }

    protected void setMaxTimeSegment2(String maxTimeSegment2) {
        this.maxNominalTimeSegment2 = maxTimeSegment2;
    }

    protected String getMinNominalTimeQuanta() {
        return minNominalTimeQuanta;
    }

    protected String getMaxNominalTimeQuanta() {
        return maxNominalTimeQuanta;
    }

    protected String getMaxBrpVal() {
        return maxNominalBrpVal;
    }

    protected String getMinTimeSegment1() {
        return minNominalTimeSegment1;
    }

    protected String getMinTimeSegment2() {
        return minNominalTimeSegment2;
    }

    protected String getMaxTimeSegment1() {
        return maxNominalTimeSegment1;
    }

    protected String getMaxTimeSegment2() {
        return maxNominalTimeSegment2;
    }

    private ITokenKey getNominalBRPKey() {
        return nominalBRPKey.getKey();
    }

    private ITokenKey getNominalSJWKey() {
        return nominalSJWKey.getKey();
    }
    
    private ITokenKey getNominalTimeQuantaKey() {
        return nominalTimeQuantaKey.getKey();
    }

    private ITokenKey getNominalSamplePtKey() {
        return nominalSamplePtKey.getKey();
    }

    private ITokenKey getNominalTimeSeg1Key() {
        return nominalTimeSeg1Key.getKey();
    }

    private ITokenKey getNominalTimeSeg2Key() {
        return nominalTimeSeg2Key.getKey();
    }

    /**
     * The value getters read each definition's getValue, whereas the setters further down write
     * through the token store under the definition's key.
     */
    protected String getNominalBitRateValue() {
        return nominalBitRateKey.getValue();
    }

    protected String getNominalTimeQuantaValue() {
        return nominalTimeQuantaKey.getValue();
    }

    protected String getNominalSamplePtValue() {
        return nominalSamplePtKey.getValue();
    }

    protected String getNominalBRPValue() {
        return nominalBRPKey.getValue();
    }

    protected String getNominalTimeSegment1Value() {
        return nominalTimeSeg1Key.getValue();
    }

    protected String getNominalTimeSegment2Value() {
        return nominalTimeSeg2Key.getValue();
    }
    
    protected String getNominalSJWValue() {
        return nominalSJWKey.getValue();
    }

    protected void setNominalTimeQuantaValue(String value) {
        getTokenStore().setValue(getNominalTimeQuantaKey(), value);
    }

    protected void setBrpValue(String value) {
        getTokenStore().setValue(getNominalBRPKey(), value);
    }

    /**
     * This is the only key built with fixed options: five bit rate strings, defaulting to 125Kbps.
     * The other six definitions are created with a name alone.
     */
    public static class BitRate extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Nominal Bit Rate";
        private static final String DEFAULT = "125Kbps";
        protected static final String[] OPTIONS = new String[] {
            "125Kbps", "250Kbps", "500Kbps", "667Kbps", "1Mbps"
        };
        
        public BitRate() {
            super(KEY_NAME, OPTIONS);
            setDefaultOption(DEFAULT);
        }
    }
    
    public static class TimeQuanta extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Nominal Time Quanta";
        
        public TimeQuanta() {
            super(KEY_NAME);
        }
    }
    
    public static class SamplePoint extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Nominal Sample Point";
        
        public SamplePoint() {
            super(KEY_NAME);
        }
    }
    
    public static class TimeSegment1 extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Nominal Time Segment1";
        
        public TimeSegment1() {
            super(KEY_NAME);
        }
    }
    
    public static class TimeSegment2 extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Nominal Time Segment2";
        
        public TimeSegment2() {
            super(KEY_NAME);
        }
    }
    
    public static class BaudRatePrescaler extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Nominal BRP";
        
        public BaudRatePrescaler() {
            super(KEY_NAME);
        }
    }
    
    public static class SJW extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Nominal SJW";
        
        public SJW() {
            super(KEY_NAME);
        }
    }
    
    /**
     * Set the sample point value in the token store.
     * @param value String containing sample point
     */
    protected void setNominalSamplePtValue(String value) {
        getTokenStore().setValue(getNominalSamplePtKey(), value);
    }
    
    /**
     * Sets the time segment values in the token store.
     * @param timeSegment time segment values
     */
    protected void setNominalTimeSegments(CANFDTimeSegments timeSegment) {
        // The three keys are gathered into one map and written with a single setValues call rather
        // than three separate writes.
        Map<ITokenKey, String> segmentMap = new HashMap<>();
        segmentMap.put(getNominalTimeSeg1Key(), timeSegment.getTimeSegment1());
        segmentMap.put(getNominalTimeSeg2Key(), timeSegment.getTimeSegment2());
        // SJW receives the time segment 2 string, so after this call both keys hold the same
        // value.
        segmentMap.put(getNominalSJWKey(), timeSegment.getTimeSegment2());
        getTokenStore().setValues(segmentMap);
    }
}
