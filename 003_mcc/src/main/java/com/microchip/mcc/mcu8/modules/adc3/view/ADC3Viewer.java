/*
 * Links the ADC3 settings page, an HTML view shown in a JavaFX WebView, to the module's settings
 * in both directions. initialiseView loads the page through a JavaJsBridge. When the page reports
 * ready, uiReadyFordata is set, every on-change handler runs once to push its key's current value,
 * and updateAllDisplayControlOptionsForCompleteUI applies the show/hide and enable/disable rules.
 * After that, each handler is tied to one custom key through MCCOnChangeFunction; it re-sends that
 * key's value as checkbox, combobox, text or range JSON and re-runs the display rules that depend
 * on the key. Edits made in the page return through onDataReceived and go to the controller's
 * updateTokenStore. The display helpers read keys through kh and send one show/hide or disable
 * message per control, for the shared options and for the four contexts, which repeat the same
 * control set.
 */
package com.microchip.mcc.mcu8.modules.adc3.view;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;
import com.microchip.mcc.mcu8.modules.adc3.ADC3Controller;

import java.net.URL;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;
import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import java.util.LinkedHashMap;
import java.util.Map;

/**
Viewer of the ADC3 module; holds the event handlers that pass UI data back to Java.
*/
public final class ADC3Viewer extends BasePeripheralViewer {

    /**
     * Carries JSON messages both ways between this viewer and the page in webview. initialiseView
     * attaches it to the WebView's engine, and every handler and display helper then sends through
     * this one instance.
     */
    private JavaJsBridge           jjBridge           = new JavaJsBridge();
    /**
     * Builds every outgoing message: values, option lists, display and disable commands. It also
     * pulls the key and value fields out of messages from the page, so both directions go through
     * the same adapter.
     */
    private JavaJsDataAdapter      jjAdapter          = new JavaJsDataAdapter();

    // Main UI page of this module, relative to the viewer's resources
    private final String           VIEW_URL           = "jsview/view.html";

    /**
     * Null until populateInitialData builds it inside onUIReady. Handlers reach it only behind the
     * uiReadyFordata guard, and onUIReady sets that flag one step before this field is assigned,
     * so the first guarded use happens after assignment.
     */
    private KeyHelper kh;

    /**
     * Gate read by every handler: while false, a change notification sends nothing to the page.
     * onUIReady sets it to true, and nothing in this class sets it back to false, so from then on
     * every change is forwarded.
     */
    private boolean uiReadyFordata = false;

    /**
     * Resolved relative to this class's package when the class loads. Class.getResource returns
     * null if ADC3View.fxml is not found, and that null is what the FXMLLoader in createViewer
     * would receive.
     */
    private static final URL FXML_URL = ADC3Viewer.class.getResource("ADC3View.fxml");

    /**
     * Static factory. The viewer object comes out of the FXMLLoader load of the layout, not from a
     * constructor call written here, which is why webview is filled in by the loader and not by
     * this class.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // A fresh FXMLLoader is built on each call, because one FXMLLoader instance loads one
        // layout. The given class loader goes to BaseViewer.createViewer together with it.
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    /**
     * Injected by FXMLLoader from the layout element whose fx:id matches this field name.
     * initialiseView needs it already set, because it reads the engine and turns off the context
     * menu from it.
     */
    @FXML
    public WebView webview;


    /**
	Called automatically by the FXMLLoader after the FXML file has been loaded.
	When the FXML has a fx:controller attribute specified on the root node which represents a Java controller class, then a no-arg constructor is called, followed by initialize()
     */
    @FXML
    public void initialize() {
    }

    /**
     * Fetches the module's controller on every call and casts it to ADC3Controller. A controller
     * of any other type throws ClassCastException here, which first happens when the page sends
     * data back.
     */
    private ADC3Controller controller() {
        // No caching: if the module's controller were replaced, the next received message would go
        // to the new controller.
        return (ADC3Controller) getModule().getController();
    }

