/*
 * Keeps the CAN FD data-phase bit timing consistent as configuration keys change. handleOnSet
 * dispatches on the changed key's name. A new bit rate or clock frequency rebuilds the list of
 * allowed time quanta and selects its first entry. A new time quanta recomputes BRP, the
 * sample-point options and the segments, and a new sample point copies its stored segments into
 * the segment keys. Every value is kept as a string in the shared CANFDDataBaudKeyDefinitions, so
 * each step reads what an earlier step wrote. getDataParameterSet and validateDataBaud then export
 * and check that state.
 */
package com.microchip.mcc.softwareabstraction.modules.canfd;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no timing values itself; all inputs, limits and results are read from and written to the
 * key definitions object built in the constructor.
 */
class CANFDDataBaud {
    private final CANFDController controller;
    private final CANFDDataBaudKeyDefinitions canDataBaudKeyDefinition;

    CANFDDataBaud(CANFDController controller) {
        this.controller = controller;
        this.canDataBaudKeyDefinition = new CANFDDataBaudKeyDefinitions(controller);
    }

    protected void createKeys() {
        canDataBaudKeyDefinition.createKeys();
    }

    private CANFDController getController() {
        return controller;
    }

    protected CANFDDataBaudKeyDefinitions getCanDataBaudKeyDefinition() {
        return canDataBaudKeyDefinition;
    }

    /**
     * Bit rate and clock frequency share one branch because both feed the time-quanta calculation.
     * Any other key name, including the keys this class writes itself, falls to default and does
     * nothing.
     */
    protected void handleOnSet(ITokenKey key) {
        String keyName = key.getName();
        switch (keyName) {
            case CANFDDataBaudKeyDefinitions.BitRate.KEY_NAME:
            case "Can Clock frequency":
                setDataTimeQuanta("ON_KEY_SET");
                break;
            case CANFDDataBaudKeyDefinitions.TimeQuanta.KEY_NAME:
                handleOnSetTimeQuanta();
                break;
            case CANFDDataBaudKeyDefinitions.SamplePoint.KEY_NAME:
                setDataTimeSegments();
                break;
            default:
                break;
        }
    }

    /**
     * With processinMode "ON_KEY_SET" the selection is reset to the first valid option, or to "0"
     * when no option exists. Any other mode, such as "ON_RELOAD" from onReloaded, only refreshes
     * the option list and keeps the saved time quanta.
     */
    private void setDataTimeQuanta(String processinMode) {
        String reqClkFrequency = getController().getCANClockController().getCanClkFreqValue();
        String dataBitRate = getCanDataBaudKeyDefinition().getDataBitRateValue();
        String maxBrpVal = getCanDataBaudKeyDefinition().getMaxBrpVal();
        String minPermissibleTq = getCanDataBaudKeyDefinition().getMinDataTimeQuanta();
        String maxPermissibleTq = getCanDataBaudKeyDefinition().getMaxDataTimeQuanta();

        CANFDTimeQuantaCalcParams canTqCalcParams = new CANFDTimeQuantaCalcParams(
                reqClkFrequency, dataBitRate, maxBrpVal, minPermissibleTq, maxPermissibleTq);
        // The result can be empty when no time quanta and BRP pair fits the clock, bit rate and
        // JSON limits. validateDataTimeQuanta later turns that empty list into a warning.
        List<String> validTimeQuantaOptions = CANFDBitRateCalculator.getListOfValidTimeQuanta(canTqCalcParams);
        getCanDataBaudKeyDefinition().setValidTimeQuantaOptions(validTimeQuantaOptions);
        if (processinMode.equals("ON_KEY_SET")) {
            if (!validTimeQuantaOptions.isEmpty()) {
                getCanDataBaudKeyDefinition().setDataTimeQuantaValue(validTimeQuantaOptions.get(0));
            } else {
                getCanDataBaudKeyDefinition().setDataTimeQuantaValue("0");
            }
        }
        getCanDataBaudKeyDefinition().setValidTimeQuantaOptions(validTimeQuantaOptions);
    }

