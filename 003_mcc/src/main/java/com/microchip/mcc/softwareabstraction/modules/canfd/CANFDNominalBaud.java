/*
 * Keeps the nominal bit-timing keys of a CAN FD controller consistent as they are edited.
 * handleOnSet is the entry point for key changes and runs a cascade: a change to clock frequency
 * or bit rate rebuilds the list of valid time quanta, a change to time quanta drives the BRP, the
 * sample-point options and the time segments, and a change to sample point drives the time
 * segments. The key definitions object holds all values and option lists; this class reads them,
 * computes through CANFDBitRateCalculator and writes the results back. onReloaded rebuilds the
 * option lists without overriding the stored time-quanta choice, and getNominalParameterSet and
 * validateNominalBaud read the resulting state.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CAN FD Nominal Baud Calc for CAN FD controller
 *
 */
class CANFDNominalBaud {

    private final CANFDController controller;
    private final CANFDNominalBaudKeyDefinitions canNominalBaudKeyDefinition;

    CANFDNominalBaud(CANFDController controller) {
        this.controller = controller;
        canNominalBaudKeyDefinition = new CANFDNominalBaudKeyDefinitions(controller);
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

    protected void handleOnSet(ITokenKey key) {
        String keyName = key.getName();
        // Matching is on the exact key-name text, so a key whose name differs from these literals
        // falls to the default branch and triggers no recalculation.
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
            default:
                break;
        }
    }

    /**
     * Calculate valid time quanta options for given clock frequency(FCAN) and
     * nominal bit rate
     *
     */
    private void setNominalTimeQuanta(String processingMode) {
        String reqClkFrequency = getController().getCANClockController().getCanClkFreqValue();
        String nominalBitRate = getCanNominalBaudKeyDefinition().getNominalBitRateValue();
        String maxBrpVal = getCanNominalBaudKeyDefinition().getMaxBrpVal();

        String minPermissibleTq = getCanNominalBaudKeyDefinition().getMinNominalTimeQuanta();

        String maxPermissibleTq = getCanNominalBaudKeyDefinition().getMaxNominalTimeQuanta();

        CANFDTimeQuantaCalcParams canTqCalcParams = new CANFDTimeQuantaCalcParams(reqClkFrequency, nominalBitRate,
                maxBrpVal, minPermissibleTq, maxPermissibleTq);

        // Yields the time-quanta counts the calculator accepts for this clock and bit rate within
        // the BRP and TQ limits; an empty list means no pairing exists, which
        // validateNominalTimeQuanta reports as a warning.
        List<String> validTimeQuantaOptions = CANFDBitRateCalculator.getListOfValidTimeQuanta(canTqCalcParams);

        getCanNominalBaudKeyDefinition().setValidTimeQuantaOptions(validTimeQuantaOptions);

        // Only a key edit ("ON_KEY_SET") resets the selection, to the first valid option or to "0"
        // when there is none; on reload the stored time quanta is kept, so a saved configuration
        // is not overwritten.
        if (processingMode.equals("ON_KEY_SET")) {
            if (validTimeQuantaOptions.isEmpty() == false) {
                getCanNominalBaudKeyDefinition().setNominalTimeQuantaValue(validTimeQuantaOptions.get(0));
            } else {
                getCanNominalBaudKeyDefinition().setNominalTimeQuantaValue("0");
            }
        }

        getCanNominalBaudKeyDefinition().setValidTimeQuantaOptions(validTimeQuantaOptions);
    }

    /**
     * Calculate BRP for given clock frequency(FCAN), nominal bit rate and time
     * quanta
     *
     */
    private void setNominalBrp() {

        String reqClkFrequency = getController().getCANClockController().getCanClkFreqValue();

        String nominalBitRate = getCanNominalBaudKeyDefinition().getNominalBitRateValue();
        String nominalTimeQuanta = getCanNominalBaudKeyDefinition().getNominalTimeQuantaValue();

        String brpVal = CANFDBitRateCalculator.calcBrpForTimeQuanta(reqClkFrequency, nominalBitRate, nominalTimeQuanta);
        // A null result leaves the previously stored BRP in place.
        if (brpVal != null) {
            getCanNominalBaudKeyDefinition().setBrpValue(brpVal);
        }
    }

    /**
     * Sets the Sample Point- Segment map for the current time quanta and
     * picks a default sample point when the current one is not valid
     *
     */
    private void setSamplePointOptions() {

        Map<String, CANFDTimeSegments> samplePtSegmentMap = getNominalSamplePtSegmentMap();
        // The map is stored before the check, so a later setNominalTimeSegments call looks the
        // sample point up in this refreshed map.
        getCanNominalBaudKeyDefinition().setSamplePointSegmentsMap(samplePtSegmentMap);

        if (samplePtSegmentMap.isEmpty() == false) {
            String samplePt = getCanNominalBaudKeyDefinition().getNominalSamplePtValue();
            // The current sample point is kept while it is still a key of the new map; a null
            // value, the "0%" placeholder or a point the new time quanta can't reach is replaced
            // by the calculator's default.
            if (samplePt == null || samplePt.equals("0%") || !samplePtSegmentMap.keySet().contains(samplePt)) {
                samplePt = CANFDBitRateCalculator.getDefaultSamplePtValue(samplePtSegmentMap.keySet());
                getCanNominalBaudKeyDefinition().setNominalSamplePtValue(samplePt);
            }
        } else {
            // "0%" is the placeholder for "no reachable sample point"; setNominalTimeSegments
            // turns it into zero-length segments.
            getCanNominalBaudKeyDefinition().setNominalSamplePtValue("0%");
        }
    }