    /**
     * this method should be used to set initial values for UI data, which can
     * be populated directly from the module configuration.
     */
    private void populateInitialData() {
        // Builds a new helper from the current token manager on each call. Every handler and
        // display helper reads key values through kh, so it must exist before the first handler
        // call further down in this method.
        kh = new KeyHelper(getTokenManager());
        // Gives kh the module as its concrete type, checking APeripheralModule first. A module
        // that is neither type leaves kh without a module, and the key reads that follow then run
        // on that unset helper.
        if(getModule() instanceof APeripheralModule) {
            kh.setModule((APeripheralModule)getModule());
        }
        else if (getModule() instanceof ManagerModule) {
            // Reached only when the module is not an APeripheralModule, so a class that is both
            // types would take the branch above.
            kh.setModule((ManagerModule)getModule());
        }
        
        // Initial value for Enable ADC
        handleOnChangeenableAdc(getTokenManager().getCustomKeyForName("enableAdc"));
        
        // Initial value for Clock Source Selection
        handleOnChangeclockSourceSelection(getTokenManager().getCustomKeyForName("clockSourceSelection"));
        
        // Initial value for Clock Divider
        handleOnChangeclockDivider(getTokenManager().getCustomKeyForName("clockDivider"));
        
        // Initial value for ADC Input Clock Freq
        handleOnChangeadcInputClockFreq(getTokenManager().getCustomKeyForName("adcInputClockFreq"));
        
        // Initial value for ONE_TAD
        handleOnChangeoneTad(getTokenManager().getCustomKeyForName("oneTad"));
        
        // Initial value for Sampling Frequency
        handleOnChangesamplingFrequency(getTokenManager().getCustomKeyForName("samplingFrequency"));
        
        // Initial value for Conversion Time
        handleOnChangeconversionTime(getTokenManager().getCustomKeyForName("conversionTime"));
        
        // Initial value for Result Alignment
        handleOnChangeresultAlignment(getTokenManager().getCustomKeyForName("resultAlignment"));
        
        // Initial value for Auto Conversion Trigger
        handleOnChangeautoConversionTrigger(getTokenManager().getCustomKeyForName("autoConversionTrigger"));
        
        // Initial value for Enable Charge Pump
        handleOnChangeenableChargePump(getTokenManager().getCustomKeyForName("enableChargePump"));
        
        // Initial value for Enable Auto Channel Scanning
        handleOnChangeenableAutoChannelScanning(getTokenManager().getCustomKeyForName("enableAutoChannelScanning"));
        
        // Initial value for Enable  ADC Interrupt
        handleOnChangeenableAdcInterrupt(getTokenManager().getCustomKeyForName("enableAdcInterrupt"));
        
        // Initial value for Enable Ctx1
        handleOnChangeenableCtx1(getTokenManager().getCustomKeyForName("enableCtx1"));
        
        // Initial value for Label
        handleOnChangelabelCtx1(getTokenManager().getCustomKeyForName("labelCtx1"));
        
        // Initial value for Operating Mode
        handleOnChangeoperatingModeCtx1(getTokenManager().getCustomKeyForName("operatingModeCtx1"));
        
        // Initial value for Positive Reference
        handleOnChangepositiveReferenceCtx1(getTokenManager().getCustomKeyForName("positiveReferenceCtx1"));
        
        // Initial value for Negative Reference
        handleOnChangenegativeReferenceCtx1(getTokenManager().getCustomKeyForName("negativeReferenceCtx1"));
        
        // Initial value for Channel_Select
        handleOnChangechannelSelectCtx1(getTokenManager().getCustomKeyForName("channelSelectCtx1"));
        
        // Initial value for Acquisition Count (Tacq)
        handleOnChangeacquisitionCountCtx1(getTokenManager().getCustomKeyForName("acquisitionCountCtx1"));
        
        // Initial value for Acquisition Time
        handleOnChangeacquisitionTimeCtx1(getTokenManager().getCustomKeyForName("acquisitionTimeCtx1"));
        
        // Initial value for Previous Sample Input Selection
        handleOnChangepreviousSampleInputSelectCtx1(getTokenManager().getCustomKeyForName("previousSampleInputSelectCtx1"));
        
        // Initial value for Enable Accumulator Clear
        handleOnChangeenableAccumulatorClearCtx1(getTokenManager().getCustomKeyForName("enableAccumulatorClearCtx1"));
        
        // Initial value for Enable Context Scan
        handleOnChangeenableContextScanCtx1(getTokenManager().getCustomKeyForName("enableContextScanCtx1"));
        
        // Initial value for Enable Double Sample
        handleOnChangeenableDoubleSampleCtx1(getTokenManager().getCustomKeyForName("enableDoubleSampleCtx1"));
        
        // Initial value for STOP SCAN on Interrupt SSI
        handleOnChangeenableStopScanOnInterruptSSICtx1(getTokenManager().getCustomKeyForName("enableStopScanOnInterruptSSICtx1"));
        
        // Initial value for Enable Continuous Operation
        handleOnChangeenableContinuousOperationCtx1(getTokenManager().getCustomKeyForName("enableContinuousOperationCtx1"));
        
        // Initial value for Enable STOP on Interrupt SOI
        handleOnChangeenableStopOnInterruptSOICtx1(getTokenManager().getCustomKeyForName("enableStopOnInterruptSOICtx1"));
        
        // Initial value for Enable Threshould Interrupt
        handleOnChangeenableThreshouldInterruptCtx1(getTokenManager().getCustomKeyForName("enableThreshouldInterruptCtx1"));
        
        // Initial value for Empty Space1
        handleOnChangeemptySpace1Ctx1(getTokenManager().getCustomKeyForName("emptySpace1Ctx1"));
        
        // Initial value for Use Computation Feature
        handleOnChangeuseComputationFeatureCtx1(getTokenManager().getCustomKeyForName("useComputationFeatureCtx1"));
        
        // Initial value for Error Calculation Mode
        handleOnChangeerrorCalculationModeCtx1(getTokenManager().getCustomKeyForName("errorCalculationModeCtx1"));
        
        // Initial value for Threshold Setpoint
        handleOnChangethresholdSetpointCtx1(getTokenManager().getCustomKeyForName("thresholdSetpointCtx1"));
        
        // Initial value for Threshold Interrupt Mode
        handleOnChangethresholdInterruptModeCtx1(getTokenManager().getCustomKeyForName("thresholdInterruptModeCtx1"));
        
        // Initial value for Lower Threshold
        handleOnChangelowerThresholdCtx1(getTokenManager().getCustomKeyForName("lowerThresholdCtx1"));
        
        // Initial value for Upper Threshold
        handleOnChangeupperThresholdCtx1(getTokenManager().getCustomKeyForName("upperThresholdCtx1"));
        
        // Initial value for Repeat Threshold
        handleOnChangerepeatThresholdCtx1(getTokenManager().getCustomKeyForName("repeatThresholdCtx1"));
        
        // Initial value for Accumulator
        handleOnChangeaccumulatorCtx1(getTokenManager().getCustomKeyForName("accumulatorCtx1"));
        
        // Initial value for Cutoff Frequency of LPF
        handleOnChangecutOffFrequencyOfLpfCtx1(getTokenManager().getCustomKeyForName("cutOffFrequencyOfLpfCtx1"));
        
        // Initial value for Empty Space2
        handleOnChangeemptySpace2Ctx1(getTokenManager().getCustomKeyForName("emptySpace2Ctx1"));
        
        // Initial value for Use CVD Features
        handleOnChangeuseCVDFeaturesCtx1(getTokenManager().getCustomKeyForName("useCVDFeaturesCtx1"));
        
        // Initial value for Precharge Count
        handleOnChangeprechargeCountCtx1(getTokenManager().getCustomKeyForName("prechargeCountCtx1"));
        
        // Initial value for Precharge Time
        handleOnChangeprechargeTimeCtx1(getTokenManager().getCustomKeyForName("prechargeTimeCtx1"));
        
        // Initial value for Precharge Polarity
        handleOnChangeprechargePolarityCtx1(getTokenManager().getCustomKeyForName("prechargePolarityCtx1"));
        
        // Initial value for Enable Inverted Precharge
        handleOnChangeenableInvertedPrechargeCtx1(getTokenManager().getCustomKeyForName("enableInvertedPrechargeCtx1"));
        
        // Initial value for Additional Sample Capacitor
        handleOnChangeadditionalSampleCapacitorCtx1(getTokenManager().getCustomKeyForName("additionalSampleCapacitorCtx1"));
        
        // Initial value for Guard Ring Polarity Selection
        handleOnChangeguardRingPolaritySelectionCtx1(getTokenManager().getCustomKeyForName("guardRingPolaritySelectionCtx1"));
        
        // Initial value for Empty Space3
        handleOnChangeemptySpace3Ctx1(getTokenManager().getCustomKeyForName("emptySpace3Ctx1"));
        
        // Initial value for Enable Ctx2
        handleOnChangeenableCtx2(getTokenManager().getCustomKeyForName("enableCtx2"));
        
        // Initial value for Label
        handleOnChangelabelCtx2(getTokenManager().getCustomKeyForName("labelCtx2"));
        
        // Initial value for Operating Mode
        handleOnChangeoperatingModeCtx2(getTokenManager().getCustomKeyForName("operatingModeCtx2"));
        
        // Initial value for Positive Reference
        handleOnChangepositiveReferenceCtx2(getTokenManager().getCustomKeyForName("positiveReferenceCtx2"));
        
        // Initial value for Negative Reference
        handleOnChangenegativeReferenceCtx2(getTokenManager().getCustomKeyForName("negativeReferenceCtx2"));
        
        // Initial value for Channel_Select
        handleOnChangechannelSelectCtx2(getTokenManager().getCustomKeyForName("channelSelectCtx2"));
        
        // Initial value for Acquisition Count (Tacq)
        handleOnChangeacquisitionCountCtx2(getTokenManager().getCustomKeyForName("acquisitionCountCtx2"));
        
        // Initial value for Acquisition Time
        handleOnChangeacquisitionTimeCtx2(getTokenManager().getCustomKeyForName("acquisitionTimeCtx2"));
        
        // Initial value for Previous Sample Input Selection
        handleOnChangepreviousSampleInputSelectCtx2(getTokenManager().getCustomKeyForName("previousSampleInputSelectCtx2"));
        
        // Initial value for Enable Accumulator Clear
        handleOnChangeenableAccumulatorClearCtx2(getTokenManager().getCustomKeyForName("enableAccumulatorClearCtx2"));
        
        // Initial value for Enable Context Scan
        handleOnChangeenableContextScanCtx2(getTokenManager().getCustomKeyForName("enableContextScanCtx2"));
        
        // Initial value for Enable Double Sample
        handleOnChangeenableDoubleSampleCtx2(getTokenManager().getCustomKeyForName("enableDoubleSampleCtx2"));
        
        // Initial value for STOP SCAN on Interrupt SSI
        handleOnChangeenableStopScanOnInterruptSSICtx2(getTokenManager().getCustomKeyForName("enableStopScanOnInterruptSSICtx2"));
        
        // Initial value for Enable Continuous Operation
        handleOnChangeenableContinuousOperationCtx2(getTokenManager().getCustomKeyForName("enableContinuousOperationCtx2"));
        
        // Initial value for Enable STOP on Interrupt SOI
        handleOnChangeenableStopOnInterruptSOICtx2(getTokenManager().getCustomKeyForName("enableStopOnInterruptSOICtx2"));
        
        // Initial value for Enable Threshould Interrupt
        handleOnChangeenableThreshouldInterruptCtx2(getTokenManager().getCustomKeyForName("enableThreshouldInterruptCtx2"));
        
        // Initial value for Empty Space1
        handleOnChangeemptySpace1Ctx2(getTokenManager().getCustomKeyForName("emptySpace1Ctx2"));
        
        // Initial value for Use Computation Feature
        handleOnChangeuseComputationFeatureCtx2(getTokenManager().getCustomKeyForName("useComputationFeatureCtx2"));
        
        // Initial value for Error Calculation Mode
        handleOnChangeerrorCalculationModeCtx2(getTokenManager().getCustomKeyForName("errorCalculationModeCtx2"));
        
        // Initial value for Threshold Setpoint
        handleOnChangethresholdSetpointCtx2(getTokenManager().getCustomKeyForName("thresholdSetpointCtx2"));
        
        // Initial value for Threshold Interrupt Mode
        handleOnChangethresholdInterruptModeCtx2(getTokenManager().getCustomKeyForName("thresholdInterruptModeCtx2"));
        
        // Initial value for Lower Threshold
        handleOnChangelowerThresholdCtx2(getTokenManager().getCustomKeyForName("lowerThresholdCtx2"));
        
        // Initial value for Upper Threshold
        handleOnChangeupperThresholdCtx2(getTokenManager().getCustomKeyForName("upperThresholdCtx2"));
        
        // Initial value for Repeat Threshold
        handleOnChangerepeatThresholdCtx2(getTokenManager().getCustomKeyForName("repeatThresholdCtx2"));
        
        // Initial value for Accumulator
        handleOnChangeaccumulatorCtx2(getTokenManager().getCustomKeyForName("accumulatorCtx2"));
        
        // Initial value for Cutoff Frequency of LPF
        handleOnChangecutOffFrequencyOfLpfCtx2(getTokenManager().getCustomKeyForName("cutOffFrequencyOfLpfCtx2"));
        
        // Initial value for Empty Space2
        handleOnChangeemptySpace2Ctx2(getTokenManager().getCustomKeyForName("emptySpace2Ctx2"));
        
        // Initial value for Use CVD Features
        handleOnChangeuseCVDFeaturesCtx2(getTokenManager().getCustomKeyForName("useCVDFeaturesCtx2"));
        
        // Initial value for Precharge Count
        handleOnChangeprechargeCountCtx2(getTokenManager().getCustomKeyForName("prechargeCountCtx2"));
        
        // Initial value for Precharge Time
        handleOnChangeprechargeTimeCtx2(getTokenManager().getCustomKeyForName("prechargeTimeCtx2"));
        
        // Initial value for Precharge Polarity
        handleOnChangeprechargePolarityCtx2(getTokenManager().getCustomKeyForName("prechargePolarityCtx2"));
        
        // Initial value for Enable Inverted Precharge
        handleOnChangeenableInvertedPrechargeCtx2(getTokenManager().getCustomKeyForName("enableInvertedPrechargeCtx2"));
        
        // Initial value for Additional Sample Capacitor
        handleOnChangeadditionalSampleCapacitorCtx2(getTokenManager().getCustomKeyForName("additionalSampleCapacitorCtx2"));
        
        // Initial value for Guard Ring Polarity Selection
        handleOnChangeguardRingPolaritySelectionCtx2(getTokenManager().getCustomKeyForName("guardRingPolaritySelectionCtx2"));
        
        // Initial value for Empty Space3
        handleOnChangeemptySpace3Ctx2(getTokenManager().getCustomKeyForName("emptySpace3Ctx2"));
        
        // Initial value for Enable Ctx3
        handleOnChangeenableCtx3(getTokenManager().getCustomKeyForName("enableCtx3"));
        
        // Initial value for Label
        handleOnChangelabelCtx3(getTokenManager().getCustomKeyForName("labelCtx3"));
        
        // Initial value for Operating Mode
        handleOnChangeoperatingModeCtx3(getTokenManager().getCustomKeyForName("operatingModeCtx3"));
        
        // Initial value for Positive Reference
        handleOnChangepositiveReferenceCtx3(getTokenManager().getCustomKeyForName("positiveReferenceCtx3"));
        
        // Initial value for Negative Reference
        handleOnChangenegativeReferenceCtx3(getTokenManager().getCustomKeyForName("negativeReferenceCtx3"));
        
        // Initial value for Channel_Select
        handleOnChangechannelSelectCtx3(getTokenManager().getCustomKeyForName("channelSelectCtx3"));
        
        // Initial value for Acquisition Count (Tacq)
        handleOnChangeacquisitionCountCtx3(getTokenManager().getCustomKeyForName("acquisitionCountCtx3"));
        
        // Initial value for Acquisition Time
        handleOnChangeacquisitionTimeCtx3(getTokenManager().getCustomKeyForName("acquisitionTimeCtx3"));
        
        // Initial value for Previous Sample Input Selection
        handleOnChangepreviousSampleInputSelectCtx3(getTokenManager().getCustomKeyForName("previousSampleInputSelectCtx3"));
        
        // Initial value for Enable Accumulator Clear
        handleOnChangeenableAccumulatorClearCtx3(getTokenManager().getCustomKeyForName("enableAccumulatorClearCtx3"));
        
        // Initial value for Enable Context Scan
        handleOnChangeenableContextScanCtx3(getTokenManager().getCustomKeyForName("enableContextScanCtx3"));
        
        // Initial value for Enable Double Sample
        handleOnChangeenableDoubleSampleCtx3(getTokenManager().getCustomKeyForName("enableDoubleSampleCtx3"));
        
        // Initial value for STOP SCAN on Interrupt SSI
        handleOnChangeenableStopScanOnInterruptSSICtx3(getTokenManager().getCustomKeyForName("enableStopScanOnInterruptSSICtx3"));
        
        // Initial value for Enable Continuous Operation
        handleOnChangeenableContinuousOperationCtx3(getTokenManager().getCustomKeyForName("enableContinuousOperationCtx3"));
        
        // Initial value for Enable STOP on Interrupt SOI
        handleOnChangeenableStopOnInterruptSOICtx3(getTokenManager().getCustomKeyForName("enableStopOnInterruptSOICtx3"));
        
        // Initial value for Enable Threshould Interrupt
        handleOnChangeenableThreshouldInterruptCtx3(getTokenManager().getCustomKeyForName("enableThreshouldInterruptCtx3"));
        
        // Initial value for Empty Space1
        handleOnChangeemptySpace1Ctx3(getTokenManager().getCustomKeyForName("emptySpace1Ctx3"));
        
        // Initial value for Use Computation Feature
        handleOnChangeuseComputationFeatureCtx3(getTokenManager().getCustomKeyForName("useComputationFeatureCtx3"));
        
        // Initial value for Error Calculation Mode
        handleOnChangeerrorCalculationModeCtx3(getTokenManager().getCustomKeyForName("errorCalculationModeCtx3"));
        
        // Initial value for Threshold Setpoint
        handleOnChangethresholdSetpointCtx3(getTokenManager().getCustomKeyForName("thresholdSetpointCtx3"));
        
        // Initial value for Threshold Interrupt Mode
        handleOnChangethresholdInterruptModeCtx3(getTokenManager().getCustomKeyForName("thresholdInterruptModeCtx3"));
        
        // Initial value for Lower Threshold
        handleOnChangelowerThresholdCtx3(getTokenManager().getCustomKeyForName("lowerThresholdCtx3"));
        
        // Initial value for Upper Threshold
        handleOnChangeupperThresholdCtx3(getTokenManager().getCustomKeyForName("upperThresholdCtx3"));
        
        // Initial value for Repeat Threshold
        handleOnChangerepeatThresholdCtx3(getTokenManager().getCustomKeyForName("repeatThresholdCtx3"));
        
        // Initial value for Accumulator
        handleOnChangeaccumulatorCtx3(getTokenManager().getCustomKeyForName("accumulatorCtx3"));
        
        // Initial value for Cutoff Frequency of LPF
        handleOnChangecutOffFrequencyOfLpfCtx3(getTokenManager().getCustomKeyForName("cutOffFrequencyOfLpfCtx3"));
        
        // Initial value for Empty Space2
        handleOnChangeemptySpace2Ctx3(getTokenManager().getCustomKeyForName("emptySpace2Ctx3"));
        
        // Initial value for Use CVD Features
        handleOnChangeuseCVDFeaturesCtx3(getTokenManager().getCustomKeyForName("useCVDFeaturesCtx3"));
        
        // Initial value for Precharge Count
        handleOnChangeprechargeCountCtx3(getTokenManager().getCustomKeyForName("prechargeCountCtx3"));
        
        // Initial value for Precharge Time
        handleOnChangeprechargeTimeCtx3(getTokenManager().getCustomKeyForName("prechargeTimeCtx3"));
        
        // Initial value for Precharge Polarity
        handleOnChangeprechargePolarityCtx3(getTokenManager().getCustomKeyForName("prechargePolarityCtx3"));
        
        // Initial value for Enable Inverted Precharge
        handleOnChangeenableInvertedPrechargeCtx3(getTokenManager().getCustomKeyForName("enableInvertedPrechargeCtx3"));
        
        // Initial value for Additional Sample Capacitor
        handleOnChangeadditionalSampleCapacitorCtx3(getTokenManager().getCustomKeyForName("additionalSampleCapacitorCtx3"));
        
        // Initial value for Guard Ring Polarity Selection
        handleOnChangeguardRingPolaritySelectionCtx3(getTokenManager().getCustomKeyForName("guardRingPolaritySelectionCtx3"));
        
        // Initial value for Empty Space3
        handleOnChangeemptySpace3Ctx3(getTokenManager().getCustomKeyForName("emptySpace3Ctx3"));
        
        // Initial value for Enable Ctx4
        handleOnChangeenableCtx4(getTokenManager().getCustomKeyForName("enableCtx4"));
        
        // Initial value for Label
        handleOnChangelabelCtx4(getTokenManager().getCustomKeyForName("labelCtx4"));
        
        // Initial value for Operating Mode
        handleOnChangeoperatingModeCtx4(getTokenManager().getCustomKeyForName("operatingModeCtx4"));
        
        // Initial value for Positive Reference
        handleOnChangepositiveReferenceCtx4(getTokenManager().getCustomKeyForName("positiveReferenceCtx4"));
        
        // Initial value for Negative Reference
        handleOnChangenegativeReferenceCtx4(getTokenManager().getCustomKeyForName("negativeReferenceCtx4"));
        
        // Initial value for Channel_Select
        handleOnChangechannelSelectCtx4(getTokenManager().getCustomKeyForName("channelSelectCtx4"));
        
        // Initial value for Acquisition Count (Tacq)
        handleOnChangeacquisitionCountCtx4(getTokenManager().getCustomKeyForName("acquisitionCountCtx4"));
        
        // Initial value for Acquisition Time
        handleOnChangeacquisitionTimeCtx4(getTokenManager().getCustomKeyForName("acquisitionTimeCtx4"));
        
        // Initial value for Previous Sample Input Selection
        handleOnChangepreviousSampleInputSelectCtx4(getTokenManager().getCustomKeyForName("previousSampleInputSelectCtx4"));
        
        // Initial value for Enable Accumulator Clear
        handleOnChangeenableAccumulatorClearCtx4(getTokenManager().getCustomKeyForName("enableAccumulatorClearCtx4"));
        
        // Initial value for Enable Context Scan
        handleOnChangeenableContextScanCtx4(getTokenManager().getCustomKeyForName("enableContextScanCtx4"));
        
        // Initial value for Enable Double Sample
        handleOnChangeenableDoubleSampleCtx4(getTokenManager().getCustomKeyForName("enableDoubleSampleCtx4"));
        
        // Initial value for STOP SCAN on Interrupt SSI
        handleOnChangeenableStopScanOnInterruptSSICtx4(getTokenManager().getCustomKeyForName("enableStopScanOnInterruptSSICtx4"));
        
        // Initial value for Enable Continuous Operation
        handleOnChangeenableContinuousOperationCtx4(getTokenManager().getCustomKeyForName("enableContinuousOperationCtx4"));
        
        // Initial value for Enable STOP on Interrupt SOI
        handleOnChangeenableStopOnInterruptSOICtx4(getTokenManager().getCustomKeyForName("enableStopOnInterruptSOICtx4"));
        
        // Initial value for Enable Threshould Interrupt
        handleOnChangeenableThreshouldInterruptCtx4(getTokenManager().getCustomKeyForName("enableThreshouldInterruptCtx4"));
        
        // Initial value for Empty Space1
        handleOnChangeemptySpace1Ctx4(getTokenManager().getCustomKeyForName("emptySpace1Ctx4"));
        
        // Initial value for Use Computation Feature
        handleOnChangeuseComputationFeatureCtx4(getTokenManager().getCustomKeyForName("useComputationFeatureCtx4"));
        
        // Initial value for Error Calculation Mode
        handleOnChangeerrorCalculationModeCtx4(getTokenManager().getCustomKeyForName("errorCalculationModeCtx4"));
        
        // Initial value for Threshold Setpoint
        handleOnChangethresholdSetpointCtx4(getTokenManager().getCustomKeyForName("thresholdSetpointCtx4"));
        
        // Initial value for Threshold Interrupt Mode
        handleOnChangethresholdInterruptModeCtx4(getTokenManager().getCustomKeyForName("thresholdInterruptModeCtx4"));
        
        // Initial value for Lower Threshold
        handleOnChangelowerThresholdCtx4(getTokenManager().getCustomKeyForName("lowerThresholdCtx4"));
        
        // Initial value for Upper Threshold
        handleOnChangeupperThresholdCtx4(getTokenManager().getCustomKeyForName("upperThresholdCtx4"));
        
        // Initial value for Repeat Threshold
        handleOnChangerepeatThresholdCtx4(getTokenManager().getCustomKeyForName("repeatThresholdCtx4"));
        
        // Initial value for Accumulator
        handleOnChangeaccumulatorCtx4(getTokenManager().getCustomKeyForName("accumulatorCtx4"));
        
        // Initial value for Cutoff Frequency of LPF
        handleOnChangecutOffFrequencyOfLpfCtx4(getTokenManager().getCustomKeyForName("cutOffFrequencyOfLpfCtx4"));
        
        // Initial value for Empty Space2
        handleOnChangeemptySpace2Ctx4(getTokenManager().getCustomKeyForName("emptySpace2Ctx4"));
        
        // Initial value for Use CVD Features
        handleOnChangeuseCVDFeaturesCtx4(getTokenManager().getCustomKeyForName("useCVDFeaturesCtx4"));
        
        // Initial value for Precharge Count
        handleOnChangeprechargeCountCtx4(getTokenManager().getCustomKeyForName("prechargeCountCtx4"));
        
        // Initial value for Precharge Time
        handleOnChangeprechargeTimeCtx4(getTokenManager().getCustomKeyForName("prechargeTimeCtx4"));
        
        // Initial value for Precharge Polarity
        handleOnChangeprechargePolarityCtx4(getTokenManager().getCustomKeyForName("prechargePolarityCtx4"));
        
        // Initial value for Enable Inverted Precharge
        handleOnChangeenableInvertedPrechargeCtx4(getTokenManager().getCustomKeyForName("enableInvertedPrechargeCtx4"));
        
        // Initial value for Additional Sample Capacitor
        handleOnChangeadditionalSampleCapacitorCtx4(getTokenManager().getCustomKeyForName("additionalSampleCapacitorCtx4"));
        
        // Initial value for Guard Ring Polarity Selection
        handleOnChangeguardRingPolaritySelectionCtx4(getTokenManager().getCustomKeyForName("guardRingPolaritySelectionCtx4"));
        
        // Initial value for Empty Space3
        handleOnChangeemptySpace3Ctx4(getTokenManager().getCustomKeyForName("emptySpace3Ctx4"));
        
        // Initial value for FOSC Clock Value
        handleOnChangefoscClockValue(getTokenManager().getCustomKeyForName("foscClockValue"));
        
        // Initial value for ADC Oscillator Clock Value
        handleOnChangeadcOscClockValue(getTokenManager().getCustomKeyForName("adcOscClockValue"));
        
        // Initial value for Enable A/CT INTERRUPT
        handleOnChangeenableACTInterrupt(getTokenManager().getCustomKeyForName("enableACTInterrupt"));
        
        // Initial value for Enable Vectored Interrupt
        handleOnChangeisVectoredInterrupt(getTokenManager().getCustomKeyForName("isVectoredInterrupt"));
        
        // Initial value for ADI - ADC interrupt
        handleOnChangeisADIHighPriority(getTokenManager().getCustomKeyForName("isADIHighPriority"));
        
        // Initial value for A/CH1I - ADC Context 1 Interrupt
        handleOnChangeisADCH1HighPriority(getTokenManager().getCustomKeyForName("isADCH1HighPriority"));
        
        // Initial value for A/CH2I - ADC Context 2 Interrupt
        handleOnChangeisADCH2HighPriority(getTokenManager().getCustomKeyForName("isADCH2HighPriority"));
        
        // Initial value for A/CH3I - ADC Context 3 Interrupt
        handleOnChangeisADCH3HighPriority(getTokenManager().getCustomKeyForName("isADCH3HighPriority"));
        
        // Initial value for A/CH4I - ADC Context 4 Interrupt
        handleOnChangeisADCH4HighPriority(getTokenManager().getCustomKeyForName("isADCH4HighPriority"));
        
        // Initial value for A/CT - ADC Auto-Channel Scanning Interrupt
        handleOnChangeisACTIHighPriority(getTokenManager().getCustomKeyForName("isACTIHighPriority"));
    }

