/*
 * Defines and stores the CAN FD data-phase configuration: ten custom keys registered with the
 * controller, the timing limits parsed from a JSON topic, and the derived lists that CANFDDataBaud
 * computes. Value getters read each key definition directly, while the value setters write through
 * the controller's token store. setDataTimeSegments writes TSEG1, TSEG2, SJW and the delay offset
 * in a single setValues call. The limit fields stay null until setDataParameterLimits or the
 * individual limit setters fill them.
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

/**
 * Shared by CANFDDataBaud, which reads the limits and keys from it and writes the calculated lists
 * back into it.
 */
class CANFDDataBaudKeyDefinitions {
    /**
     * These limits are kept as the raw strings from the JSON topic and passed unparsed to the
     * calculator.
     */
    private String maxDataBrpVal;
    private String minDataTimeSegment1;
    private String minDataTimeSegment2;
    private String maxDataTimeSegment1;
    private String maxDataTimeSegment2;
    private String minDataTimeQuanta;
    private String maxDataTimeQuanta;
    /**
     * The map is keyed by sample-point label, and each label leads to the TSEG1/TSEG2 pair that
     * produces it. setSamplePointSegmentsMap replaces the whole map rather than merging into it.
     */
    private Map<String, CANFDTimeSegments> samplePointSegmentsMap = new HashMap<>();
    /**
     * Starts empty, so validateDataTimeQuanta warns until a calculation has filled the list.
     */
    private List<String> validTimeQuantaOptions = new ArrayList<>();

    private final JsonDataValidator jsonValidator = new JsonDataValidator();
    private final BaseCustomKeyDefinition dataBitRateKey = new BitRate();
    private final BaseCustomKeyDefinition dataTimeQuantaKey = new TimeQuanta();
    private final BaseCustomKeyDefinition dataSamplePtKey = new SamplePoint();
    private final BaseCustomKeyDefinition dataTimeSeg1Key = new TimeSegment1();
    private final BaseCustomKeyDefinition dataTimeSeg2Key = new TimeSegment2();
    private final BaseCustomKeyDefinition dataBRPKey = new BaudRatePrescaler();
    private final BaseCustomKeyDefinition dataSJWKey = new SJW();
    private final BaseCustomKeyDefinition dataBRSKey = new BitRateSwitch();
    private final BaseCustomKeyDefinition dataTxDelayCompKey = new TxDelayCompensationMode();
    private final BaseCustomKeyDefinition dataTxDelayOffsetKey = new TxDelayCompensationOffset();
    private final CANFDController controller;

    CANFDDataBaudKeyDefinitions(CANFDController controller) {
        this.controller = controller;
    }

    private CANFDController getController() {
        return controller;
    }

    private ITokenStore getTokenStore() {
        return getController().getTokenStore();
    }

    /**
     * Each of the ten key definitions is registered with the controller here.
     */
    protected void createKeys() {
        getController().createCustomKey(dataBitRateKey);
        getController().createCustomKey(dataTimeQuantaKey);
        getController().createCustomKey(dataSamplePtKey);
        getController().createCustomKey(dataTimeSeg1Key);
        getController().createCustomKey(dataTimeSeg2Key);
        getController().createCustomKey(dataBRPKey);
        getController().createCustomKey(dataSJWKey);
        getController().createCustomKey(dataBRSKey);
        getController().createCustomKey(dataTxDelayCompKey);
        getController().createCustomKey(dataTxDelayOffsetKey);
    }

    protected Map<String, CANFDTimeSegments> getSamplePointSegmentsMap() {
        return samplePointSegmentsMap;
    }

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
     * Returns a new sorted copy of the labels. The sort is by String order, so labels compare
     * character by character, not by numeric value.
     */
    protected List<String> getDataSamplePtOptions() {
        List<String> samplePtList = new ArrayList<>();
        samplePtList.addAll(getSamplePointSegmentsMap().keySet());
        Collections.sort(samplePtList);
        return samplePtList;
    }

