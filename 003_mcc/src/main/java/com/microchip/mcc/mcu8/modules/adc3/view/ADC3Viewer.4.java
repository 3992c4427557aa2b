package com.microchip.mcc.mcu8.modules.adc3.view;

import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;

/**
 * Viewer for the ADC3 module. Each change is a separate message sent to the JavaScript side, which
 * shows or hides a control, or enables or disables it, by name. Control names must match the page
 * exactly, since nothing here checks them.
 */
public final class ADC3Viewer extends BasePeripheralViewer{
	
    /*Java and JavaScript bridge*/
    private JavaJsBridge jjBridge = new JavaJsBridge();
    /**
     * The adapter builds each JSON message and the bridge sends it. Each viewer holds its own
     * pair, created with the instance.
     */
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    
    /*Key helper*/
    private KeyHelper kh; 

    /**
     * View and hide controls depending on the computation features for context 1
     */
    private void viewAndHideComputationFeatureContext1(){
        // The flag must equal "true" exactly, and the match is case-sensitive. Any other value,
        // such as "True" or an empty string, takes the hide branch.
        String enable = kh.cKeyValueFromTs("useComputationFeatureCtx1");
        
        if(enable.equals("true")){
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx1", true));
            // Must stay after the show calls above. Those show the repeat, accumulator and cut-off
            // controls unconditionally, and this call then hides the ones the operating mode does
            // not use. Calling it earlier would let the blanket show undo its result.
            viewAndHideBasedOnOperatingModeForContext1();
            
        }
        else{
            // The useComputationFeatureCtx1 checkbox itself is never hidden here, so the feature
            // can always be switched back on.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx1", false));
        }
    }
    
    /**
     * View and hide CVD features for context 1
     */
    private void viewAndHideCVDFeaturesForContext1(){
        
        // Only the six CVD detail controls follow this flag. The useCVDFeaturesCtx1 checkbox stays
        // visible either way.
        String enable = kh.cKeyValueFromTs("useCVDFeaturesCtx1");
        
        if(enable.equals("true")){
          
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx1", true));
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx1", false)); 
        }
    }
    
    
    /**
     * View and hide depending on the mode of operation
     */
    private void viewAndHideBasedOnOperatingModeForContext1(){
        
        // This re-reads the flag instead of trusting the caller. Only an exact "false" takes the
        // hide branch. Any other value, not just "true", goes on to the mode switch.
        String computationFeatureEnable = kh.cKeyValueFromTs("useComputationFeatureCtx1");
        
        if(computationFeatureEnable.equals("false")){ 
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", false)); 
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false)); 
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false)); 
            
        }
        else{
        
        String operatingMode = kh.cKeyValueFromTs("operatingModeCtx1"); 
        
        // Mode names are matched case-insensitively, unlike the "true"/"false" flags. Lower-casing
        // uses the default locale.
        switch(operatingMode.toLowerCase()){
            
            // Of the three controls in each case, repeatThresholdCtx1 is shown in every recognized
            // mode. Only the accumulator and the low-pass cut-off vary.
            case "basic_mode":   
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false)); 
                break;
          
            case "accumulate_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false)); 
                break;
              
            // Average and burst average show the same controls as accumulate mode. If they ever
            // need different controls, each case must be edited separately.
            case "average_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false));
                break;
                
            case "burst_average_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false));
                break;
                
            // Only the low-pass filter mode shows the cut-off frequency.
            case "low_pass_filter_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", true));
                break;
                
            // An unrecognized mode shows all three controls rather than hiding any. A misspelled
            // mode string therefore still leaves the user every option.
            default:
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", true));
                break;
        }
      }
    }
    
    
    
     /**
     * Enable or disable the stop scan on interrupt control for context 1.
     * It is disabled unless both auto channel scanning and context scan are enabled.
     */
    private void enableAndDisableStopScanInterruptForContext1(){
        String checkAutoChannelScanEnable = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String checkContextEnable = kh.cKeyValueFromTs("enableContextScanCtx1");
        
        // Both flags must be exactly "true". If either is off, or holds any other value, the
        // stop-scan-on-interrupt control is disabled.
        if(checkAutoChannelScanEnable.equals("true") && checkContextEnable.equals("true")){
            // The second argument says whether the control is disabled, so false here enables it.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx1",false));         
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx1", true));
        }
    }
    
    /**
     * Enable or disable the stop on interrupt control for context 1.
     * It is disabled unless continuous operation is enabled.
     */
    private void enableAndDisableStopInterruptForContext1(){
        
        String enable = kh.cKeyValueFromTs("enableContinuousOperationCtx1");
        
        // The stop-on-interrupt control stays enabled only while continuous operation is exactly
        // "true". It is disabled for every other value.
        if(enable.equals("true")){
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx1", false)); 
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx1", true)); 
        }
        
    }
    
    /**
     * View and hide context 2 controls depending on the context 2
     */
    private void viewAndHideContext2(){
    
        // Context 2 as a whole follows this flag. When on, every context 2 control is first shown,
        // and the calls after the list then hide or disable the parts their own flags turn off.
        String isContextEnable = kh.cKeyValueFromTs("enableCtx2");
        
        if(isContextEnable.equals("true")){
            // The enableCtx2 checkbox is not in this list, so it stays visible to turn context 2
            // back on.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx2", true));  
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx2", true));
                
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx2", true));
               
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx2", true));
                
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx2", true));
                
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx2", true));
               
            // These calls must run after the blanket show above, or their hide and disable results
            // would be overwritten. Dropping one would leave its group fully shown or enabled
            // regardless of its own flag.
            enableAndDisableContextEnableCheckBox();
            enableAndDisableStopScanInterruptForContext2();
            enableAndDisableStopInterruptForContext2();
            viewAndHideComputationFeatureContext2();
            viewAndHideCVDFeaturesForContext2();
        }
        else{
            // The hide branch needs no follow-up calls, since every dependent control is already
            // hidden. The enabled or disabled state of the hidden controls is left as it was.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx2", false));  
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx2", false));
                
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx2", false));
               
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopScanOnInterruptSSICtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContinuousOperationCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableStopOnInterruptSOICtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableThreshouldInterruptCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace1Ctx2", false));
                
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useComputationFeatureCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx2", false));
               
               
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx2", false));
        }
    }
    
    /**
     * View and hide control depending on the computation features
     */
    private void viewAndHideComputationFeatureContext2(){
        
        // Mirrors the context 1 version with Ctx2 names. A control added to one context's group
        // must also be added here, in both branches and in viewAndHideContext2.
        String enable = kh.cKeyValueFromTs("useComputationFeatureCtx2");
        
        if(enable.equals("true")){
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx2", true));
            // Same ordering rule as for context 1. The operating-mode refinement must follow the
            // show calls above, or those calls would undo it.
            viewAndHideBasedOnOperatingModeForContext2();
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("errorCalculationModeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdSetpointCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("thresholdInterruptModeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("lowerThresholdCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("upperThresholdCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace2Ctx2", false));
        }
    }
    
    /**
     * View and hide CVD features for context 2
     */
    private void viewAndHideCVDFeaturesForContext2(){
        
        // Unlike viewAndHideContext2, this leaves emptySpace3Ctx2 and the useCVDFeaturesCtx2
        // checkbox untouched. Only enableCtx2 changes their visibility.
        String enable = kh.cKeyValueFromTs("useCVDFeaturesCtx2");
        
        if(enable.equals("true")){
          
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx2", true));
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx2", false)); 
        }
    }
    
}
