package com.microchip.mcc.softwareabstraction.modules.can;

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

/**
 * This class manages keys related to Arbitration/Nominal baud parameters and
 * provides access to the corresponding values in the key store.
 */
class CANFDNominalBaudKeyDefinitions {

    // Total max BRP register value
    private String maxNominalBrpVal;
    // Arbitration Baud Minimum time segment values
    private String minNominalTimeSegment1;
    private String minNominalTimeSegment2;
    // Arbitration Baud Maximum time segment values
    private String maxNominalTimeSegment1;
    private String maxNominalTimeSegment2;
    // TimeQuanta range
    private String minNominalTimeQuanta;
    private String maxNominalTimeQuanta;
    // Key map to store the possible Segments list for sample point.
    private Map<String, CANFDTimeSegments> samplePointSegmentsMap = new HashMap<>();
    // list of valid TimeQuanta
    private List<String> validTimeQuantaOptions = new ArrayList<>();
    // JSON data validator for parameter limits
    private final JsonDataValidator jsonValidator = new JsonDataValidator();
    // Arbitration Baud Rate keys
    private final BaseCustomKeyDefinition nominalBitRateKey = new BitRate();
    private final BaseCustomKeyDefinition nominalTimeQuantaKey = new TimeQuanta();
    private final BaseCustomKeyDefinition nominalSamplePtKey = new SamplePoint();
    private final BaseCustomKeyDefinition nominalTimeSeg1Key = new TimeSegment1();
    private final BaseCustomKeyDefinition nominalTimeSeg2Key = new TimeSegment2();
    private final BaseCustomKeyDefinition nominalBRPKey = new BaudRatePrescaler();
    private final BaseCustomKeyDefinition nominalSJWKey = new SJW();
    /**
     * All token store reads and writes go through this controller, which is fixed at construction.
     */
    private final CANFDController controller;

    /**
     * constructor
     *
     * @param controller
     */
    CANFDNominalBaudKeyDefinitions(CANFDController controller) {
        // Only the controller is stored here; the seven key definitions already exist as fields
        // but are not registered until createKeys is called.
        this.controller = controller;

    }

    private CANFDController getController() {
        return this.controller;
    }

    private ITokenStore getTokenStore() {
        // The store is looked up through the controller on every call rather than cached.
        return this.getController().getTokenStore();
    }

    /**
     * Creates keys for Arbitration/Nominal configurations used by CANFD
     * controller.
     *
     */
    protected void createKeys() {
        // Registers the seven definitions held in this instance's fields with the controller; the
        // getKey() values used by the setters below come from these same objects.
        getController().createCustomKey(nominalBitRateKey);
        getController().createCustomKey(nominalTimeQuantaKey);
        getController().createCustomKey(nominalSamplePtKey);
        getController().createCustomKey(nominalTimeSeg1Key);
        getController().createCustomKey(nominalTimeSeg2Key);
        getController().createCustomKey(nominalBRPKey);
        getController().createCustomKey(nominalSJWKey);
    }

    /**
     * Returns the map of key - sample point and value -
     * {@link CANFDTimeSegments} containing the Time segment1 and Time segment2
     * values that can be set for the corresponding sample point.
     *
     * @return Map<String, CANFDTimeSegments> samplePointSegmentsMap
     */
    protected Map<String, CANFDTimeSegments> getSamplePointSegmentsMap() {
        // Returns the stored map itself, not a copy, so changes made by the caller also change
        // getNominalSamplePtOptions.
        return samplePointSegmentsMap;
    }

    /**
     * Sets the sample points and the corresponding Segment values.
     *
     * @param samplePointSegmentsMap
     */
    protected void setSamplePointSegmentsMap(Map<String, CANFDTimeSegments> samplePointSegmentsMap) {
        // Keeps a reference to the caller's map; a null here makes getNominalSamplePtOptions
        // throw.
        this.samplePointSegmentsMap = samplePointSegmentsMap;
    }

