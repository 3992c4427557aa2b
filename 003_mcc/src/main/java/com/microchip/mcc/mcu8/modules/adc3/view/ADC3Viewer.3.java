package com.microchip.mcc.mcu8.modules.adc3.view;

import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;

/**
 * Viewer for the ADC3 module: each on-change handler pushes one token's current value to the
 * JavaScript page as JSON, and the display-control methods send show/hide and enable/disable
 * messages for whole groups of controls.
 */
public final class ADC3Viewer extends BasePeripheralViewer {

    /**
     * The adapter only builds JSON strings; every message reaches the page through a separate
     * sendDataToJs call on this bridge, one call per control.
     */
    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    private KeyHelper kh;
    /**
     * Until this becomes true every on-change handler below returns without sending anything, so
     * changes made before then never reach the page.
     */
    private boolean uiReadyFordata = false;

    // ------------------------------------------------
    // Context 4
    // ------------------------------------------------

    // When "useComputationFeatureCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "useComputationFeatureCtx4")
    public void handleOnChangeuseComputationFeatureCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // The value is read again from the token store by name, and the key argument is not
            // used. Boolean.valueOf gives true only for "true" in any letter case, and gives false
            // for null or any other text.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useComputationFeatureCtx4", Boolean.valueOf(kh.cKeyValueFromTs("useComputationFeatureCtx4"))));
            // This runs after the checkbox value is sent, so the dependent Context 4 controls are
            // refreshed against the new value.
            viewAndHideComputationFeatureContext4();
        }
    }

    // When "errorCalculationModeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "errorCalculationModeCtx4")
    public void handleOnChangeerrorCalculationModeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Combo messages carry both the option map and the selected value, so the page can
            // rebuild the list and the selection together.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("errorCalculationModeCtx4", getOptionValueMap("errorCalculationModeCtx4"), kh.cKeyValueFromTs("errorCalculationModeCtx4")));
        }
    }

    // When "thresholdSetpointCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "thresholdSetpointCtx4")
    public void handleOnChangethresholdSetpointCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // The bounds are passed as strings and match the signed 16-bit range, -32768 to 32767.
            // The lower and upper threshold handlers use the same range.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("thresholdSetpointCtx4", kh.cKeyValueFromTs("thresholdSetpointCtx4"), "-32768", "32767"));
        }
    }

    // When "thresholdInterruptModeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "thresholdInterruptModeCtx4")
    public void handleOnChangethresholdInterruptModeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("thresholdInterruptModeCtx4", getOptionValueMap("thresholdInterruptModeCtx4"), kh.cKeyValueFromTs("thresholdInterruptModeCtx4")));
        }
    }

    // When "lowerThresholdCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "lowerThresholdCtx4")
    public void handleOnChangelowerThresholdCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("lowerThresholdCtx4", kh.cKeyValueFromTs("lowerThresholdCtx4"), "-32768", "32767"));
        }
    }

    // When "upperThresholdCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "upperThresholdCtx4")
    public void handleOnChangeupperThresholdCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("upperThresholdCtx4", kh.cKeyValueFromTs("upperThresholdCtx4"), "-32768", "32767"));
        }
    }

    // When "repeatThresholdCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "repeatThresholdCtx4")
    public void handleOnChangerepeatThresholdCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // 0 to 255 is the unsigned 8-bit range.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("repeatThresholdCtx4", kh.cKeyValueFromTs("repeatThresholdCtx4"), "0", "255"));
        }
    }

    // When "accumulatorCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "accumulatorCtx4")
    public void handleOnChangeaccumulatorCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // The bounds are 1 to 6. The low-pass cut-off handler below uses the same bounds.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("accumulatorCtx4", kh.cKeyValueFromTs("accumulatorCtx4"), "1", "6"));
        }
    }

    // When "cutOffFrequencyOfLpfCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "cutOffFrequencyOfLpfCtx4")
    public void handleOnChangecutOffFrequencyOfLpfCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("cutOffFrequencyOfLpfCtx4", kh.cKeyValueFromTs("cutOffFrequencyOfLpfCtx4"), "1", "6"));
        }
    }

    // When "emptySpace2Ctx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "emptySpace2Ctx4")
    public void handleOnChangeemptySpace2Ctx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace2Ctx4", kh.cKeyValueFromTs("emptySpace2Ctx4"), ""));
        }
    }

    // When "useCVDFeaturesCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "useCVDFeaturesCtx4")
    public void handleOnChangeuseCVDFeaturesCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useCVDFeaturesCtx4", Boolean.valueOf(kh.cKeyValueFromTs("useCVDFeaturesCtx4"))));
            // This runs after the checkbox value is sent, so the CVD-dependent Context 4 controls
            // follow the new value.
            viewAndHideCVDFeaturesForContext4();
        }
    }

    // When "prechargeCountCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "prechargeCountCtx4")
    public void handleOnChangeprechargeCountCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // The bounds are 0 to 8191, which is 2^13 - 1, the largest 13-bit value.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("prechargeCountCtx4", kh.cKeyValueFromTs("prechargeCountCtx4"), "0", "8191"));
        }
    }

    // When "prechargeTimeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "prechargeTimeCtx4")
    public void handleOnChangeprechargeTimeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("prechargeTimeCtx4", kh.cKeyValueFromTs("prechargeTimeCtx4"), ""));
        }
    }

    // When "prechargePolarityCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "prechargePolarityCtx4")
    public void handleOnChangeprechargePolarityCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("prechargePolarityCtx4", getOptionValueMap("prechargePolarityCtx4"), kh.cKeyValueFromTs("prechargePolarityCtx4")));
        }
    }

    // When "enableInvertedPrechargeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "enableInvertedPrechargeCtx4")
    public void handleOnChangeenableInvertedPrechargeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableInvertedPrechargeCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableInvertedPrechargeCtx4"))));
        }
    }

    // When "additionalSampleCapacitorCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "additionalSampleCapacitorCtx4")
    public void handleOnChangeadditionalSampleCapacitorCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("additionalSampleCapacitorCtx4", getOptionValueMap("additionalSampleCapacitorCtx4"), kh.cKeyValueFromTs("additionalSampleCapacitorCtx4")));
        }
    }

    // When "guardRingPolaritySelectionCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "guardRingPolaritySelectionCtx4")
    public void handleOnChangeguardRingPolaritySelectionCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("guardRingPolaritySelectionCtx4", getOptionValueMap("guardRingPolaritySelectionCtx4"), kh.cKeyValueFromTs("guardRingPolaritySelectionCtx4")));
        }
    }

    // When "emptySpace3Ctx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "emptySpace3Ctx4")
    public void handleOnChangeemptySpace3Ctx4(ITokenKey key) {
        if(uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace3Ctx4", kh.cKeyValueFromTs("emptySpace3Ctx4"), ""));
        }
    }

    // -----------------------------
    // Clock and Interrupt handlers
    // -----------------------------

    @MCCOnChangeFunction(custom = "foscClockValue")
    public void handleOnChangefoscClockValue(ITokenKey key) {
        if(uiReadyFordata) {
        }
    }

    @MCCOnChangeFunction(custom = "adcOscClockValue")
    public void handleOnChangeadcOscClockValue(ITokenKey key) {
        if(uiReadyFordata) {
        }
    }

    // When "enableACTInterrupt" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "enableACTInterrupt")
    public void handleOnChangeenableACTInterrupt(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isVectoredInterrupt" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isVectoredInterrupt")
    public void handleOnChangeisVectoredInterrupt(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isADIHighPriority" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isADIHighPriority")
    public void handleOnChangeisADIHighPriority(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isADCH1HighPriority" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isADCH1HighPriority")
    public void handleOnChangeisADCH1HighPriority(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isADCH2HighPriority" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isADCH2HighPriority")
    public void handleOnChangeisADCH2HighPriority(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isADCH3HighPriority" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isADCH3HighPriority")
    public void handleOnChangeisADCH3HighPriority(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isADCH4HighPriority" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isADCH4HighPriority")
    public void handleOnChangeisADCH4HighPriority(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isACTIHighPriority" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isACTIHighPriority")
    public void handleOnChangeisACTIHighPriority(ITokenKey key) {
        if(uiReadyFordata) {
            // No operation
        }
    }

    // --------------------
    // Display control:
    // --------------------

    private void updateAllDisplayControlOptionsForCompleteUI() {

        // Order of the steps: clock divider, scan-checkbox states, context-enable checkbox states,
        // then per-context visibility. The per-context pass runs last, so its messages are the
        // last ones sent for controls the earlier steps also touch.
        viewAndHideClockDivider();

        // ---------------------------------------------------Set Auto scan for all contexts
        enableAndDisableStopScanInterruptForAllContext();

        // Enable and disable check box enable (contexts)
        enableAndDisableContextEnableCheckBox();

        // ------------------------------------------------------View and hide contexts
        viewAndHideOptionsForAllContext();
    }

    // --------------------------
    // View and hide clock divider
    // --------------------------
    private void viewAndHideClockDivider() {
        // A null value here throws on toLowerCase.
        String value = kh.cKeyValueFromTs("clockSourceSelection");
        // The match ignores letter case, so "FRC" and "frc" both hide the divider. Every other
        // source shows it.
        if(value.toLowerCase().equals("frc")){
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockDivider", false));
        } else {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockDivider", true));
        }
    }

    // -------------------------------------------------Enable and disable stop scan interrupt
    private void enableAndDisableStopScanInterruptForAllContext() {
        // The match is exact and case-sensitive: only "true" takes the first branch, and "True" or
        // "1" fall into the else branch. A null value throws.
        String enabelAutoScan = kh.cKeyValueFromTs("enableAutoChannelScanning");

        if (enabelAutoScan.equals("true")) {
            // With auto scan on, the four context-scan boxes are sent false. The
            // stop-scan-on-interrupt boxes are not touched in this branch and keep whatever state
            // was last sent to them.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx4", false));
        } else {
            // With auto scan off, all four context-scan boxes and all four stop-scan-on-interrupt
            // boxes are sent true.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx4", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx1", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx2", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx3", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx4", true));
        }
    }

    // -----------------------------------------------Enable and disable context check box
    private void enableAndDisableContextEnableCheckBox() {
        // All four values are read before any message is sent. Each must be exactly "true" or
        // "false": a null value throws in the checks below, and any other text matches no branch.
        String enableContext1 = kh.cKeyValueFromTs("enableCtx1");
        String enableContext2 = kh.cKeyValueFromTs("enableCtx2");
        String enableContext3 = kh.cKeyValueFromTs("enableCtx3");
        String enableContext4 = kh.cKeyValueFromTs("enableCtx4");

        // First disable all context chk
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx1", false));
        // All four boxes are reset to false first, so a box set to true by an earlier call does
        // not stay that way after the enabled set changes.
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx2", false));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx3", false));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx4", false));

        // Exactly one of the four contexts must be enabled for any box to get true, and only that
        // context's box gets it. With none enabled or with two or more enabled, all four stay
        // false.
        if ((enableContext1.equals("true")) && (enableContext2.equals("false")) &&
                (enableContext3.equals("false")) && (enableContext4.equals("false"))) {
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx1", true));

        } else if ((enableContext1.equals("false")) && (enableContext2.equals("true")) &&
                (enableContext3.equals("false")) && (enableContext4.equals("false"))) {
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx2", true));

        } else if ((enableContext1.equals("false")) && (enableContext2.equals("false")) &&
                (enableContext3.equals("true")) && (enableContext4.equals("false"))) {
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx3", true));

        } else if ((enableContext1.equals("false")) && (enableContext2.equals("false")) &&
                (enableContext3.equals("false")) && (enableContext4.equals("true"))) {
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx4", true));
        }
    }

    // -------------------------------------------------------------View and hide contexts
    private void viewAndHideOptionsForAllContext() {

        // Context 1
        viewAndHideContext1();

        // Context 2
        viewAndHideContext2();

        // Context 3
        viewAndHideContext3();

        // Context 4
        viewAndHideContext4();
    }

    // ------------------------------------------------------------Context 1 view and hide
    private void viewAndHideContext1() {
        // The match is exact: only "true" shows Context 1. Any other value, including "True",
        // hides it, and a null value throws.
        String value = kh.cKeyValueFromTs("enableCtx1");
        if (value.equals("true")) {
            // This list must name the same controls as the hide list in the else branch. A control
            // added to only one list stays visible, or stays hidden, after enableCtx1 is toggled.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx1", true));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx1", true));

            // These calls run after the blanket show, so their messages are the last ones sent for
            // the controls they cover. The check-box rule runs again here, so any path that
            // reaches this method also refreshes the four enableCtx boxes.
            enableAndDisableContextEnableCheckBox();
            enableAndDisableStopScanInterruptForContext1();
            enableAndDisableStopInterruptForContext1();
            viewAndHideComputationFeatureContext1();
            viewAndHideCVDFeaturesForContext1();
        } else {
            // When Context 1 is hidden, no dependent refresh runs, because every Context 1 control
            // has just been hidden.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx1", false));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx1", false));
        }
    }


}
