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

/**
Viewer of the ADC3 module; holds the event handlers that pass UI data back to Java.
*/
public final class ADC3Viewer extends BasePeripheralViewer {

    /**
     * One bridge per viewer instance, created with the viewer.
     */
    private JavaJsBridge           jjBridge           = new JavaJsBridge();
    /**
     * One data adapter per viewer instance, created with the viewer.
     */
    private JavaJsDataAdapter      jjAdapter          = new JavaJsDataAdapter();

    // Main UI page of this module, relative to the viewer's resources
    private final String           VIEW_URL           = "jsview/view.html";

    /**
     * This stays null until populateInitialData runs, which also replaces it on every call.
     */
    private KeyHelper kh;

    /**
     * This starts false on every new viewer.
     */
    private boolean uiReadyFordata = false;

    /**
     * This is resolved against this class's own package and read once, when the class is
     * initialised. If the file is not on that path the value is null, and the loader built from it
     * has no location, so loading it fails.
     */
    private static final URL FXML_URL = ADC3Viewer.class.getResource("ADC3View.fxml");

    /**
     * This is the factory the framework calls for this viewer. Each call builds a fresh
     * FXMLLoader, so viewers never share a loader or its controller state. The given class loader
     * is passed through to BaseViewer.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        // Only the FXML location and the class loader reach the shared factory.
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    /**
     * FXMLLoader fills this field from the FXML element whose fx:id matches the field name, so
     * renaming either side breaks the injection. The field is null until loading finishes, which
     * means it cannot be used from the constructor.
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
     * This is shorthand for the module's controller, typed as ADC3Controller.
     */
    private ADC3Controller controller() {
        // The cast throws ClassCastException when the module holds a controller of another type. A
        // null controller passes the cast and comes back as null, so callers that need the
        // controller must not assume it is present.
        return (ADC3Controller) getModule().getController();
    }

    /**
     * this method should be used to set initial values for UI data, which can
     * be populated directly from the module configuration.
     */
    private void populateInitialData() {
        // A new helper replaces any earlier one on each call, so a module set on a previous helper
        // is dropped. The module is attached here, before the long run of initial-value calls
        // below. Those calls feed each handler, in a fixed order, the key the token manager maps
        // to a name: global ADC settings first, then contexts 1 to 4, then clock values and
        // interrupt priorities last.
        kh = new KeyHelper(getTokenManager());
        // The peripheral type is tested first, so a module that passes both tests takes this
        // branch. A module that is neither type leaves the helper without a module from this
        // method, and the handlers below still run.
        if(getModule() instanceof APeripheralModule) {
            // The cast fixes which setModule overload is bound at compile time. Without it,
            // neither overload would accept the declared return type of getModule().
            kh.setModule((APeripheralModule)getModule());
        }
        else if (getModule() instanceof ManagerModule) {
            // This mirrors the branch above for the manager type, again relying on the cast to
            // pick the overload.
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

}
