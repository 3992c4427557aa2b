package com.microchip.mcc.mcu8.modules.adc3.view;

import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;

/**
 * Drives the context 4 part of the ADC3 page by pushing show/hide and enable/disable messages to
 * the JavaScript UI through jjBridge. Every decision is read fresh from kh, so kh must be set
 * before any of these methods run.
 */
public final class ADC3Viewer extends BasePeripheralViewer {
    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    private KeyHelper kh;

    /**
     * Shows or hides every context 4 control at once. Only the exact string "true" shows them; any
     * other value, such as "True" or an empty string, hides them. A null value from
     * cKeyValueFromTs would throw on equals.
     */
    private void viewAndHideContext4()
    {
        String value = kh.cKeyValueFromTs("enableCtx4");
        if(value.equals("true")){
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx4",true));

            // These calls must come after the blanket show above. Each one narrows the full set
            // back down according to its own setting, so moving them earlier would have their
            // hides overwritten. Dropping them would leave computation, CVD and operating-mode
            // controls visible whatever their flags say.
            enableAndDisableContextEnableCheckBox();
            enableAndDisableStopScanInterruptForContext4();
            enableAndDisableStopInterruptForContext4();
            // This call also hides the repeat threshold, accumulator and LPF controls that do not
            // fit the current operating mode, through viewAndHideBasedOnOperatingModeForContext4.
            viewAndHideComputationFeatureContext4();
            viewAndHideCVDFeaturesForContext4();

        }
        else{
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx4",false));
        }

    }
    /**
     * Shows or hides the computation controls of context 4 as a group, keyed on the exact string
     * "true".
     */
    private void viewAndHideComputationFeatureContext4(){

        String value = kh.cKeyValueFromTs("useComputationFeatureCtx4");
        if(value.equals("true")){

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx4",true));

            // Runs after the group is shown so that the operating mode can hide the per-mode
            // subset again. Called from here, the flag is already "true", so that method always
            // takes its mode branch.
            viewAndHideBasedOnOperatingModeForContext4();

        }
        else{
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx4",false));
}
    }
    /**
     * Shows or hides the CVD precharge and guard-ring controls of context 4. This uses the same
     * exact "true" test as the other groups.
     */
    private void viewAndHideCVDFeaturesForContext4(){

        String value = kh.cKeyValueFromTs("useCVDFeaturesCtx4");
        if(value.equals("true")){

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx4",true));

        }
        else{
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx4",false));
        }
    }

    /**
     * Sets visibility of the repeat threshold, accumulator and LPF cut-off controls of context 4.
     * Only the exact string "false" hides all three. Any other value, including one that is
     * neither "true" nor "false", falls through to the mode switch.
     */
    private void viewAndHideBasedOnOperatingModeForContext4(){

        String useComputationFeature = kh.cKeyValueFromTs("useComputationFeatureCtx4");
        if(useComputationFeature.equals("false")){
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4",false));
        }else {
            String value = kh.cKeyValueFromTs("operatingModeCtx4");

            // Mode names are lower-cased first, so the match ignores case. This differs from the
            // case-sensitive "true" and "false" checks used for the flags.
            switch (value.toLowerCase()) {

                // In basic mode only the repeat threshold is shown.
                case ("basic_mode"):
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", false));
                    break;
                // Accumulate, average and burst average modes all give the same result: repeat
                // threshold and accumulator shown, LPF cut-off hidden.
                case ("accumulate_mode"):
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", false));
                    break;
                case ("average_mode"):
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", false));
                    break;
                case ("burst_average_mode"):
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", false));
                    break;
                // In low pass filter mode the LPF cut-off replaces the accumulator.
                case ("low_pass_filter_mode"):
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", true));
                    break;
                // An unrecognised mode shows all three controls rather than hiding any.
                default:
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", true));


            }
        }
    }

    /**
     * Enables the stop-scan-on-interrupt box only when both the global enableAutoChannelScanning
     * flag and the context 4 enableContextScanCtx4 flag are exactly "true". Otherwise it is
     * disabled. This changes enabled state only, not visibility.
     */
    private void enableAndDisableStopScanInterruptForContext4(){
        String enabelAutoChannelScanning = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContextScanCtx4");
        if(enabelContinuesOperation.equals("true") && enabelAutoChannelScanning.equals("true")){
            // The second argument of disableControlToJSON is the disabled state, so false here
            // enables the control.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx4", false));
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx4", true));

        }
    }

    /**
     * Enables the stop-on-interrupt box only while continuous operation for context 4 is exactly
     * "true". Any other value disables it.
     */
    private void enableAndDisableStopInterruptForContext4(){
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContinuousOperationCtx4");
        if(enabelContinuesOperation.equals("true")){
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx4", false));
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx4", true));

        }
    }

}
