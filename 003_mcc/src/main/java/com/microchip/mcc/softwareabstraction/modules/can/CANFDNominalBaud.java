/*
 * Keeps the nominal (arbitration-phase) bit timing of a CAN FD module consistent as the user edits
 * keys. handleOnSet dispatches by key name. A clock or bit-rate change recomputes the valid
 * time-quanta list and selects its first entry. A time-quanta change recomputes BRP, the
 * sample-point choices and the time segments. A sample-point change re-derives the segments.
 * onReloaded rebuilds the lists while keeping the stored selections, and the remaining methods
 * export the chosen values and raise a warning when no time-quanta choice exists.
 */
package com.microchip.mcc.softwareabstraction.modules.can;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CANFDNominalBaud {

    private final CANFDController controller;
    private final CANFDNominalBaudKeyDefinitions canNominalBaudKeyDefinition;

    CANFDNominalBaud(CANFDController controller) {
        this.controller = controller;
        this.canNominalBaudKeyDefinition = new CANFDNominalBaudKeyDefinitions(controller);
    }
    
    protected void createKeys() {
        canNominalBaudKeyDefinition.createKeys();
    }

    private CANFDController getController() {
        return controller;
    }

    protected CANFDNominalBaudKeyDefinitions getCanNominalBaudKeyDefinition() {
        return canNominalBaudKeyDefinition;
    }

    /**
     * Names are matched exactly; any other key name falls through the switch and does nothing.
     */
    protected void handleOnSet(ITokenKey key) {
        String keyName = key.getName();

        switch (keyName) {
            case "Nominal Bit Rate":
            case "Can Clock frequency":
                setNominalTimeQuanta("ON_KEY_SET");
                break;
            case "Nominal Time Quanta":
                handleOnSetTimeQuanta();
                break;
            case "Nominal Sample Point":
                setNominalTimeSegments();
                break;
        }
    }

    /**
     * Only "ON_KEY_SET" overwrites the selected time quanta. Any other mode, such as the
     * "ON_RELOAD" passed by onReloaded, refreshes the option list and keeps the stored value.
     */
    private void setNominalTimeQuanta(String processingMode) {
        String reqClkFrequency = getController().getCANClockController().getCanClkFreqValue();
        String nominalBitRate = getCanNominalBaudKeyDefinition().getNominalBitRateValue();
        String maxBrpVal = getCanNominalBaudKeyDefinition().getMaxBrpVal();
        String minPermissibleTq = getCanNominalBaudKeyDefinition().getMinNominalTimeQuanta();
        String maxPermissibleTq = getCanNominalBaudKeyDefinition().getMaxNominalTimeQuanta();
        CANFDTimeQuantaCalcParams canTqCalcParams = new CANFDTimeQuantaCalcParams(reqClkFrequency, nominalBitRate, maxBrpVal, minPermissibleTq, maxPermissibleTq);

        List<String> validTimeQuantaOptions = CANFDBitRateCalculator.getListOfValidTimeQuanta(canTqCalcParams);
        getCanNominalBaudKeyDefinition().setValidTimeQuantaOptions(validTimeQuantaOptions);

        //If key is set(i.e on change of clock freq or nominal bitrate), the time Quanta options is reloaded.
        //Set first value of the available options as time quanta
        if (processingMode.equals("ON_KEY_SET")) {
            // With no valid options the time quanta is set to "0" rather than left at a value that
            // no longer fits the clock and bit rate.
            if (!validTimeQuantaOptions.isEmpty()) {
                getCanNominalBaudKeyDefinition().setNominalTimeQuantaValue(validTimeQuantaOptions.get(0));
            }else {
                getCanNominalBaudKeyDefinition().setNominalTimeQuantaValue("0");
            }
        }
        getCanNominalBaudKeyDefinition().setValidTimeQuantaOptions(validTimeQuantaOptions);
    }

    /**
     * BRP is derived from clock frequency, bit rate and the selected time quanta. A null result
     * from the calculator leaves the previous BRP in place.
     */
    private void setNominalBrp() {
        String reqClkFrequency = getController().getCANClockController().getCanClkFreqValue();
        String nominalBitRate = getCanNominalBaudKeyDefinition().getNominalBitRateValue();
        String nominalTimeQuanta = getCanNominalBaudKeyDefinition().getNominalTimeQuantaValue();
        String brpVal = CANFDBitRateCalculator.calcBrpForTimeQuanta(reqClkFrequency, nominalBitRate, nominalTimeQuanta);

        if (brpVal != null) {
            getCanNominalBaudKeyDefinition().setBrpValue(brpVal);
        }
    }

    /**
     * The current sample point is kept only if it is non-null, not "0%" and still a key of the new
     * map. Otherwise the calculator picks a default from the map's keys. An empty map forces "0%".
     */
    private void setSamplePointOptions() {
        Map<String, CANFDTimeSegments> samplePtSegmentMap = getNominalSamplePtSegmentMap();
        getCanNominalBaudKeyDefinition().setSamplePointSegmentsMap(samplePtSegmentMap);

        if (!samplePtSegmentMap.isEmpty()) {
            String samplePt = getCanNominalBaudKeyDefinition().getNominalSamplePtValue();
            if ((samplePt == null) || samplePt.equals("0%") || !samplePtSegmentMap.keySet().contains(samplePt)) {
                samplePt = CANFDBitRateCalculator.getDefaultSamplePtValue(samplePtSegmentMap.keySet());
                getCanNominalBaudKeyDefinition().setNominalSamplePtValue(samplePt);
            }
        } else {
            getCanNominalBaudKeyDefinition().setNominalSamplePtValue("0%");
        }
    }

    /**
     * The map's keys are sample-point strings, and each value holds the segment pair that produces
     * that sample point for the current time quanta within the min/max segment limits.
     */
    private Map<String, CANFDTimeSegments> getNominalSamplePtSegmentMap() {
        String nominalTimeQuanta = getCanNominalBaudKeyDefinition().getNominalTimeQuantaValue();
        String minPermissibleTseg1 = getCanNominalBaudKeyDefinition().getMinTimeSegment1();
        String minPermissibleTseg2 = getCanNominalBaudKeyDefinition().getMinTimeSegment2();
        String maxPermissibleTseg1 = getCanNominalBaudKeyDefinition().getMaxTimeSegment1();
        String maxPermissibleTseg2 = getCanNominalBaudKeyDefinition().getMaxTimeSegment2();
        CANFDSamplePtCalcParams samplePtCalcParams = new CANFDSamplePtCalcParams(nominalTimeQuanta, minPermissibleTseg1, minPermissibleTseg2, maxPermissibleTseg1, maxPermissibleTseg2);

        return CANFDBitRateCalculator.getSamplePtSegmentMap(samplePtCalcParams);
    }

    /**
     * A sample point of "0%" maps to zero segments. Any other value missing from the map, or a
     * null one, leaves the segments unchanged.
     */
    private void setNominalTimeSegments() {
        String samplePt = getCanNominalBaudKeyDefinition().getNominalSamplePtValue();
        Map<String, CANFDTimeSegments> samplePtSegmentMap = getCanNominalBaudKeyDefinition().getSamplePointSegmentsMap();
        CANFDTimeSegments timeSegment;

        if (samplePt != null) {
            if (samplePtSegmentMap.containsKey(samplePt)) {
                timeSegment = samplePtSegmentMap.get(samplePt);
                getCanNominalBaudKeyDefinition().setNominalTimeSegments(timeSegment);
            } else if (samplePt.equals("0%")) {
                timeSegment = new CANFDTimeSegments("0 TQ", "0 TQ");
                getCanNominalBaudKeyDefinition().setNominalTimeSegments(timeSegment);
            }
        }
    }

    /**
     * The order matters: BRP and the sample-point map both depend on the new time quanta, and the
     * segments are looked up from the sample point that setSamplePointOptions just chose.
     */
    private void handleOnSetTimeQuanta() {
        setNominalBrp();
        setSamplePointOptions();
        setNominalTimeSegments();
    }

    /**
     * Unlike handleOnSetTimeQuanta, this does not recompute BRP or the time segments. It only
     * rebuilds the time-quanta and sample-point lists.
     */
    protected void onReloaded() {
        setNominalTimeQuanta("ON_RELOAD");
        setSamplePointOptions();
    }

    /**
     * SJW, TSEG1 and TSEG2 lose their " TQ" unit and spaces, so "3 TQ" becomes "3", while BRP is
     * passed unchanged. Any null value becomes "INVALID".
     */
    protected Map<String, Object> getNominalParameterSet() {
        Map<String, Object> map = new HashMap<>();

        map.put("BRP", getParamStr(getCanNominalBaudKeyDefinition().getNominalBRPValue()));
        map.put("SJW", getParamStr(getCanNominalBaudKeyDefinition().getNominalSJWValue()).replace(" TQ", "").replace(" ", ""));
        map.put("TSEG1", getParamStr(getCanNominalBaudKeyDefinition().getNominalTimeSegment1Value()).replace(" TQ", "").replace(" ", ""));
        map.put("TSEG2", getParamStr(getCanNominalBaudKeyDefinition().getNominalTimeSegment2Value()).replace(" TQ", "").replace(" ", ""));
        map.put("OPERATION_MODE", "CAN_CLASSIC_MODE");
        map.put("version", "v1");
        return map;
    }

    protected String getParamStr(String param) {
        String val = "INVALID";

        if (param != null) {
            val = param;
        }
        return val;
    }

    protected void updateParameterLimits(String parameterLimitsJsonStr) {
        getCanNominalBaudKeyDefinition().setNominalParameterLimits(parameterLimitsJsonStr);
    }

    /**
     * Nominal timing is checked only when a CAN clock is available; otherwise the result is an
     * empty list.
     */
    protected List<ANotification> validateNominalBaud() {
        List<ANotification> alertList = new ArrayList<>();
        if (getController().getCANClockController().isCANClockAvailable()) {
            alertList.addAll(validateNominalTimeQuanta());
        }
        return alertList;
    }

    /**
     * Reads the option list stored in the key definitions. An empty list means no time quanta and
     * BRP pair fits the clock frequency and bit rate, and this produces a single warning.
     */
    private List<ANotification> validateNominalTimeQuanta() {
        List<ANotification> alertList = new ArrayList<>();
        List<String> validTqOptions = getCanNominalBaudKeyDefinition().getValidTimeQuantaOptions(); 
        if(validTqOptions.isEmpty()){
             NotificationAlert notification = new NotificationAlert(
                    getController(),
                    "For the combination of Clock Frequency(FCAN) and Nominal Bit Rate, a valid pair of Time Quanta-BRP cannot be attained.");

            notification.propertyType().set("WARNING");
            alertList.add(notification);
        }        
        return alertList;
    }
}