    /**
     * The JSON's "version" entry selects the interface description used for validation. All seven
     * limits are overwritten together only when validation passes. A failed validation logs a
     * warning and keeps the old limits. Input that yields no map is ignored.
     */
    protected void setDataParameterLimits(String parameterLimitsJsonStr) {
        Optional<Map<String, Object>> jsonData = JsonParser.mapDataFromJson(parameterLimitsJsonStr);
        if (jsonData.isPresent()) {
            Map<String, Object> dataBitRangeMap = jsonData.get();
            String topicVersion = jsonValidator.getVersion(dataBitRangeMap, "version");
            Map<String, String> interfaceMap = getController().getCanfdInterface()
                    .getInterface("TOPIC_CANFD_DBR_PARAMETER_LIMITS", topicVersion);
            if (jsonValidator.validateJsonInterfaceMap(dataBitRangeMap, interfaceMap)) {
                maxDataBrpVal = jsonValidator.getStringData(dataBitRangeMap, "maxDataBrpVal");
                minDataTimeSegment1 = jsonValidator.getStringData(dataBitRangeMap, "minDataTimeSegment1");
                minDataTimeSegment2 = jsonValidator.getStringData(dataBitRangeMap, "minDataTimeSegment2");
                maxDataTimeSegment1 = jsonValidator.getStringData(dataBitRangeMap, "maxDataTimeSegment1");
                maxDataTimeSegment2 = jsonValidator.getStringData(dataBitRangeMap, "maxDataTimeSegment2");
                minDataTimeQuanta = jsonValidator.getStringData(dataBitRangeMap, "minDataTimeQuanta");
                maxDataTimeQuanta = jsonValidator.getStringData(dataBitRangeMap, "maxDataTimeQuanta");
            } else {
                BaseLoggingService.Log.Warning(this, "For " + "TOPIC_CANFD_DBR_PARAMETER_LIMITS"
                        + " " + jsonValidator.getValidatorErrorMessage());
            }
        }
    }

    protected void setMinDataTimeQuanta(String minDataTimeQuanta) {
        this.minDataTimeQuanta = minDataTimeQuanta;
    }

    protected void setMaxDataTimeQuanta(String maxDataTimeQuanta) {
        this.maxDataTimeQuanta = maxDataTimeQuanta;
    }

    protected void setMaxBrpVal(String maxBrpVal) {
        this.maxDataBrpVal = maxBrpVal;
    }

    protected void setMinTimeSegment1(String minTimeSegment1) {
        this.minDataTimeSegment1 = minTimeSegment1;
    }

    protected void setMinTimeSegment2(String minTimeSegment2) {
        this.minDataTimeSegment2 = minTimeSegment2;
    }

    protected void setMaxTimeSegment1(String maxTimeSegment1) {
        this.maxDataTimeSegment1 = maxTimeSegment1;
    }

    protected void setMaxTimeSegment2(String maxTimeSegment2) {
        this.maxDataTimeSegment2 = maxTimeSegment2;
    }

    protected String getMinDataTimeQuanta() {
        return minDataTimeQuanta;
    }

    protected String getMaxDataTimeQuanta() {
        return maxDataTimeQuanta;
    }

    protected String getMaxBrpVal() {
        return maxDataBrpVal;
    }

    protected String getMinTimeSegment1() {
        return minDataTimeSegment1;
    }

    protected String getMinTimeSegment2() {
        return minDataTimeSegment2;
    }

    protected String getMaxTimeSegment1() {
        return maxDataTimeSegment1;
    }

    protected String getMaxTimeSegment2() {
        return maxDataTimeSegment2;
    }

    private ITokenKey getDataBRPKey() {
        return dataBRPKey.getKey();
    }

    private ITokenKey getDataSJWKey() {
        return dataSJWKey.getKey();
    }

    private ITokenKey getDataTimeQuantaKey() {
        return dataTimeQuantaKey.getKey();
    }

    private ITokenKey getDataSamplePtKey() {
        return dataSamplePtKey.getKey();
    }

    private ITokenKey getDataTimeSeg1Key() {
        return dataTimeSeg1Key.getKey();
    }

    private ITokenKey getDataTimeSeg2Key() {
        return dataTimeSeg2Key.getKey();
    }

    private ITokenKey getDataTxDelayOffsetKey() {
        return dataTxDelayOffsetKey.getKey();
    }

    protected String getDataBitRateValue() {
        return dataBitRateKey.getValue();
    }

    protected String getDataTimeQuantaValue() {
        return dataTimeQuantaKey.getValue();
    }

    protected String getDataSamplePtValue() {
        return dataSamplePtKey.getValue();
    }

    protected String getDataBRPValue() {
        return dataBRPKey.getValue();
    }

    protected String getDataTimeSegment1Value() {
        return dataTimeSeg1Key.getValue();
    }

    protected String getDataTimeSegment2Value() {
        return dataTimeSeg2Key.getValue();
    }

    protected String getDataSJWValue() {
        return dataSJWKey.getValue();
    }

    protected String getDataTDCMODEValue() {
        return dataTxDelayCompKey.getValue();
    }

    protected String getDataTDCOValue() {
        return dataTxDelayOffsetKey.getValue();
    }

    /**
     * Writes through the token store rather than the key definition, like the other value setters.
     */
    protected void setDataTimeQuantaValue(String value) {
        getTokenStore().setValue(getDataTimeQuantaKey(), value);
    }

    protected void setBrpValue(String value) {
        getTokenStore().setValue(getDataBRPKey(), value);
    }