    private Map<String, CANFDTimeSegments> getNominalSamplePtSegmentMap() {
        String nominalTimeQuanta = getCanNominalBaudKeyDefinition().getNominalTimeQuantaValue();

        String minPermissibleTseg1 = getCanNominalBaudKeyDefinition().getMinTimeSegment1();

        String minPermissibleTseg2 = getCanNominalBaudKeyDefinition().getMinTimeSegment2();

        String maxPermissibleTseg1 = getCanNominalBaudKeyDefinition().getMaxTimeSegment1();

        String maxPermissibleTseg2 = getCanNominalBaudKeyDefinition().getMaxTimeSegment2();

        CANFDSamplePtCalcParams samplePtCalcParams = new CANFDSamplePtCalcParams(nominalTimeQuanta, minPermissibleTseg1, minPermissibleTseg2, maxPermissibleTseg1, maxPermissibleTseg2);

        return CANFDBitRateCalculator.getSamplePtSegmentMap(samplePtCalcParams);

    }

    /*
    Sets the Time segment values as per selected sample point
     */
    private void setNominalTimeSegments() {
        String samplePt = getCanNominalBaudKeyDefinition().getNominalSamplePtValue();

        Map<String, CANFDTimeSegments> samplePtSegmentMap = getCanNominalBaudKeyDefinition().getSamplePointSegmentsMap();
        if (samplePt != null) {
           if (samplePtSegmentMap.containsKey(samplePt)) {
                CANFDTimeSegments timeSegment = samplePtSegmentMap.get(samplePt);
                getCanNominalBaudKeyDefinition().setNominalTimeSegments(timeSegment);
            } else if (samplePt.equals("0%")) {
                CANFDTimeSegments timeSegment = new CANFDTimeSegments("0 TQ", "0 TQ");
                getCanNominalBaudKeyDefinition().setNominalTimeSegments(timeSegment);
            }

        }
    }

    /**
     * Order matters: the BRP and the sample-point map are both derived from the new time quanta,
     * and the segments must be looked up only after setSamplePointOptions has replaced the map and
     * possibly the sample point.
     */
    private void handleOnSetTimeQuanta() {
        setNominalBrp();
        setSamplePointOptions();
        setNominalTimeSegments();
    }

    protected void onReloaded() {
        // Reload rebuilds the time-quanta options without resetting the current choice, then
        // checks the sample point again against that choice.
        setNominalTimeQuanta("ON_RELOAD");
        setSamplePointOptions();
    }

    protected Map<String, Object> getNominalParameterSet() {
        Map<String, Object> map = new HashMap<>();
        // A missing value shows up as "INVALID" through getParamStr instead of as null.
        map.put("BRP", getParamStr(getCanNominalBaudKeyDefinition().getNominalBRPValue()));
        // Segment and SJW values may carry a " TQ" unit, which is stripped to the bare number,
        // e.g. "12 TQ" becomes "12"; BRP is passed through as stored.
        map.put("SJW", getParamStr(getCanNominalBaudKeyDefinition().getNominalSJWValue()).replace(" TQ", "").replace(" ", ""));
        map.put("TSEG1", getParamStr(getCanNominalBaudKeyDefinition().getNominalTimeSegment1Value()).replace(" TQ", "").replace(" ", ""));
        map.put("TSEG2", getParamStr(getCanNominalBaudKeyDefinition().getNominalTimeSegment2Value()).replace(" TQ", "").replace(" ", ""));
        map.put("OPERATION_MODE", "CAN_FD_MODE");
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

    protected List<ANotification> validateNominalBaud() {
        List<ANotification> alertList = new ArrayList<>();
        // Without an available CAN clock, no nominal check runs and the returned list is empty.
        if (getController().getCANClockController().isCANClockAvailable()) {
            alertList.addAll(validateNominalTimeQuanta());
        }
        return alertList;
    }

    private List<ANotification> validateNominalTimeQuanta() {
        List<ANotification> alertList = new ArrayList<>();
        List<String> validTqOptions = getCanNominalBaudKeyDefinition().getValidTimeQuantaOptions();
        // The option list is the one stored by the most recent setNominalTimeQuanta call, so the
        // warning reflects the last rebuild, not a fresh calculation.
        if (validTqOptions.isEmpty()) {
            NotificationAlert notification = new NotificationAlert(controller, "For the combination of Clock Frequency(FCAN) and Nominal Bit Rate, a valid pair of Time Quanta-BRP cannot be attained.");
            notification.propertyType().set("WARNING");
            alertList.add(notification);
        }
        return alertList;
    }
}