    /**
     * Returns the list of valid TimeQuanta option values.
     *
     * @return list of valid TimeQuanta tokens
     */
    protected List<String> getValidTimeQuantaOptions() {
        // Returns the stored list itself, so callers that modify it change this object's state.
        return validTimeQuantaOptions;
    }

    /**
     * Sets the valid TimeQuanta option token String list.
     *
     * @param validTimeQuantaOptions list of valid TimeQuanta as string
     */
    protected void setValidTimeQuantaOptions(List<String> validTimeQuantaOptions) {
        // Keeps a reference to the caller's list rather than copying it.
        this.validTimeQuantaOptions = validTimeQuantaOptions;
    }

    /**
     * This method returns the sorted list of Nominal sample point options.
     *
     * @return List<String>
     */
    protected List<String> getNominalSamplePtOptions() {
        // Copies the keys so the sort does not touch the map. An empty map gives an empty list.
        List<String> samplePtList = new ArrayList<>();
        samplePtList.addAll(getSamplePointSegmentsMap().keySet());
        // Sorting is by String order, not numeric value: "100" comes before "75", and "80" before
        // "9".
        Collections.sort(samplePtList);
        return samplePtList;
    }

    /**
     * API to extract the Parameter Limits from the Nominal Bit Rate json data,
     * validates the data read and extracts it to the corresponding Strings.
     *
     * @param parameterLimitsJsonStr
     */
    protected void setNominalParameterLimits(String parameterLimitsJsonStr) {
        // When no parsed map is present the method returns without logging, and every limit keeps
        // its previous value.
        Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(parameterLimitsJsonStr);
        if (jsonData.isPresent()) {
            Map<String, Object> nominalBitRangeMap = jsonData.get();
            // The version read from the data selects which interface definition the map is checked
            // against below.
            String topicVersion = jsonValidator.getVersion(nominalBitRangeMap, "version");

            Map<String, String> interfaceMap = getController().getCanfdInterface().
                    getInterface("TOPIC_CANFD_NBR_PARAMETER_LIMITS", topicVersion);
            boolean validJsonMap = jsonValidator.validateJsonInterfaceMap(nominalBitRangeMap, interfaceMap);
            // All seven limits are replaced together only after the map passes validation; on
            // failure none of them change and only a warning is logged.
            if (validJsonMap) {
                maxNominalBrpVal = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalBrpVal");
                minNominalTimeSegment1 = jsonValidator.getStringData(nominalBitRangeMap, "minNominalTimeSegment1");
                minNominalTimeSegment2 = jsonValidator.getStringData(nominalBitRangeMap, "minNominalTimeSegment2");
                maxNominalTimeSegment1 = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalTimeSegment1");
                maxNominalTimeSegment2 = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalTimeSegment2");
                minNominalTimeQuanta = jsonValidator.getStringData(nominalBitRangeMap, "minNominalTimeQuanta");
                maxNominalTimeQuanta = jsonValidator.getStringData(nominalBitRangeMap, "maxNominalTimeQuanta");
            } else {
                BaseLoggingService.Log.Warning(this, "For TOPIC_CANFD_NBR_PARAMETER_LIMITS "
                        + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    // setters to set the min and max Time Quanta
    protected void setMinNominalTimeQuanta(String minNominalTimeQuanta) {
        // Unlike setNominalParameterLimits, these setters store the value with no validation, null
        // included.
        this.minNominalTimeQuanta = minNominalTimeQuanta;
    }

    protected void setMaxNominalTimeQuanta(String maxNominalTimeQuanta) {
        this.maxNominalTimeQuanta = maxNominalTimeQuanta;
    }

    // setters for the parameter limits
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

    // getters to get the min and max Time Quanta
    protected String getMinNominalTimeQuanta() {
        return minNominalTimeQuanta;
    }

    protected String getMaxNominalTimeQuanta() {
        return maxNominalTimeQuanta;
    }

    // getters for the parameter limits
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
     * Writes in this class go through the token store by key, while these value getters call
     * getValue on the definitions.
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

    /**
     * Updates the tokenStore with the corresponding TimeQuanta value string.
     *
     * @param value String
     */
    protected void setNominalTimeQuantaValue(String value) {
        getTokenStore().setValue(this.getNominalTimeQuantaKey(), value);
    }

    /**
     * Updates the tokenStore with the corresponding BRP value string.
     *
     * @param value String
     */
    protected void setBrpValue(String value) {
        getTokenStore().setValue(this.getNominalBRPKey(), value);
    }

    /**
     * Updates the tokenStore with the corresponding Sample Point value String.
     *
     * @param value String
     */
    protected void setNominalSamplePtValue(String value) {
        getTokenStore().setValue(this.getNominalSamplePtKey(), value);
    }

    /**
     * Updates the tokenStore with the corresponding Timeseg1 and Timeseg2
     * values and SJW value.
     *
     * @param timeSegment CANFDTimeSegments
     */
    protected void setNominalTimeSegments(CANFDTimeSegments timeSegment) {
        Map<ITokenKey, String> segmentMap = new HashMap<>();
        // For segments ("10", "5") the store gets Time Segment1 "10", Time Segment2 "5" and SJW
        // "5".
        segmentMap.put(this.getNominalTimeSeg1Key(), timeSegment.getTimeSegment1());
        segmentMap.put(this.getNominalTimeSeg2Key(), timeSegment.getTimeSegment2());
        // the SJW value would be the same as Time segment 2 value and hence 
        // it is set to that of Timesegment2
        segmentMap.put(this.getNominalSJWKey(), timeSegment.getTimeSegment2());
        // The three values go to the store in one setValues call. A null timeSegment throws before
        // anything is written.
        getTokenStore().setValues(segmentMap);
    }

    /**
     * Custom key definition for Nominal Bit / Arbitration Segment Rate.
     */
    public static class BitRate extends BaseCustomKeyDefinition {

        /**
         * KEY_NAME is the name the key is created under; the other definitions below follow the
         * same pattern.
         */
        public static final String KEY_NAME = "Nominal Bit Rate";
        // Default Value
        private static final String DEFAULT = "125Kbps";
        // Available options.
        protected static final String[] OPTIONS = new String[]{"125Kbps", "250Kbps", "500Kbps", "667Kbps", "1Mbps"};

        public BitRate() {

            // DEFAULT is taken from OPTIONS, where it is the first entry, so the two need to
            // change together.
            super(KEY_NAME, OPTIONS);
            this.setDefaultOption(DEFAULT);

        }
    }

    /**
     * Custom key definition for Nominal TQ.
     */
    public static class TimeQuanta extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Nominal Time Quanta";

        public TimeQuanta() {
            // Created with no option list or default, unlike BitRate.
            super(KEY_NAME);
        }
    }

    /**
     * Custom key definition for Nominal Sample Point.
     */
    public static class SamplePoint extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Nominal Sample Point";

        public SamplePoint() {
            super(KEY_NAME);
        }
    }

    /**
     * Custom key definition for Nominal Time Segment1.
     */
    public static class TimeSegment1 extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Nominal Time Segment1";

        public TimeSegment1() {
            super(KEY_NAME);
        }
    }

    /**
     * Custom key definition for Nominal Time Segment2.
     */
    public static class TimeSegment2 extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Nominal Time Segment2";

        public TimeSegment2() {
            super(KEY_NAME);
        }
    }

    /**
     * Custom key definition for Nominal Baud Rate Prescaler.
     */
    public static class BaudRatePrescaler extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Nominal BRP";

        public BaudRatePrescaler() {
            super(KEY_NAME);
        }
    }

    /**
     * Custom key definition for Nominal SJW.
     */
    public static class SJW extends BaseCustomKeyDefinition {

        public static final String KEY_NAME = "Nominal SJW";

        public SJW() {
            super(KEY_NAME);
        }
    }
}