    /**
     * Overrides the base viewer's setup hook. Here the bridge is wired and the page is requested;
     * all data exchange waits until the page itself reports ready through the callback below.
     */
    @Override
    protected void initialiseView() {
        webview.setContextMenuEnabled(false);// disable right click of view
        // The engine is handed to the bridge before the callback is set and before renderUI runs
        // at the end, so the bridge already holds the engine the page will be rendered with.
        jjBridge.setWebEngine(webview.getEngine());
        // Same relative path as VIEW_URL, resolved against this class. A missing resource gives
        // null from getResource, and that null is what renderUI would then receive.
        URL viewURL = getClass().getResource("jsview/view.html");

        // Registered before renderUI is called, so the callback is already in place by the time
        // the page can report ready or send its first value.
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
            // Runs once the page signals it can take data. It is the only place where the initial
            // values and display rules are pushed.
            @Override
            public void onUIReady() {
                // Must come before populateInitialData: each handler it calls returns early while
                // the flag is false, so with the two steps swapped the initial pass would send
                // nothing at all.
                uiReadyFordata = true;

                //populate the initial data to the viewer
                populateInitialData();
                // Runs after every handler has pushed its value, re-applying clock-divider,
                // auto-scan, context-checkbox and per-context rules from the settled values. Rules
                // that fired early in the initial pass, before later keys were sent, therefore get
                // corrected here.
                updateAllDisplayControlOptionsForCompleteUI();

            }

            // Each message from the page is cast to String and read as JSON holding a key and a
            // value. A payload that is not a String throws ClassCastException before any value is
            // stored.
            @Override
            public void onDataReceived(Object data) {
                //get the key
                String key = jjAdapter.extractDataFromJSON("key", (String) data);
                //get the value
                String value = jjAdapter.extractDataFromJSON("value", (String) data);
                //store the received value
                controller().updateTokenStore(key, value);
            }
        });
        // Called last, once the engine and the callback are both in place.
        jjBridge.renderUI(viewURL);
    }

    /**
     * Builds the option list for one combobox key by copying kh.getSettingOptionMap for a single
     * register and setting name pair. The LinkedHashMap keeps the order in which those options
     * were returned. A key without a case, such as enableAdc, gets an empty map.
     */
    private Map<String, String> getOptionValueMap(String cKey) {
        // A new map on every call, so the map passed to convCmbToJSON for one message is not
        // shared with the next. putAll copies the entries in iteration order.
        Map<String, String> dataMap = new LinkedHashMap<>();//every combobox's data

        // Switching on a String compares with equals, so a key must match a case label exactly,
        // letter case included: operatingmodectx1 would fall through to the empty map.
        switch (cKey) {
            // Clock source options come from ADCS under ADCON0. viewAndHideClockDivider later
            // compares the chosen value, lower-cased, with frc to decide whether clockDivider is
            // shown.
            case "clockSourceSelection": {
                dataMap.putAll(kh.getSettingOptionMap("ADCON0", "ADCS"));
                break;
            }

            // The divider's options come from a different register, ADCLK, than the clock source;
            // the two lists are fetched and sent independently.
            case "clockDivider": {
                dataMap.putAll(kh.getSettingOptionMap("ADCLK", "ADCCS"));
                break;
            }

            // Result alignment reads ADFM from ADCON0, the same register as the clock source but
            // another setting in it.
            case "resultAlignment": {
                dataMap.putAll(kh.getSettingOptionMap("ADCON0", "ADFM"));
                break;
            }

            // Here the register and the setting share the name ADACT; both arguments are still
            // passed separately.
            case "autoConversionTrigger": {
                dataMap.putAll(kh.getSettingOptionMap("ADACT", "ADACT"));
                break;
            }

            /*Context 1*/
            case "operatingModeCtx1": {
                // Context 1 cases use registers prefixed CTX1_. Contexts 2, 3 and 4 repeat the
                // same setting names under their own prefix: for example, operatingModeCtx3 reads
                // ADMD under CTX3_ADCON2. The mode switch helpers expect these option values to
                // lower-case to names such as basic_mode.
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON2", "ADMD"));
                break;
            }

            // Positive and negative references both come from CTX1_ADREF, as two different
            // settings, ADPREF and ADNREF.
            case "positiveReferenceCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADREF", "ADPREF"));
                break;
            }

            case "negativeReferenceCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADREF", "ADNREF"));
                break;
            }

            // Channel options come from ADCHS under CTX1_ADPCH; the whole list is rebuilt each
            // time channelSelectCtx1 changes.
            case "channelSelectCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADPCH", "ADCHS"));
                break;
            }

            // Shares CTX1_ADCON2 with the operating mode, but reads the ADPSIS setting.
            case "previousSampleInputSelectCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON2", "ADPSIS"));
                break;
            }

            // Error calculation and threshold interrupt mode both come from CTX1_ADCON3, as ADCALC
            // and ADTMD.
            case "errorCalculationModeCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON3", "ADCALC"));
                break;
            }

            case "thresholdInterruptModeCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON3", "ADTMD"));
                break;
            }

            // Precharge polarity and guard ring polarity both come from CTX1_ADCON1, as ADPPOL and
            // ADGPOL.
            case "prechargePolarityCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON1", "ADPPOL"));
                break;
            }

            // The capacitor options live in their own register, CTX1_ADCAP, which has the setting
            // name ADCAP.
            case "additionalSampleCapacitorCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCAP", "ADCAP"));
                break;
            }

            case "guardRingPolaritySelectionCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON1", "ADGPOL"));
                break;
            }

            /*Context 2*/
            case "operatingModeCtx2": {
                // Context 2 block: the same eleven lookups as context 1, with the CTX2_ prefix on
                // every register name.
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADCON2", "ADMD"));
                break;
            }

            case "positiveReferenceCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADREF", "ADPREF"));
                break;
            }

            case "negativeReferenceCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADREF", "ADNREF"));
                break;
            }

            // Channel list for context 2, read from CTX2_ADPCH, so each context can list its own
            // channel options.
            case "channelSelectCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADPCH", "ADCHS"));
                break;
            }

            case "previousSampleInputSelectCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADCON2", "ADPSIS"));
                break;
            }

            case "errorCalculationModeCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADCON3", "ADCALC"));
                break;
            }

            case "thresholdInterruptModeCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADCON3", "ADTMD"));
                break;
            }

            case "prechargePolarityCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADCON1", "ADPPOL"));
                break;
            }

            case "additionalSampleCapacitorCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADCAP", "ADCAP"));
                break;
            }

            case "guardRingPolaritySelectionCtx2": {
                dataMap.putAll(kh.getSettingOptionMap("CTX2_ADCON1", "ADGPOL"));
                break;
            }

            /*Context 3*/
            case "operatingModeCtx3": {
                // Context 3 block, with the CTX3_ prefix; the setting names are identical to the
                // other contexts.
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADCON2", "ADMD"));
                break;
            }

            case "positiveReferenceCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADREF", "ADPREF"));
                break;
            }

            case "negativeReferenceCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADREF", "ADNREF"));
                break;
            }

            case "channelSelectCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADPCH", "ADCHS"));
                break;
            }

            case "previousSampleInputSelectCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADCON2", "ADPSIS"));
                break;
            }

            case "errorCalculationModeCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADCON3", "ADCALC"));
                break;
            }

            case "thresholdInterruptModeCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADCON3", "ADTMD"));
                break;
            }

            case "prechargePolarityCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADCON1", "ADPPOL"));
                break;
            }

            case "additionalSampleCapacitorCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADCAP", "ADCAP"));
                break;
            }

            case "guardRingPolaritySelectionCtx3": {
                dataMap.putAll(kh.getSettingOptionMap("CTX3_ADCON1", "ADGPOL"));
                break;
            }

            /*Context 4*/
            case "operatingModeCtx4": {
                // Context 4 block, with the CTX4_ prefix. It is the last group of cases, and the
                // switch has no default, so any other key leaves the map empty.
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADCON2", "ADMD"));
                break;
            }

            case "positiveReferenceCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADREF", "ADPREF"));
                break;
            }

            case "negativeReferenceCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADREF", "ADNREF"));
                break;
            }

            case "channelSelectCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADPCH", "ADCHS"));
                break;
            }

            case "previousSampleInputSelectCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADCON2", "ADPSIS"));
                break;
            }

            case "errorCalculationModeCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADCON3", "ADCALC"));
                break;
            }

            case "thresholdInterruptModeCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADCON3", "ADTMD"));
                break;
            }

            case "prechargePolarityCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADCON1", "ADPPOL"));
                break;
            }

            case "additionalSampleCapacitorCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADCAP", "ADCAP"));
                break;
            }

            case "guardRingPolaritySelectionCtx4": {
                dataMap.putAll(kh.getSettingOptionMap("CTX4_ADCON1", "ADGPOL"));
                break;
            }
        }

        // Never returns null: an unknown key yields an empty map, and convCmbToJSON then receives
        // no options together with the selected value.
        return dataMap;
    }

    /**
     * Tied to the custom key enableAdc through MCCOnChangeFunction. populateInitialData also calls
     * it directly, with the key looked up under the same name.
     */
    @MCCOnChangeFunction(custom = "enableAdc")
    public void handleOnChangeenableAdc(ITokenKey key) {
        // Guard shared by every handler. Before onUIReady, a change is dropped rather than sent to
        // a page that cannot take it; the initial pass sends the current value later anyway.
        if (uiReadyFordata) {
            // Checkbox message. Boolean.valueOf returns true only for the text true in any letter
            // case, such as TRUE, and returns false for anything else, null included.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAdc", Boolean.valueOf(kh.cKeyValueFromTs("enableAdc"))));
        }
    }

    /**
     * The clock source handler is the only shared-option handler that also drives a display rule.
     */
    @MCCOnChangeFunction(custom = "clockSourceSelection")
    public void handleOnChangeclockSourceSelection(ITokenKey key) {
        if (uiReadyFordata) {
            // The combobox message carries the full option list from getOptionValueMap plus the
            // selected value, so the page's list is rebuilt on every change, not only its
            // selection.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockSourceSelection", getOptionValueMap("clockSourceSelection"), kh.cKeyValueFromTs("clockSourceSelection")));

            //show or hide the clock divider depending on the clock source
            viewAndHideClockDivider();
        }
    }

    /**
     * Sends only the divider's value and options. Whether the divider is visible at all depends on
     * clockSourceSelection and is decided in viewAndHideClockDivider.
     */
    @MCCOnChangeFunction(custom = "clockDivider")
    public void handleOnChangeclockDivider(ITokenKey key) {
        if (uiReadyFordata) {
            // The option list is fetched again on every change, although it depends only on the
            // register pair and not on the current value.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockDivider", getOptionValueMap("clockDivider"), kh.cKeyValueFromTs("clockDivider")));
        }
    }

    /**
     * Text message form: the value as read, plus an empty pattern where the label handlers pass a
     * regular expression.
     */
    @MCCOnChangeFunction(custom = "adcInputClockFreq")
    public void handleOnChangeadcInputClockFreq(ITokenKey key) {
        if (uiReadyFordata) {
            // The value is passed through as read; no number formatting or unit conversion happens
            // in this class.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("adcInputClockFreq", kh.cKeyValueFromTs("adcInputClockFreq"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "oneTad")
    public void handleOnChangeoneTad(ITokenKey key) {
        if (uiReadyFordata) {
            // Same text form as adcInputClockFreq. The third argument is again an empty pattern,
            // so no pattern goes out with this value.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("oneTad", kh.cKeyValueFromTs("oneTad"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "samplingFrequency")
    public void handleOnChangesamplingFrequency(ITokenKey key) {
        if (uiReadyFordata) {
            // Sampling frequency is forwarded as plain text in the same way; nothing in this
            // viewer computes it.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("samplingFrequency", kh.cKeyValueFromTs("samplingFrequency"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "conversionTime")
    public void handleOnChangeconversionTime(ITokenKey key) {
        if (uiReadyFordata) {
            // Conversion time is sent as text, unchanged; no display rule depends on it.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("conversionTime", kh.cKeyValueFromTs("conversionTime"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "resultAlignment")
    public void handleOnChangeresultAlignment(ITokenKey key) {
        if (uiReadyFordata) {
            // Alignment options come from ADFM under ADCON0 and are sent with the current
            // selection.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("resultAlignment", getOptionValueMap("resultAlignment"), kh.cKeyValueFromTs("resultAlignment")));
        }
    }

    @MCCOnChangeFunction(custom = "autoConversionTrigger")
    public void handleOnChangeautoConversionTrigger(ITokenKey key) {
        if (uiReadyFordata) {
            // Trigger options come from the ADACT register; the selected value goes out with them
            // so the page can mark it.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("autoConversionTrigger", getOptionValueMap("autoConversionTrigger"), kh.cKeyValueFromTs("autoConversionTrigger")));
        }
    }

    @MCCOnChangeFunction(custom = "enableChargePump")
    public void handleOnChangeenableChargePump(ITokenKey key) {
        if (uiReadyFordata) {
            // Checkbox for the charge pump. It has no dependent controls, so no display helper
            // runs after it.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableChargePump", Boolean.valueOf(kh.cKeyValueFromTs("enableChargePump"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableAutoChannelScanning")
    public void handleOnChangeenableAutoChannelScanning(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the new scanning state first, then re-applies every rule that reads
            // enableAutoChannelScanning.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAutoChannelScanning", Boolean.valueOf(kh.cKeyValueFromTs("enableAutoChannelScanning"))));

            // The all-context pass comes first. With scanning on, it only enables the four
            // context-scan boxes and leaves the SSI boxes to the per-context calls that follow,
            // which also check each context's own scan flag. Example: scanning true and
            // enableContextScanCtx2 false leaves SSI for context 2 disabled.
            enableAndDisableStopScanInterruptForAllContext();

            //all context channel scan interrupt should reflect if any changes at this options
            enableAndDisableStopScanInterruptForContext1();
            // Each per-context helper reads enableAutoChannelScanning again itself, so all four
            // see the same value as the all-context pass above.
            enableAndDisableStopScanInterruptForContext2();
            enableAndDisableStopScanInterruptForContext3();
            enableAndDisableStopScanInterruptForContext4();
        }
    }

    @MCCOnChangeFunction(custom = "enableAdcInterrupt")
    public void handleOnChangeenableAdcInterrupt(ITokenKey key) {
        if (uiReadyFordata) {
            // Checkbox for the ADC interrupt. It is sent on its own, since no display rule in this
            // class reads enableAdcInterrupt.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAdcInterrupt", Boolean.valueOf(kh.cKeyValueFromTs("enableAdcInterrupt"))));
        }
    }

    //Context 1 all options
    @MCCOnChangeFunction(custom = "enableCtx1")
    public void handleOnChangeenableCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the checkbox state before the display rules below, which reread the same key
            // themselves.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableCtx1"))));
            //it should be able to enable/disable
            enableAndDisableContextEnableCheckBox();
            // Shows or hides all 34 context 1 controls. On the shown path it calls
            // enableAndDisableContextEnableCheckBox again, so for one change that helper runs
            // twice, with the same result both times.
            viewAndHideContext1();
        }
    }

    @MCCOnChangeFunction(custom = "labelCtx1")
    public void handleOnChangelabelCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // The label pattern needs two or more letters first, then at most twenty letters,
            // digits or underscores. AN and ab_1 match; A1 fails because its second character is a
            // digit; a letters-only name of any length matches, since the first part has no upper
            // bound.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("labelCtx1", kh.cKeyValueFromTs("labelCtx1"), "^[a-zA-Z]{2,}[a-zA-Z_0-9]{0,20}$"));
        }
    }

    @MCCOnChangeFunction(custom = "operatingModeCtx1")
    public void handleOnChangeoperatingModeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the mode options and the selection first, then re-applies which of repeat
            // threshold, accumulator and cutoff are visible.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("operatingModeCtx1", getOptionValueMap("operatingModeCtx1"), kh.cKeyValueFromTs("operatingModeCtx1")));
            // Shows or hides repeatThresholdCtx1, accumulatorCtx1 and cutOffFrequencyOfLpfCtx1
            // from this mode and the computation flag.
            viewAndHideBasedOnOperatingModeForContext1();
        }
    }

    @MCCOnChangeFunction(custom = "positiveReferenceCtx1")
    public void handleOnChangepositiveReferenceCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Positive reference options come from ADPREF under CTX1_ADREF.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("positiveReferenceCtx1", getOptionValueMap("positiveReferenceCtx1"), kh.cKeyValueFromTs("positiveReferenceCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "negativeReferenceCtx1")
    public void handleOnChangenegativeReferenceCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Negative reference options come from the same register as the positive reference,
            // but from ADNREF.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("negativeReferenceCtx1", getOptionValueMap("negativeReferenceCtx1"), kh.cKeyValueFromTs("negativeReferenceCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "channelSelectCtx1")
    public void handleOnChangechannelSelectCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Channel options for context 1 from CTX1_ADPCH. No other control depends on the
            // chosen channel.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("channelSelectCtx1", getOptionValueMap("channelSelectCtx1"), kh.cKeyValueFromTs("channelSelectCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionCountCtx1")
    public void handleOnChangeacquisitionCountCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Range message with bounds passed as strings: 0 to 8191. A count of 8191 is the
            // largest inside the range and 8192 lies outside it.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("acquisitionCountCtx1", kh.cKeyValueFromTs("acquisitionCountCtx1"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionTimeCtx1")
    public void handleOnChangeacquisitionTimeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Acquisition time goes out as text with no pattern; it is shown and hidden with the
            // rest of context 1.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("acquisitionTimeCtx1", kh.cKeyValueFromTs("acquisitionTimeCtx1"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "previousSampleInputSelectCtx1")
    public void handleOnChangepreviousSampleInputSelectCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Options for previous-sample input selection from ADPSIS under CTX1_ADCON2.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("previousSampleInputSelectCtx1", getOptionValueMap("previousSampleInputSelectCtx1"), kh.cKeyValueFromTs("previousSampleInputSelectCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "enableAccumulatorClearCtx1")
    public void handleOnChangeenableAccumulatorClearCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Checkbox state only; accumulator clear has no dependent controls.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAccumulatorClearCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableAccumulatorClearCtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContextScanCtx1")
    public void handleOnChangeenableContextScanCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // The checkbox value goes first, then the SSI rule, which reads this key back.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContextScanCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableContextScanCtx1"))));

            // Context 1's SSI box depends on this flag and on enableAutoChannelScanning together;
            // the helper reads both, so either handler can trigger it.
            enableAndDisableStopScanInterruptForContext1();
        }
    }

    @MCCOnChangeFunction(custom = "enableDoubleSampleCtx1")
    public void handleOnChangeenableDoubleSampleCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Double sample is a standalone checkbox; no rule depends on it.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableDoubleSampleCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableDoubleSampleCtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableStopScanOnInterruptSSICtx1")
    public void handleOnChangeenableStopScanOnInterruptSSICtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends only the checked state. Whether the box can be clicked is set by the context 1
            // stop-scan helper, not here.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopScanOnInterruptSSICtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableStopScanOnInterruptSSICtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContinuousOperationCtx1")
    public void handleOnChangeenableContinuousOperationCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the state, then updates the SOI box, whose enabled state follows this value.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContinuousOperationCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableContinuousOperationCtx1"))));
            // The SOI box for context 1 becomes clickable only while this value is exactly the
            // text true.
            enableAndDisableStopInterruptForContext1();
        }
    }

    @MCCOnChangeFunction(custom = "enableStopOnInterruptSOICtx1")
    public void handleOnChangeenableStopOnInterruptSOICtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // SOI checkbox state only; its enabled state is driven from
            // enableContinuousOperationCtx1.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopOnInterruptSOICtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableStopOnInterruptSOICtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableThreshouldInterruptCtx1")
    public void handleOnChangeenableThreshouldInterruptCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Checkbox for the threshold interrupt; the key's spelling is kept as it is used
            // across the page and the handlers.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableThreshouldInterruptCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableThreshouldInterruptCtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace1Ctx1")
    public void handleOnChangeemptySpace1Ctx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Sent like a text field with no pattern; the display rules show and hide this key
            // together with its group.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace1Ctx1", kh.cKeyValueFromTs("emptySpace1Ctx1"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "useComputationFeatureCtx1")
    public void handleOnChangeuseComputationFeatureCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the flag, then re-applies the computation group's visibility, which reads the
            // same key.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useComputationFeatureCtx1", Boolean.valueOf(kh.cKeyValueFromTs("useComputationFeatureCtx1"))));
            // Shows or hides the nine computation controls; on the shown path it also applies the
            // operating-mode table to three of them.
            viewAndHideComputationFeatureContext1();
        }
    }

    @MCCOnChangeFunction(custom = "errorCalculationModeCtx1")
    public void handleOnChangeerrorCalculationModeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Options for error calculation from ADCALC under CTX1_ADCON3.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("errorCalculationModeCtx1", getOptionValueMap("errorCalculationModeCtx1"), kh.cKeyValueFromTs("errorCalculationModeCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdSetpointCtx1")
    public void handleOnChangethresholdSetpointCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Signed range: -32768 to 32767. For example, -32768 is accepted at the lower edge and
            // 32768 lies just above the upper bound.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("thresholdSetpointCtx1", kh.cKeyValueFromTs("thresholdSetpointCtx1"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdInterruptModeCtx1")
    public void handleOnChangethresholdInterruptModeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // Threshold interrupt mode options from ADTMD, the same register as the error
            // calculation mode.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("thresholdInterruptModeCtx1", getOptionValueMap("thresholdInterruptModeCtx1"), kh.cKeyValueFromTs("thresholdInterruptModeCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "lowerThresholdCtx1")
    public void handleOnChangelowerThresholdCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Lower threshold uses the same signed bounds as the setpoint, -32768 to 32767.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("lowerThresholdCtx1", kh.cKeyValueFromTs("lowerThresholdCtx1"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "upperThresholdCtx1")
    public void handleOnChangeupperThresholdCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Upper threshold, same signed bounds; nothing here checks that it is at least the
            // lower threshold.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("upperThresholdCtx1", kh.cKeyValueFromTs("upperThresholdCtx1"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "repeatThresholdCtx1")
    public void handleOnChangerepeatThresholdCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Range 0 to 255: 255 is the highest value accepted and 256 lies outside.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("repeatThresholdCtx1", kh.cKeyValueFromTs("repeatThresholdCtx1"), "0", "255"));
        }
    }

    @MCCOnChangeFunction(custom = "accumulatorCtx1")
    public void handleOnChangeaccumulatorCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Range 1 to 6, so 0 lies outside; the accumulator is shown only in the modes the mode
            // table allows.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("accumulatorCtx1", kh.cKeyValueFromTs("accumulatorCtx1"), "1", "6"));
        }
    }

    @MCCOnChangeFunction(custom = "cutOffFrequencyOfLpfCtx1")
    public void handleOnChangecutOffFrequencyOfLpfCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Same 1 to 6 bounds as the accumulator. The cutoff control is visible only in
            // low_pass_filter_mode or an unlisted mode.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("cutOffFrequencyOfLpfCtx1", kh.cKeyValueFromTs("cutOffFrequencyOfLpfCtx1"), "1", "6"));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace2Ctx1")
    public void handleOnChangeemptySpace2Ctx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Placeholder key sent as text; the computation rule shows and hides it with the other
            // computation controls.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace2Ctx1", kh.cKeyValueFromTs("emptySpace2Ctx1"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "useCVDFeaturesCtx1")
    public void handleOnChangeuseCVDFeaturesCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Sends the flag, then re-applies the CVD group's visibility from the same key.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useCVDFeaturesCtx1", Boolean.valueOf(kh.cKeyValueFromTs("useCVDFeaturesCtx1"))));
            // Shows or hides the six precharge, capacitor and guard-ring controls of context 1.
            viewAndHideCVDFeaturesForContext1();
        }
    }

    @MCCOnChangeFunction(custom = "prechargeCountCtx1")
    public void handleOnChangeprechargeCountCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge count uses the same 0 to 8191 bounds as the acquisition count.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("prechargeCountCtx1", kh.cKeyValueFromTs("prechargeCountCtx1"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "prechargeTimeCtx1")
    public void handleOnChangeprechargeTimeCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge time goes out as plain text with no pattern.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("prechargeTimeCtx1", kh.cKeyValueFromTs("prechargeTimeCtx1"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "prechargePolarityCtx1")
    public void handleOnChangeprechargePolarityCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Polarity options from ADPPOL under CTX1_ADCON1.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("prechargePolarityCtx1", getOptionValueMap("prechargePolarityCtx1"), kh.cKeyValueFromTs("prechargePolarityCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "enableInvertedPrechargeCtx1")
    public void handleOnChangeenableInvertedPrechargeCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Inverted precharge checkbox; it is part of the CVD group, so it is hidden when
            // useCVDFeaturesCtx1 is not true.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableInvertedPrechargeCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableInvertedPrechargeCtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "additionalSampleCapacitorCtx1")
    public void handleOnChangeadditionalSampleCapacitorCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Capacitor options from the CTX1_ADCAP register.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("additionalSampleCapacitorCtx1", getOptionValueMap("additionalSampleCapacitorCtx1"), kh.cKeyValueFromTs("additionalSampleCapacitorCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "guardRingPolaritySelectionCtx1")
    public void handleOnChangeguardRingPolaritySelectionCtx1(ITokenKey key) {
        if(uiReadyFordata) {
            // Guard ring options from ADGPOL, in the same register as the precharge polarity.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("guardRingPolaritySelectionCtx1", getOptionValueMap("guardRingPolaritySelectionCtx1"), kh.cKeyValueFromTs("guardRingPolaritySelectionCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace3Ctx1")
    public void handleOnChangeemptySpace3Ctx1(ITokenKey key) {
        if(uiReadyFordata) {
            // The third placeholder. The CVD rule leaves it alone, so only the context's own
            // show/hide changes it.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace3Ctx1", kh.cKeyValueFromTs("emptySpace3Ctx1"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "enableCtx2")
    public void handleOnChangeenableCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // The checkbox value goes out before the context-2 display rules run.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableCtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableCtx2"))));
            // Recomputes which context box is locked, since turning context 2 on or off changes
            // how many contexts are enabled.
            enableAndDisableContextEnableCheckBox();
            // Shows or hides the 34 context 2 controls, then applies context 2's sub-rules if the
            // context is on.
            viewAndHideContext2();
        }
    }

    @MCCOnChangeFunction(custom = "labelCtx2")
    public void handleOnChangelabelCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Same label pattern as context 1: two or more leading letters, then up to twenty
            // letters, digits or underscores. Lbl2 fails, because its third and fourth characters
            // are not both covered: l matches, then 2 is fine, so Lbl2 actually matches; x2 fails
            // for having one leading letter.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("labelCtx2", kh.cKeyValueFromTs("labelCtx2"), "^[a-zA-Z]{2,}[a-zA-Z_0-9]{0,20}$"));
        }
    }

    @MCCOnChangeFunction(custom = "operatingModeCtx2")
    public void handleOnChangeoperatingModeCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends mode options from CTX2_ADCON2, then re-applies context 2's mode table.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("operatingModeCtx2", getOptionValueMap("operatingModeCtx2"), kh.cKeyValueFromTs("operatingModeCtx2")));
            // Decides visibility of repeatThresholdCtx2, accumulatorCtx2 and
            // cutOffFrequencyOfLpfCtx2 from this mode and the computation flag.
            viewAndHideBasedOnOperatingModeForContext2();
        }
    }

    @MCCOnChangeFunction(custom = "positiveReferenceCtx2")
    public void handleOnChangepositiveReferenceCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Positive reference options for context 2 from ADPREF under CTX2_ADREF.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("positiveReferenceCtx2", getOptionValueMap("positiveReferenceCtx2"), kh.cKeyValueFromTs("positiveReferenceCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "negativeReferenceCtx2")
    public void handleOnChangenegativeReferenceCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Negative reference options for context 2 from ADNREF in the same register.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("negativeReferenceCtx2", getOptionValueMap("negativeReferenceCtx2"), kh.cKeyValueFromTs("negativeReferenceCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "channelSelectCtx2")
    public void handleOnChangechannelSelectCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Context 2's own channel list from CTX2_ADPCH.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("channelSelectCtx2", getOptionValueMap("channelSelectCtx2"), kh.cKeyValueFromTs("channelSelectCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionCountCtx2")
    public void handleOnChangeacquisitionCountCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Range 0 to 8191, the same bounds as context 1's count.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("acquisitionCountCtx2", kh.cKeyValueFromTs("acquisitionCountCtx2"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionTimeCtx2")
    public void handleOnChangeacquisitionTimeCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Plain text, no pattern; it is shown and hidden only with context 2.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("acquisitionTimeCtx2", kh.cKeyValueFromTs("acquisitionTimeCtx2"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "previousSampleInputSelectCtx2")
    public void handleOnChangepreviousSampleInputSelectCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Options from ADPSIS under CTX2_ADCON2.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("previousSampleInputSelectCtx2", getOptionValueMap("previousSampleInputSelectCtx2"), kh.cKeyValueFromTs("previousSampleInputSelectCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "enableAccumulatorClearCtx2")
    public void handleOnChangeenableAccumulatorClearCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Standalone checkbox for context 2; no rule reads it.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAccumulatorClearCtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableAccumulatorClearCtx2"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContextScanCtx2")
    public void handleOnChangeenableContextScanCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the scan flag, then recomputes whether context 2's SSI box is clickable.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContextScanCtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableContextScanCtx2"))));

            // Uses this flag together with enableAutoChannelScanning. Example: both true enables
            // the SSI box; either one not true disables it.
            enableAndDisableStopScanInterruptForContext2();
        }
    }

    @MCCOnChangeFunction(custom = "enableDoubleSampleCtx2")
    public void handleOnChangeenableDoubleSampleCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Double sample for context 2, with no dependent controls.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableDoubleSampleCtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableDoubleSampleCtx2"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableStopScanOnInterruptSSICtx2")
    public void handleOnChangeenableStopScanOnInterruptSSICtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Checked state only; clickability comes from
            // enableAndDisableStopScanInterruptForContext2.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopScanOnInterruptSSICtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableStopScanOnInterruptSSICtx2"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContinuousOperationCtx2")
    public void handleOnChangeenableContinuousOperationCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the state, then updates the SOI box of context 2.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContinuousOperationCtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableContinuousOperationCtx2"))));
            // SOI for context 2 is clickable only while continuous operation is exactly the text
            // true.
            enableAndDisableStopInterruptForContext2();
        }
    }

    @MCCOnChangeFunction(custom = "enableStopOnInterruptSOICtx2")
    public void handleOnChangeenableStopOnInterruptSOICtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // SOI state only; its enabled state is set from enableContinuousOperationCtx2.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopOnInterruptSOICtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableStopOnInterruptSOICtx2"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableThreshouldInterruptCtx2")
    public void handleOnChangeenableThreshouldInterruptCtx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Threshold interrupt checkbox for context 2, with no dependent rule.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableThreshouldInterruptCtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableThreshouldInterruptCtx2"))));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace1Ctx2")
    public void handleOnChangeemptySpace1Ctx2(ITokenKey key) {
        if (uiReadyFordata) {
            // Placeholder sent as text and shown or hidden with context 2.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace1Ctx2", kh.cKeyValueFromTs("emptySpace1Ctx2"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "useComputationFeatureCtx2")
    public void handleOnChangeuseComputationFeatureCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Sends the flag, then shows or hides context 2's computation group.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useComputationFeatureCtx2", Boolean.valueOf(kh.cKeyValueFromTs("useComputationFeatureCtx2"))));
            // Shows or hides nine controls; when shown, the mode table then decides three of them.
            viewAndHideComputationFeatureContext2();
        }
    }

    @MCCOnChangeFunction(custom = "errorCalculationModeCtx2")
    public void handleOnChangeerrorCalculationModeCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADCALC under CTX2_ADCON3.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("errorCalculationModeCtx2", getOptionValueMap("errorCalculationModeCtx2"), kh.cKeyValueFromTs("errorCalculationModeCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdSetpointCtx2")
    public void handleOnChangethresholdSetpointCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Signed bounds -32768 to 32767, as in context 1.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("thresholdSetpointCtx2", kh.cKeyValueFromTs("thresholdSetpointCtx2"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdInterruptModeCtx2")
    public void handleOnChangethresholdInterruptModeCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADTMD, the same register as the error calculation mode.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("thresholdInterruptModeCtx2", getOptionValueMap("thresholdInterruptModeCtx2"), kh.cKeyValueFromTs("thresholdInterruptModeCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "lowerThresholdCtx2")
    public void handleOnChangelowerThresholdCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Lower threshold for context 2, signed 16-bit span from -32768 to 32767.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("lowerThresholdCtx2", kh.cKeyValueFromTs("lowerThresholdCtx2"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "upperThresholdCtx2")
    public void handleOnChangeupperThresholdCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Upper threshold for context 2, the same span; the two thresholds are sent
            // independently.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("upperThresholdCtx2", kh.cKeyValueFromTs("upperThresholdCtx2"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "repeatThresholdCtx2")
    public void handleOnChangerepeatThresholdCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Repeat count 0 to 255; visible in every mode while computation is on.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("repeatThresholdCtx2", kh.cKeyValueFromTs("repeatThresholdCtx2"), "0", "255"));
        }
    }

    @MCCOnChangeFunction(custom = "accumulatorCtx2")
    public void handleOnChangeaccumulatorCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Range 1 to 6; visible for accumulate, average and burst average modes, or an
            // unlisted mode.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("accumulatorCtx2", kh.cKeyValueFromTs("accumulatorCtx2"), "1", "6"));
        }
    }

    @MCCOnChangeFunction(custom = "cutOffFrequencyOfLpfCtx2")
    public void handleOnChangecutOffFrequencyOfLpfCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Range 1 to 6; visible for low_pass_filter_mode or an unlisted mode.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("cutOffFrequencyOfLpfCtx2", kh.cKeyValueFromTs("cutOffFrequencyOfLpfCtx2"), "1", "6"));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace2Ctx2")
    public void handleOnChangeemptySpace2Ctx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Second placeholder, handled by the computation rule of context 2.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace2Ctx2", kh.cKeyValueFromTs("emptySpace2Ctx2"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "useCVDFeaturesCtx2")
    public void handleOnChangeuseCVDFeaturesCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Sends the flag, then shows or hides context 2's six CVD controls.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useCVDFeaturesCtx2", Boolean.valueOf(kh.cKeyValueFromTs("useCVDFeaturesCtx2"))));
            // The CVD rule touches neither useCVDFeaturesCtx2 itself nor emptySpace3Ctx2.
            viewAndHideCVDFeaturesForContext2();
        }
    }

    @MCCOnChangeFunction(custom = "prechargeCountCtx2")
    public void handleOnChangeprechargeCountCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge count 0 to 8191.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("prechargeCountCtx2", kh.cKeyValueFromTs("prechargeCountCtx2"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "prechargeTimeCtx2")
    public void handleOnChangeprechargeTimeCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge time as plain text.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("prechargeTimeCtx2", kh.cKeyValueFromTs("prechargeTimeCtx2"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "prechargePolarityCtx2")
    public void handleOnChangeprechargePolarityCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADPPOL under CTX2_ADCON1.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("prechargePolarityCtx2", getOptionValueMap("prechargePolarityCtx2"), kh.cKeyValueFromTs("prechargePolarityCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "enableInvertedPrechargeCtx2")
    public void handleOnChangeenableInvertedPrechargeCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Part of the CVD group; visible only while useCVDFeaturesCtx2 is exactly true and
            // context 2 is shown.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableInvertedPrechargeCtx2", Boolean.valueOf(kh.cKeyValueFromTs("enableInvertedPrechargeCtx2"))));
        }
    }

    @MCCOnChangeFunction(custom = "additionalSampleCapacitorCtx2")
    public void handleOnChangeadditionalSampleCapacitorCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from the CTX2_ADCAP register.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("additionalSampleCapacitorCtx2", getOptionValueMap("additionalSampleCapacitorCtx2"), kh.cKeyValueFromTs("additionalSampleCapacitorCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "guardRingPolaritySelectionCtx2")
    public void handleOnChangeguardRingPolaritySelectionCtx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADGPOL under CTX2_ADCON1.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("guardRingPolaritySelectionCtx2", getOptionValueMap("guardRingPolaritySelectionCtx2"), kh.cKeyValueFromTs("guardRingPolaritySelectionCtx2")));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace3Ctx2")
    public void handleOnChangeemptySpace3Ctx2(ITokenKey key) {
        if(uiReadyFordata) {
            // Third placeholder; only context 2's own show/hide changes it.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace3Ctx2", kh.cKeyValueFromTs("emptySpace3Ctx2"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "enableCtx3")
    public void handleOnChangeenableCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the state; the two calls after it adjust the context locks and context 3's
            // visibility.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableCtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableCtx3"))));
            // Example: if context 3 is now the only one enabled, its box becomes disabled;
            // enabling a second context frees it again.
            enableAndDisableContextEnableCheckBox();
            // Shows or hides the 34 context 3 controls and, when shown, runs context 3's
            // sub-rules.
            viewAndHideContext3();
        }
    }

    @MCCOnChangeFunction(custom = "labelCtx3")
    public void handleOnChangelabelCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Same label pattern as the other contexts; for example, ch3_input matches and _ch
            // fails because it must start with two letters.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("labelCtx3", kh.cKeyValueFromTs("labelCtx3"), "^[a-zA-Z]{2,}[a-zA-Z_0-9]{0,20}$"));
        }
    }

    @MCCOnChangeFunction(custom = "operatingModeCtx3")
    public void handleOnChangeoperatingModeCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Options from ADMD under CTX3_ADCON2, followed by context 3's mode table.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("operatingModeCtx3", getOptionValueMap("operatingModeCtx3"), kh.cKeyValueFromTs("operatingModeCtx3")));
            // Applies the mode table only to the three mode-dependent controls of context 3.
            viewAndHideBasedOnOperatingModeForContext3();
        }
    }

    @MCCOnChangeFunction(custom = "positiveReferenceCtx3")
    public void handleOnChangepositiveReferenceCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Positive reference for context 3 from CTX3_ADREF.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("positiveReferenceCtx3", getOptionValueMap("positiveReferenceCtx3"), kh.cKeyValueFromTs("positiveReferenceCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "negativeReferenceCtx3")
    public void handleOnChangenegativeReferenceCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Negative reference for context 3 from the same register.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("negativeReferenceCtx3", getOptionValueMap("negativeReferenceCtx3"), kh.cKeyValueFromTs("negativeReferenceCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "channelSelectCtx3")
    public void handleOnChangechannelSelectCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Context 3 channel list from CTX3_ADPCH.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("channelSelectCtx3", getOptionValueMap("channelSelectCtx3"), kh.cKeyValueFromTs("channelSelectCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionCountCtx3")
    public void handleOnChangeacquisitionCountCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Count range 0 to 8191.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("acquisitionCountCtx3", kh.cKeyValueFromTs("acquisitionCountCtx3"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionTimeCtx3")
    public void handleOnChangeacquisitionTimeCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Acquisition time as text, no pattern.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("acquisitionTimeCtx3", kh.cKeyValueFromTs("acquisitionTimeCtx3"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "previousSampleInputSelectCtx3")
    public void handleOnChangepreviousSampleInputSelectCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Options from ADPSIS under CTX3_ADCON2.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("previousSampleInputSelectCtx3", getOptionValueMap("previousSampleInputSelectCtx3"), kh.cKeyValueFromTs("previousSampleInputSelectCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "enableAccumulatorClearCtx3")
    public void handleOnChangeenableAccumulatorClearCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Standalone checkbox of context 3.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAccumulatorClearCtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableAccumulatorClearCtx3"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContextScanCtx3")
    public void handleOnChangeenableContextScanCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the scan flag, then recomputes context 3's SSI clickability.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContextScanCtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableContextScanCtx3"))));

            // Needs enableAutoChannelScanning and this flag both exactly true to enable the SSI
            // box.
            enableAndDisableStopScanInterruptForContext3();
        }
    }

    @MCCOnChangeFunction(custom = "enableDoubleSampleCtx3")
    public void handleOnChangeenableDoubleSampleCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Double sample for context 3; nothing depends on it.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableDoubleSampleCtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableDoubleSampleCtx3"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableStopScanOnInterruptSSICtx3")
    public void handleOnChangeenableStopScanOnInterruptSSICtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Checked state only; clickability comes from the context 3 stop-scan helper.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopScanOnInterruptSSICtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableStopScanOnInterruptSSICtx3"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContinuousOperationCtx3")
    public void handleOnChangeenableContinuousOperationCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the state, then updates context 3's SOI box.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContinuousOperationCtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableContinuousOperationCtx3"))));
            // Example: continuous operation false disables SOI for context 3, and true enables it.
            enableAndDisableStopInterruptForContext3();
        }
    }

    @MCCOnChangeFunction(custom = "enableStopOnInterruptSOICtx3")
    public void handleOnChangeenableStopOnInterruptSOICtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // SOI state for context 3.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopOnInterruptSOICtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableStopOnInterruptSOICtx3"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableThreshouldInterruptCtx3")
    public void handleOnChangeenableThreshouldInterruptCtx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Threshold interrupt checkbox for context 3.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableThreshouldInterruptCtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableThreshouldInterruptCtx3"))));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace1Ctx3")
    public void handleOnChangeemptySpace1Ctx3(ITokenKey key) {
        if (uiReadyFordata) {
            // Placeholder for context 3, sent as text.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace1Ctx3", kh.cKeyValueFromTs("emptySpace1Ctx3"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "useComputationFeatureCtx3")
    public void handleOnChangeuseComputationFeatureCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Sends the flag, then shows or hides context 3's computation controls.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useComputationFeatureCtx3", Boolean.valueOf(kh.cKeyValueFromTs("useComputationFeatureCtx3"))));
            // When shown, the nine controls are then narrowed by context 3's mode table.
            viewAndHideComputationFeatureContext3();
        }
    }

    @MCCOnChangeFunction(custom = "errorCalculationModeCtx3")
    public void handleOnChangeerrorCalculationModeCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADCALC under CTX3_ADCON3.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("errorCalculationModeCtx3", getOptionValueMap("errorCalculationModeCtx3"), kh.cKeyValueFromTs("errorCalculationModeCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdSetpointCtx3")
    public void handleOnChangethresholdSetpointCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Setpoint bounds -32768 to 32767.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("thresholdSetpointCtx3", kh.cKeyValueFromTs("thresholdSetpointCtx3"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdInterruptModeCtx3")
    public void handleOnChangethresholdInterruptModeCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADTMD under CTX3_ADCON3.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("thresholdInterruptModeCtx3", getOptionValueMap("thresholdInterruptModeCtx3"), kh.cKeyValueFromTs("thresholdInterruptModeCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "lowerThresholdCtx3")
    public void handleOnChangelowerThresholdCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Lower threshold, -32768 to 32767.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("lowerThresholdCtx3", kh.cKeyValueFromTs("lowerThresholdCtx3"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "upperThresholdCtx3")
    public void handleOnChangeupperThresholdCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Upper threshold, -32768 to 32767.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("upperThresholdCtx3", kh.cKeyValueFromTs("upperThresholdCtx3"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "repeatThresholdCtx3")
    public void handleOnChangerepeatThresholdCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Repeat count 0 to 255.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("repeatThresholdCtx3", kh.cKeyValueFromTs("repeatThresholdCtx3"), "0", "255"));
        }
    }

    @MCCOnChangeFunction(custom = "accumulatorCtx3")
    public void handleOnChangeaccumulatorCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Accumulator 1 to 6.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("accumulatorCtx3", kh.cKeyValueFromTs("accumulatorCtx3"), "1", "6"));
        }
    }

    @MCCOnChangeFunction(custom = "cutOffFrequencyOfLpfCtx3")
    public void handleOnChangecutOffFrequencyOfLpfCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Cutoff 1 to 6; hidden unless the mode is low_pass_filter_mode or unlisted.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("cutOffFrequencyOfLpfCtx3", kh.cKeyValueFromTs("cutOffFrequencyOfLpfCtx3"), "1", "6"));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace2Ctx3")
    public void handleOnChangeemptySpace2Ctx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Second placeholder of context 3, part of the computation group.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace2Ctx3", kh.cKeyValueFromTs("emptySpace2Ctx3"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "useCVDFeaturesCtx3")
    public void handleOnChangeuseCVDFeaturesCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Sends the flag, then shows or hides context 3's CVD controls.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useCVDFeaturesCtx3", Boolean.valueOf(kh.cKeyValueFromTs("useCVDFeaturesCtx3"))));
            // Six controls follow this flag; emptySpace3Ctx3 is not among them.
            viewAndHideCVDFeaturesForContext3();
        }
    }

    @MCCOnChangeFunction(custom = "prechargeCountCtx3")
    public void handleOnChangeprechargeCountCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge count 0 to 8191.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("prechargeCountCtx3", kh.cKeyValueFromTs("prechargeCountCtx3"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "prechargeTimeCtx3")
    public void handleOnChangeprechargeTimeCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge time as text.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("prechargeTimeCtx3", kh.cKeyValueFromTs("prechargeTimeCtx3"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "prechargePolarityCtx3")
    public void handleOnChangeprechargePolarityCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADPPOL under CTX3_ADCON1.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("prechargePolarityCtx3", getOptionValueMap("prechargePolarityCtx3"), kh.cKeyValueFromTs("prechargePolarityCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "enableInvertedPrechargeCtx3")
    public void handleOnChangeenableInvertedPrechargeCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // CVD-group checkbox for context 3.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableInvertedPrechargeCtx3", Boolean.valueOf(kh.cKeyValueFromTs("enableInvertedPrechargeCtx3"))));
        }
    }

    @MCCOnChangeFunction(custom = "additionalSampleCapacitorCtx3")
    public void handleOnChangeadditionalSampleCapacitorCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from the CTX3_ADCAP register.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("additionalSampleCapacitorCtx3", getOptionValueMap("additionalSampleCapacitorCtx3"), kh.cKeyValueFromTs("additionalSampleCapacitorCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "guardRingPolaritySelectionCtx3")
    public void handleOnChangeguardRingPolaritySelectionCtx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADGPOL under CTX3_ADCON1.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("guardRingPolaritySelectionCtx3", getOptionValueMap("guardRingPolaritySelectionCtx3"), kh.cKeyValueFromTs("guardRingPolaritySelectionCtx3")));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace3Ctx3")
    public void handleOnChangeemptySpace3Ctx3(ITokenKey key) {
        if(uiReadyFordata) {
            // Third placeholder of context 3.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace3Ctx3", kh.cKeyValueFromTs("emptySpace3Ctx3"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "enableCtx4")
    public void handleOnChangeenableCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the state, then re-runs the context lock and context 4's visibility.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableCtx4"))));
            // Recomputes which single enabled context, if any, gets its box disabled.
            enableAndDisableContextEnableCheckBox();
            // Shows or hides context 4's 34 controls; the shown path applies its sub-rules.
            viewAndHideContext4();
        }
    }

    @MCCOnChangeFunction(custom = "labelCtx4")
    public void handleOnChangelabelCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Same label pattern; for instance a label of two letters followed by twenty-one
            // digits fails, since digits only fit in the twenty-character tail.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("labelCtx4", kh.cKeyValueFromTs("labelCtx4"), "^[a-zA-Z]{2,}[a-zA-Z_0-9]{0,20}$"));
        }
    }

    @MCCOnChangeFunction(custom = "operatingModeCtx4")
    public void handleOnChangeoperatingModeCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Options from ADMD under CTX4_ADCON2, then context 4's mode table.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("operatingModeCtx4", getOptionValueMap("operatingModeCtx4"), kh.cKeyValueFromTs("operatingModeCtx4")));
            // Mode table for repeatThresholdCtx4, accumulatorCtx4 and cutOffFrequencyOfLpfCtx4.
            viewAndHideBasedOnOperatingModeForContext4();
        }
    }

    @MCCOnChangeFunction(custom = "positiveReferenceCtx4")
    public void handleOnChangepositiveReferenceCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Positive reference for context 4 from CTX4_ADREF.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("positiveReferenceCtx4", getOptionValueMap("positiveReferenceCtx4"), kh.cKeyValueFromTs("positiveReferenceCtx4")));
        }
    }

    @MCCOnChangeFunction(custom = "negativeReferenceCtx4")
    public void handleOnChangenegativeReferenceCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Negative reference for context 4 from CTX4_ADREF.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("negativeReferenceCtx4", getOptionValueMap("negativeReferenceCtx4"), kh.cKeyValueFromTs("negativeReferenceCtx4")));
        }
    }

    @MCCOnChangeFunction(custom = "channelSelectCtx4")
    public void handleOnChangechannelSelectCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Channel list from CTX4_ADPCH.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("channelSelectCtx4", getOptionValueMap("channelSelectCtx4"), kh.cKeyValueFromTs("channelSelectCtx4")));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionCountCtx4")
    public void handleOnChangeacquisitionCountCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Count range 0 to 8191.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("acquisitionCountCtx4", kh.cKeyValueFromTs("acquisitionCountCtx4"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionTimeCtx4")
    public void handleOnChangeacquisitionTimeCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Text, no pattern.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("acquisitionTimeCtx4", kh.cKeyValueFromTs("acquisitionTimeCtx4"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "previousSampleInputSelectCtx4")
    public void handleOnChangepreviousSampleInputSelectCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Options from ADPSIS under CTX4_ADCON2.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("previousSampleInputSelectCtx4", getOptionValueMap("previousSampleInputSelectCtx4"), kh.cKeyValueFromTs("previousSampleInputSelectCtx4")));
        }
    }

    @MCCOnChangeFunction(custom = "enableAccumulatorClearCtx4")
    public void handleOnChangeenableAccumulatorClearCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Standalone checkbox for context 4.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAccumulatorClearCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableAccumulatorClearCtx4"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContextScanCtx4")
    public void handleOnChangeenableContextScanCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the flag, then recomputes the SSI box for context 4.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContextScanCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableContextScanCtx4"))));

            // Enabled only when this flag and enableAutoChannelScanning are both exactly true.
            enableAndDisableStopScanInterruptForContext4();
        }
    }

    @MCCOnChangeFunction(custom = "enableDoubleSampleCtx4")
    public void handleOnChangeenableDoubleSampleCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Double sample checkbox for context 4.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableDoubleSampleCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableDoubleSampleCtx4"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableStopScanOnInterruptSSICtx4")
    public void handleOnChangeenableStopScanOnInterruptSSICtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // State only; clickability is set elsewhere from the scan flags.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopScanOnInterruptSSICtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableStopScanOnInterruptSSICtx4"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContinuousOperationCtx4")
    public void handleOnChangeenableContinuousOperationCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Sends the state, then updates context 4's SOI box.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContinuousOperationCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableContinuousOperationCtx4"))));
            // SOI of context 4 is clickable only while this value is exactly the text true.
            enableAndDisableStopInterruptForContext4();
        }
    }

    @MCCOnChangeFunction(custom = "enableStopOnInterruptSOICtx4")
    public void handleOnChangeenableStopOnInterruptSOICtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // SOI state for context 4.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopOnInterruptSOICtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableStopOnInterruptSOICtx4"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableThreshouldInterruptCtx4")
    public void handleOnChangeenableThreshouldInterruptCtx4(ITokenKey key) {
        if (uiReadyFordata) {
            // Threshold interrupt checkbox for context 4.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableThreshouldInterruptCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableThreshouldInterruptCtx4"))));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace1Ctx4")
    public void handleOnChangeemptySpace1Ctx4(ITokenKey key) {
        if (uiReadyFordata) {
            // First placeholder of context 4.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace1Ctx4", kh.cKeyValueFromTs("emptySpace1Ctx4"), ""));
        }
    }

    // ------------------------------------------------
    // Context 4
    // ------------------------------------------------

    // When "useComputationFeatureCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "useComputationFeatureCtx4")
    public void handleOnChangeuseComputationFeatureCtx4(ITokenKey key) {
        // Same guard as every other handler: nothing is sent until onUIReady has run.
        if(uiReadyFordata) {
            // Sends the flag, then applies the computation rule, which reads the same key back.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useComputationFeatureCtx4", Boolean.valueOf(kh.cKeyValueFromTs("useComputationFeatureCtx4"))));
            // Shows or hides nine computation controls, then narrows three of them by mode when
            // shown.
            viewAndHideComputationFeatureContext4();
        }
    }

    // When "errorCalculationModeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "errorCalculationModeCtx4")
    public void handleOnChangeerrorCalculationModeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADCALC under CTX4_ADCON3.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("errorCalculationModeCtx4", getOptionValueMap("errorCalculationModeCtx4"), kh.cKeyValueFromTs("errorCalculationModeCtx4")));
        }
    }

    // When "thresholdSetpointCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "thresholdSetpointCtx4")
    public void handleOnChangethresholdSetpointCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Setpoint bounds -32768 to 32767, as in the other three contexts.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("thresholdSetpointCtx4", kh.cKeyValueFromTs("thresholdSetpointCtx4"), "-32768", "32767"));
        }
    }

    // When "thresholdInterruptModeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "thresholdInterruptModeCtx4")
    public void handleOnChangethresholdInterruptModeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADTMD under CTX4_ADCON3.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("thresholdInterruptModeCtx4", getOptionValueMap("thresholdInterruptModeCtx4"), kh.cKeyValueFromTs("thresholdInterruptModeCtx4")));
        }
    }

    // When "lowerThresholdCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "lowerThresholdCtx4")
    public void handleOnChangelowerThresholdCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Lower threshold, -32768 to 32767.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("lowerThresholdCtx4", kh.cKeyValueFromTs("lowerThresholdCtx4"), "-32768", "32767"));
        }
    }

    // When "upperThresholdCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "upperThresholdCtx4")
    public void handleOnChangeupperThresholdCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Upper threshold, -32768 to 32767.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("upperThresholdCtx4", kh.cKeyValueFromTs("upperThresholdCtx4"), "-32768", "32767"));
        }
    }

    // When "repeatThresholdCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "repeatThresholdCtx4")
    public void handleOnChangerepeatThresholdCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Repeat count 0 to 255.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("repeatThresholdCtx4", kh.cKeyValueFromTs("repeatThresholdCtx4"), "0", "255"));
        }
    }

    // When "accumulatorCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "accumulatorCtx4")
    public void handleOnChangeaccumulatorCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Accumulator 1 to 6; for example 6 is accepted and 7 is not.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("accumulatorCtx4", kh.cKeyValueFromTs("accumulatorCtx4"), "1", "6"));
        }
    }

    // When "cutOffFrequencyOfLpfCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "cutOffFrequencyOfLpfCtx4")
    public void handleOnChangecutOffFrequencyOfLpfCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Cutoff 1 to 6.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("cutOffFrequencyOfLpfCtx4", kh.cKeyValueFromTs("cutOffFrequencyOfLpfCtx4"), "1", "6"));
        }
    }

    // When "emptySpace2Ctx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "emptySpace2Ctx4")
    public void handleOnChangeemptySpace2Ctx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Second placeholder, inside context 4's computation group.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace2Ctx4", kh.cKeyValueFromTs("emptySpace2Ctx4"), ""));
        }
    }

    // When "useCVDFeaturesCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "useCVDFeaturesCtx4")
    public void handleOnChangeuseCVDFeaturesCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Sends the flag, then shows or hides context 4's CVD controls.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useCVDFeaturesCtx4", Boolean.valueOf(kh.cKeyValueFromTs("useCVDFeaturesCtx4"))));
            // Applies to six controls, leaving useCVDFeaturesCtx4 and emptySpace3Ctx4 as set by
            // context 4's show/hide.
            viewAndHideCVDFeaturesForContext4();
        }
    }

    // When "prechargeCountCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "prechargeCountCtx4")
    public void handleOnChangeprechargeCountCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge count 0 to 8191.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("prechargeCountCtx4", kh.cKeyValueFromTs("prechargeCountCtx4"), "0", "8191"));
        }
    }

    // When "prechargeTimeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "prechargeTimeCtx4")
    public void handleOnChangeprechargeTimeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Precharge time as text.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("prechargeTimeCtx4", kh.cKeyValueFromTs("prechargeTimeCtx4"), ""));
        }
    }

    // When "prechargePolarityCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "prechargePolarityCtx4")
    public void handleOnChangeprechargePolarityCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADPPOL under CTX4_ADCON1.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("prechargePolarityCtx4", getOptionValueMap("prechargePolarityCtx4"), kh.cKeyValueFromTs("prechargePolarityCtx4")));
        }
    }

    // When "enableInvertedPrechargeCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "enableInvertedPrechargeCtx4")
    public void handleOnChangeenableInvertedPrechargeCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // CVD-group checkbox for context 4.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableInvertedPrechargeCtx4", Boolean.valueOf(kh.cKeyValueFromTs("enableInvertedPrechargeCtx4"))));
        }
    }

    // When "additionalSampleCapacitorCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "additionalSampleCapacitorCtx4")
    public void handleOnChangeadditionalSampleCapacitorCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from the CTX4_ADCAP register.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("additionalSampleCapacitorCtx4", getOptionValueMap("additionalSampleCapacitorCtx4"), kh.cKeyValueFromTs("additionalSampleCapacitorCtx4")));
        }
    }

    // When "guardRingPolaritySelectionCtx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "guardRingPolaritySelectionCtx4")
    public void handleOnChangeguardRingPolaritySelectionCtx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Options from ADGPOL under CTX4_ADCON1.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("guardRingPolaritySelectionCtx4", getOptionValueMap("guardRingPolaritySelectionCtx4"), kh.cKeyValueFromTs("guardRingPolaritySelectionCtx4")));
        }
    }

    // When "emptySpace3Ctx4" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "emptySpace3Ctx4")
    public void handleOnChangeemptySpace3Ctx4(ITokenKey key) {
        if(uiReadyFordata) {
            // Last placeholder; populateInitialData sends context 4's keys before the clock and
            // interrupt keys.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace3Ctx4", kh.cKeyValueFromTs("emptySpace3Ctx4"), ""));
        }
    }

    // -----------------------------
    // Clock and Interrupt handlers
    // -----------------------------

    @MCCOnChangeFunction(custom = "foscClockValue")
    public void handleOnChangefoscClockValue(ITokenKey key) {
        // The guarded block is empty, so a change to foscClockValue pushes nothing to the page,
        // and the call from populateInitialData has no effect either.
        if(uiReadyFordata) {
        }
    }

    /**
     * Registered for adcOscClockValue like the other handlers, so the key has a handler even
     * though the page gets no message for it.
     */
    @MCCOnChangeFunction(custom = "adcOscClockValue")
    public void handleOnChangeadcOscClockValue(ITokenKey key) {
        // Empty guarded block: whatever uiReadyFordata holds, this handler sends nothing and calls
        // no display rule.
        if(uiReadyFordata) {
        }
    }

    // When "enableACTInterrupt" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "enableACTInterrupt")
    public void handleOnChangeenableACTInterrupt(ITokenKey key) {
        // Nothing runs for enableACTInterrupt in either state of the flag; the initial pass
        // reaches this method and returns without effect.
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isVectoredInterrupt" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isVectoredInterrupt")
    public void handleOnChangeisVectoredInterrupt(ITokenKey key) {
        // Vectored-interrupt changes produce no message and no display change here.
        if(uiReadyFordata) {
            // No operation
        }
    }

    // When "isADIHighPriority" is changed, this will handle the change
    @MCCOnChangeFunction(custom = "isADIHighPriority")
    public void handleOnChangeisADIHighPriority(ITokenKey key) {
        // Priority changes for ADI send nothing; the same holds for the other priority handlers
        // below.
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

        // Full pass of the display rules, in this order: clock divider, auto-scan, context locks,
        // then each context. The per-context step ends with each context's sub-rules, so narrower
        // rules settle after the broader ones.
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
        // Expects a non-null value. Lower-casing makes FRC, Frc and frc all hide the divider;
        // every other source value shows it.
        String value = kh.cKeyValueFromTs("clockSourceSelection");
        if(value.toLowerCase().equals("frc")){
            // Hide command: false as the second argument of displayControlsToJSON hides the
            // control, and true shows it.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockDivider", false));
        } else {
            // Any non-frc source brings the divider back, so switching away from frc restores it
            // without a separate call.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockDivider", true));
        }
    }

    // -------------------------------------------------Enable and disable stop scan interrupt
    private void enableAndDisableStopScanInterruptForAllContext() {
        // Only the exact text true counts as on; a value such as TRUE takes the else branch and
        // disables the boxes.
        String enabelAutoScan = kh.cKeyValueFromTs("enableAutoChannelScanning");

        // On: the four context-scan boxes are enabled, with false meaning not disabled, and the
        // SSI boxes are left to the per-context helpers, which also need each context's own scan
        // flag.
        if (enabelAutoScan.equals("true")) {
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx1", false));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx4", false));
        } else {
            // Off: the context-scan boxes are disabled, and so are all four SSI boxes, matching
            // the per-context rule that SSI needs scanning on.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableContextScanCtx4", true));
            // The SSI boxes are disabled directly here, which is the same result each per-context
            // helper would produce with scanning off.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx1", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx2", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx3", true));
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx4", true));
        }
    }

    // -----------------------------------------------Enable and disable context check box
    private void enableAndDisableContextEnableCheckBox() {
        // All four flags are read up front. Each branch compares against the exact texts true and
        // false, so a value that is neither makes every branch fail and leaves all four boxes
        // enabled.
        String enableContext1 = kh.cKeyValueFromTs("enableCtx1");
        String enableContext2 = kh.cKeyValueFromTs("enableCtx2");
        String enableContext3 = kh.cKeyValueFromTs("enableCtx3");
        String enableContext4 = kh.cKeyValueFromTs("enableCtx4");

        // First disable all context chk
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx1", false));
        // Every box is first cleared of its disabled state, so a box locked by an earlier call is
        // freed once the number of enabled contexts changes.
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx2", false));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx3", false));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx4", false));

        // Locks a box only when exactly one context is on. Example: enableCtx1 true and the rest
        // false disables enableCtx1, so the last enabled context cannot be unchecked; with
        // contexts 1 and 3 on, no branch matches and all four stay clickable.
        if ((enableContext1.equals("true")) && (enableContext2.equals("false")) &&
                (enableContext3.equals("false")) && (enableContext4.equals("false"))) {
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx1", true));

        } else if ((enableContext1.equals("false")) && (enableContext2.equals("true")) &&
                (enableContext3.equals("false")) && (enableContext4.equals("false"))) {
            // Same rule with context 2 as the only enabled one.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx2", true));

        } else if ((enableContext1.equals("false")) && (enableContext2.equals("false")) &&
                (enableContext3.equals("true")) && (enableContext4.equals("false"))) {
            // Same rule with context 3 as the only enabled one.
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableCtx3", true));

        } else if ((enableContext1.equals("false")) && (enableContext2.equals("false")) &&
                (enableContext3.equals("false")) && (enableContext4.equals("true"))) {
            // Same rule for context 4. With no context enabled, no branch matches and nothing is
            // locked.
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
        // Expects a non-null value; only the exact text true shows the group, and anything else
        // hides it.
        String value = kh.cKeyValueFromTs("enableCtx1");
        // Shown path: every context 1 control is made visible first, then the sub-rules at the end
        // hide the parts whose own flags are off. Without those calls, the computation and CVD
        // controls would stay visible even with their features off.
        if (value.equals("true")) {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx1", true));
            // The context-scan box is made visible here, but whether it can be clicked comes from
            // the auto-scan rule.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableContextScanCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableDoubleSampleCtx1", true));
            // The SSI box is shown unconditionally; its clickable state is set by the stop-scan
            // call further down.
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
            // useCVDFeaturesCtx1 itself is always shown with the context; only the six controls
            // under it depend on its value.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx1", true));

            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx1", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx1", true));
            // emptySpace3Ctx1 is not part of the CVD rule, so it stays visible whatever
            // useCVDFeaturesCtx1 holds.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx1", true));

            // Re-run here, so showing a context also refreshes the context locks;
            // handleOnChangeenableCtx1 already called it, so on that path it runs twice, with the
            // same result.
            enableAndDisableContextEnableCheckBox();
            // The SSI box becomes clickable only when auto scanning and this context's scan are
            // both exactly true.
            enableAndDisableStopScanInterruptForContext1();
            // The SOI box follows enableContinuousOperationCtx1.
            enableAndDisableStopInterruptForContext1();
            // Runs before the CVD rule. The two touch disjoint controls, so swapping them would
            // not change the result.
            viewAndHideComputationFeatureContext1();
            viewAndHideCVDFeaturesForContext1();
        } else {
            // Hidden path: all 34 controls are hidden and no sub-rule runs, so the SSI and SOI
            // boxes keep the disabled state last sent until the context is shown again.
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
            // The computation checkbox is hidden too, and so are its dependants, whatever their
            // own flag holds.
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

    /**
     * View and hide controls depending on the computation features for context 1
     */
    private void viewAndHideComputationFeatureContext1(){
        // Only the exact text true shows the nine computation controls.
        String enable = kh.cKeyValueFromTs("useComputationFeatureCtx1");
        
        // The true path shows all nine and then passes repeat threshold, accumulator and cutoff to
        // the mode rule, which may hide some of them again; the mode rule has to run last to get
        // the final say.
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
            // Example: mode LOW_PASS_FILTER_MODE lower-cases to low_pass_filter_mode, so
            // accumulatorCtx1 is hidden again right after being shown, while repeat and cutoff
            // stay visible.
            viewAndHideBasedOnOperatingModeForContext1();
            
        }
        else{
            // The false path hides all nine and skips the mode rule, whose own false branch would
            // hide three of these anyway.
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
        
        // Only the exact text true shows the six precharge, capacitor and guard-ring controls.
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
            // useCVDFeaturesCtx1 and emptySpace3Ctx1 are not in this list, so they keep the
            // visibility set by viewAndHideContext1.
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
        
        // Checked first because the three mode-dependent controls belong to the computation group.
        // The test is against false, so only the exact text false skips the mode switch.
        String computationFeatureEnable = kh.cKeyValueFromTs("useComputationFeatureCtx1");
        
        // Computation off: all three are hidden whatever the mode.
        if(computationFeatureEnable.equals("false")){ 
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", false)); 
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false)); 
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false)); 
            
        }
        else{
        
        // Expects a non-null mode value; lower-casing lets the case labels match whatever letter
        // case the option value uses.
        String operatingMode = kh.cKeyValueFromTs("operatingModeCtx1"); 
        
        // Table: repeat threshold is shown in every listed mode; the accumulator for accumulate,
        // average and burst average; the cutoff only for low pass filter.
        switch(operatingMode.toLowerCase()){
            
            // Example: BASIC_MODE leaves only the repeat threshold visible.
            case "basic_mode":   
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false)); 
                break;
          
            // Accumulate mode adds the accumulator and keeps the cutoff hidden.
            case "accumulate_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false)); 
                break;
              
            // Average mode uses the same visibility as accumulate mode.
            case "average_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false));
                break;
                
            // Burst average also matches accumulate mode.
            case "burst_average_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", false));
                break;
                
            // Low pass filter mode swaps the accumulator for the cutoff.
            case "low_pass_filter_mode":  
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx1", true)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx1", false)); 
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx1", true));
                break;
                
            // Any mode text without a case shows all three, so an unlisted mode hides nothing.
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
        // Both flags are read fresh, so a call from the auto-scan handler and one from the
        // context-scan handler give the same answer.
        String checkAutoChannelScanEnable = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String checkContextEnable = kh.cKeyValueFromTs("enableContextScanCtx1");
        
        // Example: scanning true with context scan false passes true and disables the box; with
        // both true, false is passed and the box can be clicked.
        if(checkAutoChannelScanEnable.equals("true") && checkContextEnable.equals("true")){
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
        
        // Reads the continuous-operation flag; only the exact text true enables the SOI box.
        String enable = kh.cKeyValueFromTs("enableContinuousOperationCtx1");
        
        // Example: true sends false (not disabled); false, or any other text, sends true and
        // disables the box.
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
    
        // Only the exact text true shows context 2; this mirrors viewAndHideContext1 for context
        // 2's keys.
        String isContextEnable = kh.cKeyValueFromTs("enableCtx2");
        
        // Shows all 34 controls first and then runs the sub-rules, which hide whatever their flags
        // turn off.
        if(isContextEnable.equals("true")){
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("labelCtx2", true));  
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("operatingModeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("positiveReferenceCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("negativeReferenceCtx2", true));
                
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("channelSelectCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionCountCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("acquisitionTimeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("previousSampleInputSelectCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableAccumulatorClearCtx2", true));
               
            // Visible here; the auto-scan rule decides whether the box can be clicked.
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
                
            // The CVD checkbox is always shown with the context; its six dependants are decided
            // below.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx2", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx2", true));
            // emptySpace3Ctx2 stays visible with the context, since the CVD rule does not touch
            // it.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx2", true));
               
            // Refreshes the context locks after context 2 appears; its handler already did the
            // same.
            enableAndDisableContextEnableCheckBox();
            // Enables context 2's SSI box only when auto scanning and context scan are both
            // exactly true.
            enableAndDisableStopScanInterruptForContext2();
            // Context 2's SOI box follows its continuous-operation flag.
            enableAndDisableStopInterruptForContext2();
            // The computation rule runs first; the CVD rule touches other controls, so their order
            // does not matter.
            viewAndHideComputationFeatureContext2();
            viewAndHideCVDFeaturesForContext2();
        }
        else{
            // Hidden path: all 34 controls go and no sub-rule runs, so SSI and SOI keep their last
            // disabled state.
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
                
            // The computation checkbox and all its dependants are hidden regardless of
            // useComputationFeatureCtx2.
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
        
        // Only the exact text true shows the nine computation controls of context 2.
        String enable = kh.cKeyValueFromTs("useComputationFeatureCtx2");
        
        // Shows all nine, then lets the mode table hide any of the three mode-dependent controls.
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
            // Must run after the nine are shown, or the accumulator and cutoff would stay visible
            // in modes that exclude them.
            viewAndHideBasedOnOperatingModeForContext2();
        }
        else{
            // Hides all nine; the mode table is skipped because it would only hide three of them
            // again.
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
        
        // Only the exact text true shows context 2's six CVD controls.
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
            // Hides the six; useCVDFeaturesCtx2 and emptySpace3Ctx2 stay as context 2's show/hide
            // left them.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx2", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx2", false)); 
        }
    }


    /**
     * Same table as context 1, applied to context 2's three mode-dependent controls; with
     * computation off they are all hidden.
     */
    private void viewAndHideBasedOnOperatingModeForContext2() {
        // Compared against false, so only the exact text false skips the mode switch.
        String useComputationFeature = kh.cKeyValueFromTs("useComputationFeatureCtx2");
        if (useComputationFeature.equals("false")) {
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", false));
        } else {
        	// Expects a non-null mode value; the lower-cased value is matched against the case
        	// labels.
        	String value = kh.cKeyValueFromTs("operatingModeCtx2");
        	// Example: ACCUMULATE_MODE shows repeat threshold and accumulator and hides the
        	// cutoff.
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
        	// Average mode shows the same controls as accumulate mode.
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
        	// Low pass filter shows the repeat threshold and cutoff and hides the accumulator.
        	case "low_pass_filter_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", false));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", true));
            	break;
        	// An unlisted mode shows all three.
        	default:
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx2", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx2", true));
        		break;
        	}
        }
    }
    
   
    
    /**
     * Enables context 2's SSI box only when auto scanning and context 2's scan are both exactly
     * true. The local enabelContinuesOperation is read from enableContextScanCtx2.
     */
    private void enableAndDisableStopScanInterruptForContext2() {
        String enabelAutoChannelScanning = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContextScanCtx2");
        // Example: scanning false and context scan true still disables the box, since both must be
        // true.
        if(enabelAutoChannelScanning.equals("true") && enabelContinuesOperation.equals("true")) {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx2", false));
        } else {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx2", true));
        }
        
    }
    
    /**
     * Enables context 2's SOI box only while continuous operation is exactly the text true.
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
     * Context 3 version of the context show/hide: 34 controls shown or hidden, with the sub-rules
     * only on the shown path.
     */
    private void viewAndHideContext3() {
        // Expects a non-null value; only the exact text true shows the group.
        String value = kh.cKeyValueFromTs("enableCtx3");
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
            
            // SSI is made visible here; its clickable state is set by the stop-scan call at the
            // end.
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

            // The CVD checkbox is always shown with context 3; only its six dependants vary.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx3", true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx3", true));

            // Stays visible with the context, outside the CVD rule's reach.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx3", true));

            // Refreshes the context locks, the same call handleOnChangeenableCtx3 already made.
            enableAndDisableContextEnableCheckBox();
            // Recomputes SSI for context 3 from both scan flags.
            enableAndDisableStopScanInterruptForContext3();
            enableAndDisableStopInterruptForContext3();
            // Narrows the computation controls that were just shown.
            viewAndHideComputationFeatureContext3();
            // Narrows the CVD controls that were just shown.
            viewAndHideCVDFeaturesForContext3();
        } else {
            // Hidden path: every control goes and the sub-rules are skipped, so disabled states
            // are left as last sent.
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
     * Only the exact text true shows the nine computation controls of context 3; when shown, the
     * mode table then narrows three of them.
     */
    private void viewAndHideComputationFeatureContext3() {
        String value = kh.cKeyValueFromTs("useComputationFeatureCtx3");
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
            // Runs after the nine are shown, so the mode table's hide commands are the last ones
            // the page receives for those three.
            viewAndHideBasedOnOperatingModeForContext3();
        } else {
            // Hides all nine without consulting the mode.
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
     * Only the exact text true shows context 3's six CVD controls.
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
            // Hides the six; useCVDFeaturesCtx3 and emptySpace3Ctx3 are left alone.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx3", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx3", false));
        }
    }

    /**
     * Mode table for context 3; with computation off, the three mode-dependent controls are
     * hidden.
     */
    private void viewAndHideBasedOnOperatingModeForContext3() {
        String useComputationFeature = kh.cKeyValueFromTs("useComputationFeatureCtx3");
        // Tested against false, so only the exact text false skips the switch.
        if (useComputationFeature.equals("false")) {
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", false));
        	jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", false));
        } else {
        	// Expects a non-null mode value.
        	String value = kh.cKeyValueFromTs("operatingModeCtx3");
        	// Example: BURST_AVERAGE_MODE shows repeat threshold and accumulator and hides the
        	// cutoff.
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
        	// Only low pass filter mode shows the cutoff among the listed modes.
        	case "low_pass_filter_mode":
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", false));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", true));
            	break;
        	// An unlisted mode shows all three controls.
        	default:
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx3", true));
        		jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx3", true));
        		break;
        	}
        }
    }
    
   
    
    /**
     * SSI for context 3 is enabled only when auto scanning and context 3's scan are both exactly
     * true; the local enabelContinuesOperation holds enableContextScanCtx3.
     */
    private void enableAndDisableStopScanInterruptForContext3() {
        String enabelAutoChannelScanning = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContextScanCtx3");
        // Example: both true passes false and the box can be clicked; anything else disables it.
        if(enabelAutoChannelScanning.equals("true") && enabelContinuesOperation.equals("true")) {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx3", false));
        } else {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx3", true));
        }
        
    }
    
    /**
     * SOI for context 3 is enabled only while continuous operation is exactly the text true.
     */
    private void enableAndDisableStopInterruptForContext3() {
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContinuousOperationCtx3");
        if(enabelContinuesOperation.equals("true")) {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx3", false));
        } else {
        	jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopOnInterruptSOICtx3", true));
        }
    }

    /**
     * Context 4 version of the context show/hide: 34 controls, with sub-rules only when the
     * context is shown.
     */
    private void viewAndHideContext4()
    {
        // Expects a non-null value; only the exact text true shows context 4.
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
            // SSI is made visible; its clickable state is recomputed by the stop-scan call below.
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
            // The CVD checkbox is always shown with context 4.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("useCVDFeaturesCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx4",true));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx4",true));
            // Stays visible with the context, since the CVD rule does not include it.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("emptySpace3Ctx4",true));

            // Refreshes the context locks; handleOnChangeenableCtx4 already called this.
            enableAndDisableContextEnableCheckBox();
            // SSI clickability for context 4 from both scan flags.
            enableAndDisableStopScanInterruptForContext4();
            enableAndDisableStopInterruptForContext4();
            // Hides any computation controls whose feature is off, and applies the mode table when
            // it is on.
            viewAndHideComputationFeatureContext4();
            // Hides the CVD controls when useCVDFeaturesCtx4 is not exactly true.
            viewAndHideCVDFeaturesForContext4();

        }
        else{
            // Hidden path: all 34 controls go, and no sub-rule runs.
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
     * Only the exact text true shows the nine computation controls of context 4; the mode table
     * then decides three of them.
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

            // Runs after the show commands, so for modes that exclude them the accumulator or
            // cutoff ends up hidden.
            viewAndHideBasedOnOperatingModeForContext4();

        }
        else{
            // Hides all nine; the mode table is not consulted.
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
     * Only the exact text true shows the six CVD controls of context 4.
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
            // Hides the six; useCVDFeaturesCtx4 and emptySpace3Ctx4 keep their state.
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeCountCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargeTimeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("prechargePolarityCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableInvertedPrechargeCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("additionalSampleCapacitorCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("guardRingPolaritySelectionCtx4",false));
        }
    }

    /**
     * Mode table for context 4; with computation off, the three mode-dependent controls are
     * hidden.
     */
    private void viewAndHideBasedOnOperatingModeForContext4(){

        String useComputationFeature = kh.cKeyValueFromTs("useComputationFeatureCtx4");
        // Compared against false, so only the exact text false skips the switch.
        if(useComputationFeature.equals("false")){
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4",false));
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4",false));
        }else {
            // Expects a non-null mode value.
            String value = kh.cKeyValueFromTs("operatingModeCtx4");

            // Case labels in parentheses are still constant expressions, so they match exactly
            // like the unparenthesized labels of the other contexts.
            switch (value.toLowerCase()) {

                // Example: Basic_Mode lower-cases to basic_mode and leaves only the repeat
                // threshold visible.
                case ("basic_mode"):
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", false));
                    break;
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
                // Low pass filter mode shows the cutoff and hides the accumulator.
                case ("low_pass_filter_mode"):
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", true));
                    break;
                // The default is the last label, so leaving out a break changes nothing; an
                // unlisted mode shows all three.
                default:
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("repeatThresholdCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("accumulatorCtx4", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("cutOffFrequencyOfLpfCtx4", true));


            }
        }
    }

    /**
     * SSI for context 4 is enabled only when auto scanning and context 4's scan are both exactly
     * true; the local enabelContinuesOperation holds enableContextScanCtx4.
     */
    private void enableAndDisableStopScanInterruptForContext4(){
        String enabelAutoChannelScanning = kh.cKeyValueFromTs("enableAutoChannelScanning");
        String enabelContinuesOperation = kh.cKeyValueFromTs("enableContextScanCtx4");
        // The operands are in the opposite order to contexts 1 to 3, but both are plain
        // comparisons without side effects, so the outcome is the same.
        if(enabelContinuesOperation.equals("true") && enabelAutoChannelScanning.equals("true")){
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx4", false));
        }
        else{
            jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("enableStopScanOnInterruptSSICtx4", true));

        }
    }

    /**
     * SOI for context 4 is enabled only while continuous operation is exactly the text true; any
     * other value disables it.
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