    /**
     * BRP is derived from the clock, the data bit rate and the currently chosen time quanta. A
     * null result from the calculator leaves the previous BRP value untouched.
     */
    private void setDataBrp() {
        String reqClkFrequency = getController().getCANClockController().getCanClkFreqValue();
        String dataBitRate = getCanDataBaudKeyDefinition().getDataBitRateValue();
        String dataTimeQuanta = getCanDataBaudKeyDefinition().getDataTimeQuantaValue();
        String brpVal = CANFDBitRateCalculator.calcBrpForTimeQuanta(reqClkFrequency, dataBitRate, dataTimeQuanta);

        if (brpVal != null) {
            getCanDataBaudKeyDefinition().setBrpValue(brpVal);
        }
    }

    /**
     * The current sample point is kept only if the new map still offers it. A null value, "0%", or
     * a label missing from the map is replaced by the calculator's default. An empty map stores
     * "0%", which setDataTimeSegments turns into zero segments.
     */
    private void setSamplePointOptions() {
        Map<String, CANFDTimeSegments> samplePtSegmentMap = getDataSamplePtSegmentMap();
        getCanDataBaudKeyDefinition().setSamplePointSegmentsMap(samplePtSegmentMap);

        // Select the default sample Pt
        if (!samplePtSegmentMap.isEmpty()) {
            String samplePt = getCanDataBaudKeyDefinition().getDataSamplePtValue();
            if (samplePt == null || samplePt.equals("0%") || (!samplePtSegmentMap.keySet().contains(samplePt))) {
                samplePt = CANFDBitRateCalculator.getDefaultSamplePtValue(samplePtSegmentMap.keySet());
                getCanDataBaudKeyDefinition().setDataSamplePtValue(samplePt);
            }
        } else {
            getCanDataBaudKeyDefinition().setDataSamplePtValue("0%");
        }
    }

    /**
     * The TSEG limits come from setDataParameterLimits and are null until that has loaded them.
     */
    private Map<String, CANFDTimeSegments> getDataSamplePtSegmentMap() {
        String dataTimeQuanta = getCanDataBaudKeyDefinition().getDataTimeQuantaValue();
        String minPermissibleTseg1 = getCanDataBaudKeyDefinition().getMinTimeSegment1();
        String minPermissibleTseg2 = getCanDataBaudKeyDefinition().getMinTimeSegment2();
        String maxPermissibleTseg1 = getCanDataBaudKeyDefinition().getMaxTimeSegment1();
        String maxPermissibleTseg2 = getCanDataBaudKeyDefinition().getMaxTimeSegment2();

        CANFDSamplePtCalcParams samplePtCalcParams = new CANFDSamplePtCalcParams(
                dataTimeQuanta, minPermissibleTseg1, minPermissibleTseg2, maxPermissibleTseg1, maxPermissibleTseg2);
        return CANFDBitRateCalculator.getSamplePtSegmentMap(samplePtCalcParams);
    }

    /**
     * Reads the map stored by setSamplePointOptions, so that method must run first after a
     * time-quanta change. A null sample point, or one that is neither in the map nor "0%", leaves
     * the segment keys unchanged.
     */
    private void setDataTimeSegments() {
        String samplePt = getCanDataBaudKeyDefinition().getDataSamplePtValue();
        Map<String, CANFDTimeSegments> samplePtSegmentMap = getCanDataBaudKeyDefinition().getSamplePointSegmentsMap();
        if (samplePt != null) {
            if (samplePtSegmentMap.containsKey(samplePt)) {
                CANFDTimeSegments timeSegment = samplePtSegmentMap.get(samplePt);
                getCanDataBaudKeyDefinition().setDataTimeSegments(timeSegment);
            } else if (samplePt.equals("0%")) {
                CANFDTimeSegments timeSegment = new CANFDTimeSegments("0 TQ", "0 TQ");
                getCanDataBaudKeyDefinition().setDataTimeSegments(timeSegment);
            }
        }
    }

    /**
     * The order matters: BRP uses the new time quanta, the sample-point map is rebuilt from it,
     * and only then are the segments of the selected sample point written.
     */
    private void handleOnSetTimeQuanta() {
        setDataBrp();
        setSamplePointOptions();
        setDataTimeSegments();
    }

    /**
     * Rebuilds the derived lists after a reload without writing the segment keys and without
     * reselecting the time quanta.
     */
    protected void onReloaded() {
        setDataTimeQuanta("ON_RELOAD");
        setSamplePointOptions();
    }