    protected void setDataSamplePtValue(String value) {
        getTokenStore().setValue(getDataSamplePtKey(), value);
    }

    /**
     * SJW receives the TSEG2 value. The transmitter delay offset is computed from TSEG1, so "15
     * TQ" stores "16". All four keys go to the store in one setValues call.
     */
    protected void setDataTimeSegments(CANFDTimeSegments timeSegment) {
        Map<ITokenKey, String> segmentMap = new HashMap<>();
        segmentMap.put(getDataTimeSeg1Key(), timeSegment.getTimeSegment1());
        segmentMap.put(getDataTimeSeg2Key(), timeSegment.getTimeSegment2());
        segmentMap.put(getDataSJWKey(), timeSegment.getTimeSegment2());
        segmentMap.put(getDataTxDelayOffsetKey(), calcTxDelayCompensationOffset(timeSegment.getTimeSegment1()));
        getTokenStore().setValues(segmentMap);
    }

    /**
     * Drops the " TQ" suffix and adds one, so "0 TQ" becomes "1". Text that is still not an
     * integer after stripping makes Integer.parseInt throw NumberFormatException.
     */
    private String calcTxDelayCompensationOffset(String timeSegment1) {
        String timeSegment1Val = timeSegment1.replace(" TQ", "");
        int txDelayOffset = Integer.parseInt(timeSegment1Val) + 1;
        return String.valueOf(txDelayOffset);
    }

    /**
     * Only the exact value "enabled" counts as on; null or any other text returns false.
     */
    protected boolean isBitRateSwitchEnabled() {
        boolean bitRateSwitch = false;
        String bitRateSwitchVal = dataBRSKey.getValue();
        if (bitRateSwitchVal != null && bitRateSwitchVal.equals("enabled")) {
            bitRateSwitch = true;
        }
        return bitRateSwitch;
    }

    /**
     * Data Bit Rate custom key.
     */
    public static class BitRate extends BaseCustomKeyDefinition {
        /**
         * CANFDDataBaud.handleOnSet matches on this name.
         */
        public static final String KEY_NAME = "Data Bit Rate";
        private static final String DEFAULT = "250Kbps";
        /**
         * These entries are the choices offered for the data bit rate; the default must be one of
         * them.
         */
        protected static final String OPTIONS[] = {
            "250Kbps",
            "500Kbps",
            "833Kbps",
            "1Mbps",
            "1.538Mbps",
            "2Mbps",
            "3.077Mbps",
            "4Mbps",
            "5Mbps",
            "6.667Mbps",
            "8Mbps"
        };

        /**
         * The options are passed first, then the default is chosen from them.
         */
        public BitRate() {
            super(KEY_NAME, OPTIONS);
            setDefaultOption(DEFAULT);
        }
    }

    /**
     * Time Quanta custom key.
     */
    public static class TimeQuanta extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data Time Quanta";

        public TimeQuanta() {
            super(KEY_NAME);
        }

    }

    /**
     * Sample Point custom key.
     */
    public static class SamplePoint extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data Sample Point";

        public SamplePoint() {
            super(KEY_NAME);
        }
    }

    public static class TimeSegment1 extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data Time Segment1";

        public TimeSegment1() {
            super(KEY_NAME);
        }
    }

    public static class TimeSegment2 extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data Time Segment2";

        public TimeSegment2() {
            super(KEY_NAME);
        }
    }

    public static class BaudRatePrescaler extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data BRP";

        public BaudRatePrescaler() {
            super(KEY_NAME);
        }
    }

    public static class SJW extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data SJW";

        public SJW() {
            super(KEY_NAME);
        }
    }

    /**
     * Data Bit Rate Switch custom key.
     */
    public static class BitRateSwitch extends BaseCustomKeyDefinition {
        /**
         * The default "disabled" means validateDataBaud skips its checks until the switch is
         * enabled.
         */
        public static final String KEY_NAME = "Data Bit Rate Switch";
        private static final String OPTIONS[] = {
            "enabled",
            "disabled"
        };

        public BitRateSwitch() {
            super(KEY_NAME, OPTIONS);
            setDefaultOption("disabled");
        }
    }

    public static class TxDelayCompensationMode extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data Transmitter Delay Compensation Mode";
        /**
         * A default is set even though no option list is passed to this key.
         */
        private static final String DEFAULT = "Auto";

        public TxDelayCompensationMode() {
            super(KEY_NAME);
            setDefaultOption(DEFAULT);
        }
    }

    public static class TxDelayCompensationOffset extends BaseCustomKeyDefinition {
        public static final String KEY_NAME = "Data Transmitter Delay Compensation Offset";

        public TxDelayCompensationOffset() {
            super(KEY_NAME);
        }
    }
}
