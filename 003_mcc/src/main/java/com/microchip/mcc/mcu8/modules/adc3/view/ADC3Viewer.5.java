package com.microchip.mcc.mcu8.modules.adc3.view;

import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;

/*
 * Shows or hides and enables or disables the controls for context 2 and context 3
 * based on the current key values.
 */
public final class ADC3Viewer extends BasePeripheralViewer {

    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    private KeyHelper kh;


    /**
     * Sets which of the three mode-dependent controls for context 2 are visible. The
     * computation-feature key is checked first, so the operating mode only matters while that
     * feature is in use. Both key values must be non-null, because equals and toLowerCase are
     * called on them directly.
     */
    private void viewAndHideBasedOnOperatingModeForContext2() {
        String useComputationFeature = kh.cKeyValueFromTs("useComputationFeatureCtx2");
        // Only the exact string "false" hides the group. Any other value, including unexpected
        // text, falls through to the operating-mode switch.
        if (useComputationFeature.equals("false")) {
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
        } else {
        	String value = kh.cKeyValueFromTs("operatingModeCtx2");
        	// Lower-casing makes the match ignore case. Visibility by mode: basic shows the repeat
        	// threshold only; accumulate, average and burst average add the accumulator; low pass
        	// filter adds the cut-off frequency instead. The repeat threshold is shown in every
        	// mode.
        	switch (value.toLowerCase()) {
        	case "basic_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", false));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
        		break;
        	case "accumulate_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
        		break;
        	case "average_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
            	break;
        	case "burst_average_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
            	break;
        	case "low_pass_filter_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", false));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", true));
            	break;
        	// An unrecognised mode shows all three controls rather than hiding any of them.
        	default:
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", true));
        		break;
        	}
        }
    }
    
   
    
    /**
     * Enables the context 2 stop-scan-on-interrupt control only when auto channel scanning and
     * context 2 scanning are both on. In every other case it is disabled.
     */
    private void enableAndDisableStopScanInterruptForContext2() {
        String enabelAutoChannelScanning = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContextScanCtx2");
        // Both checks are exact and case-sensitive, so a value such as "TRUE" counts as off.
        if(enabelAutoChannelScanning.equals("true") && enabelContinuesOperation.equals("true")) {
        	// The second argument is false here, which enables the control. The else branch passes
        	// true, which disables it.
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx2", false));
        } else {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx2", true));
        }
        
    }
    
    /**
     * Enables the context 2 stop-on-interrupt control only while continuous operation is exactly
     * "true". Otherwise the control is disabled.
     */
    private void enableAndDisableStopInterruptForContext2() {
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContinuousOperationCtx2");
        if(enabelContinuesOperation.equals("true")) {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx2", false));
        } else {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx2", true));
        }
    }  

    /**
     * Shows or hides the whole context 3 panel. When the panel is shown, every control is made
     * visible first, and the sub-feature helpers then hide what their own keys rule out. When the
     * panel is hidden, everything is hidden and no helper runs, so enabled or disabled states are
     * left as they were.
     */
    private void viewAndHideContext3() {
        String value = kh.cKeyValueFromTs("enableCtx3");
        // Only the exact string "true" shows the panel. Any other value hides it.
        if (value.equals("true")) {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx3", true));
            
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx3", true));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx3", true));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", true));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx3", true));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx3", true));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx3", true));

            // These calls must stay after the blanket show above. If they ran before it, their
            // hides and disables would be overwritten by the true values sent above.
            enableAndDisableContextEnableCheckBox();
            enableAndDisableStopScanInterruptForContext3();
            enableAndDisableStopInterruptForContext3();
            // This call also applies the operating-mode rules, because it calls
            // viewAndHideBasedOnOperatingModeForContext3 in its true branch.
            viewAndHideComputationFeatureContext3();
            viewAndHideCVDFeaturesForContext3();
        } else {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx3", false));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx3", false));
        }
    }

    /**
     * Shows or hides the computation group for context 3, including its spacer emptySpace2Ctx3.
     * This group does not change the visibility of the CVD controls.
     */
    private void viewAndHideComputationFeatureContext3() {
        String value = kh.cKeyValueFromTs("useComputationFeatureCtx3");
        // All computation controls are shown first, and the operating-mode pass then hides the
        // mode-specific ones. Swapping the order would leave every mode-specific control visible.
        if (value.equals("true")) {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx3", true));
            viewAndHideBasedOnOperatingModeForContext3();
        } else {
            // The exact string "true" is needed to show the group. Any other value hides all of
            // it, including the mode-specific controls, without reading the operating mode.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx3", false));
        }
    }

    /**
     * Shows the six CVD controls for context 3 only when useCVDFeaturesCtx3 is exactly "true".
     * Otherwise it hides them.
     */
    private void viewAndHideCVDFeaturesForContext3() {
        String value = kh.cKeyValueFromTs("useCVDFeaturesCtx3");

        if (value.equals("true")) {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx3", true));
        } else {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx3", false));
        }
    }

    /**
     * Applies the same mode table as context 2 to the context 3 controls. Any edit to one table
     * should be made to the other.
     */
    private void viewAndHideBasedOnOperatingModeForContext3() {
        String useComputationFeature = kh.cKeyValueFromTs("useComputationFeatureCtx3");
        // When this runs from viewAndHideComputationFeatureContext3, the key has already matched
        // "true", so only the switch runs. The "false" branch matters only for other values of the
        // key.
        if (useComputationFeature.equals("false")) {
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
        } else {
        	String value = kh.cKeyValueFromTs("operatingModeCtx3");
        	// Mode matching ignores case. Repeat threshold is always shown; the accumulator is
        	// shown for accumulate, average and burst average; the cut-off frequency is shown for
        	// low pass filter.
        	switch (value.toLowerCase()) {
        	case "basic_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", false));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
        		break;
        	case "accumulate_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
        		break;
        	case "average_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
            	break;
        	case "burst_average_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
            	break;
        	case "low_pass_filter_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", false));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", true));
            	break;
        	// An unrecognised mode shows all three controls.
        	default:
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", true));
        		break;
        	}
        }
    }
    
   
    
    /**
     * Mirrors the context 2 rule: the context 3 stop-scan-on-interrupt control is enabled only
     * when auto channel scanning and context 3 scanning are both exactly "true".
     */
    private void enableAndDisableStopScanInterruptForContext3() {
        String enabelAutoChannelScanning = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContextScanCtx3");
        if(enabelAutoChannelScanning.equals("true") && enabelContinuesOperation.equals("true")) {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx3", false));
        } else {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx3", true));
        }
        
    }
    
    /**
     * Mirrors the context 2 rule: the context 3 stop-on-interrupt control is enabled only while
     * continuous operation for context 3 is exactly "true".
     */
    private void enableAndDisableStopInterruptForContext3() {
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContinuousOperationCtx3");
        if(enabelContinuesOperation.equals("true")) {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx3", false));
        } else {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx3", true));
        }
    }
}