    protected void updateParameterLimits(String parameterLimitsJsonStr) {
        getCanDataBaudKeyDefinition().setDataParameterLimits(parameterLimitsJsonStr);
    }

    /**
     * Missing values become "INVALID". Segment and SJW values lose their " TQ" suffix and any
     * spaces, so "7 TQ" is exported as "7".
     */
    protected Map<String, Object> getDataParameterSet() {
        Map<String, Object> map = new HashMap<>();
        map.put("BRP", getParamStr(getCanDataBaudKeyDefinition().getDataBRPValue()));
        map.put("SJW", getParamStr(getCanDataBaudKeyDefinition().getDataSJWValue())
                .replace(" TQ", "").replace(" ", ""));
        map.put("TSEG1", getParamStr(getCanDataBaudKeyDefinition().getDataTimeSegment1Value())
                .replace(" TQ", "").replace(" ", ""));
        map.put("TSEG2", getParamStr(getCanDataBaudKeyDefinition().getDataTimeSegment2Value())
                .replace(" TQ", "").replace(" ", ""));
        map.put("TDCMODE", getParamStr(getCanDataBaudKeyDefinition().getDataTDCMODEValue()));
        map.put("TDCO", getParamStr(getCanDataBaudKeyDefinition().getDataTDCOValue()));

        // BRSDIS holds the inverse of the switch state: an enabled bit rate switch exports
        // "disabled", and an unset or disabled switch exports "enabled".
        Boolean bitRateSwitch = getCanDataBaudKeyDefinition().isBitRateSwitchEnabled();
        String disBrs = "enabled";
        if (bitRateSwitch) {
            disBrs = "disabled";
        }
        map.put("BRSDIS", disBrs);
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

    /**
     * Both checks run only when the CAN clock is available and the bit rate switch is enabled;
     * otherwise the list comes back empty.
     */
    protected List<ANotification> validateDataBaud() {
        List<ANotification> alertList = new ArrayList<>();
        Boolean bitRateSwitch = getCanDataBaudKeyDefinition().isBitRateSwitchEnabled();
        if (getController().getCANClockController().isCANClockAvailable() && bitRateSwitch) {
            alertList.addAll(validateDataTimeQuanta());
            alertList.addAll(validateDataBitRate());
        }
        return alertList;
    }

    /**
     * Relies on the option list stored by the most recent setDataTimeQuanta call.
     */
    private List<ANotification> validateDataTimeQuanta() {
        List<ANotification> alertList = new ArrayList<>();
        List<String> validTqOptions = getCanDataBaudKeyDefinition().getValidTimeQuantaOptions();
        if (validTqOptions.isEmpty()) {
            String noValidTqAlertMsg = "For the combination of Clock Frequency(FCAN) and Data Bit Rate,"
                    + " a valid pair of Time Quanta-BRP cannot be attained.";
            NotificationAlert notification = new NotificationAlert(controller, noValidTqAlertMsg);
            notification.propertyType().set("WARNING");
            alertList.add(notification);
        }
        return alertList;
    }

    /**
     * Equal rates pass. For example, data 500Kbps against nominal 1Mbps compares below zero and
     * adds the warning. The check is skipped when either rate is null.
     */
    private List<ANotification> validateDataBitRate() {
        List<ANotification> alertList = new ArrayList<>();
        String dataBitRateStr = getCanDataBaudKeyDefinition().getDataBitRateValue();
        String nominalBitRateStr = getController().getCanNominalBaud().getCanNominalBaudKeyDefinition()
                .getNominalBitRateValue();

        if (dataBitRateStr != null && nominalBitRateStr != null) {
            BigInteger dataBitRate = CANFDBitRateCalculator.convBitRateStrToBigInteger(dataBitRateStr);
            BigInteger nominalBitRate = CANFDBitRateCalculator.convBitRateStrToBigInteger(nominalBitRateStr);
            if (dataBitRate.compareTo(nominalBitRate) < 0) {
                String bitRateAlertMesg = "The configured Data Bit Rate should not be less than the Nominal Bit Rate.";
                NotificationAlert notification = new NotificationAlert(controller, bitRateAlertMesg);
                notification.propertyType().set("WARNING");
                alertList.add(notification);
            }
        }
        return alertList;
    }
}
