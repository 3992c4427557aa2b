package com.microchip.mcc.mcu8.modules.adc3.view;

import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.web.WebView;

/**
 * Hosts the ADC3 settings page in a WebView and keeps it in step with the token store. Values go
 * to the page through jjBridge, and edits come back from it through the same bridge. Every change
 * handler stays silent until the page reports it is ready.
 */
public final class ADC3Viewer extends BasePeripheralViewer {

    //this variable makes sure the ui is completely ready
    private boolean uiReadyFordata = false;

    //webview for view.html
    @FXML
    public WebView webview;

    //java js bridge
    private JavaJsBridge jjBridge = new JavaJsBridge();

    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();

    private KeyHelper kh;

    @Override
    protected void initialiseView() {
        webview.setContextMenuEnabled(false);// disable right click of view
        jjBridge.setWebEngine(webview.getEngine());
        URL viewURL = getClass().getResource("jsview/view.html");

        // The callback is registered before renderUI so that the page's ready signal and its first
        // edits cannot arrive before anything is listening.
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
            @Override
            public void onUIReady() {
                // The flag is set before the initial push so that any change handler reached from
                // it is not skipped by its readiness guard. Changes made before this point were
                // dropped by those guards, so this push is what brings the page up to date.
                uiReadyFordata = true;

                //populate the initial data to the viewer
                populateInitialData();
                updateAllDisplayControlOptionsForCompleteUI();

            }

            // The data must be a String holding JSON with "key" and "value" fields. Any other type
            // fails the cast with a ClassCastException. The pair is written straight into the
            // token store under the key the page supplied.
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
        jjBridge.renderUI(viewURL);
    }

    /**
     * Maps a UI combobox key to the option list of one register field. The four contexts share
     * field names and differ only in the CTXn_ register prefix, so "channelSelectCtx2" reads
     * CTX2_ADPCH/ADCHS. An unknown key returns an empty map. LinkedHashMap keeps the options in
     * the order they were added, which is the order the combobox shows them in.
     */
    private Map<String, String> getOptionValueMap(String cKey) {
        Map<String, String> dataMap = new LinkedHashMap<>();//every combobox's data

        // Switching on a String throws NullPointerException when cKey is null, so callers always
        // pass a literal key.
        switch (cKey) {
            case "clockSourceSelection": {
                dataMap.putAll(kh.getSettingOptionMap("ADCON0", "ADCS"));
                break;
            }

            case "clockDivider": {
                dataMap.putAll(kh.getSettingOptionMap("ADCLK", "ADCCS"));
                break;
            }

            case "resultAlignment": {
                dataMap.putAll(kh.getSettingOptionMap("ADCON0", "ADFM"));
                break;
            }

            case "autoConversionTrigger": {
                dataMap.putAll(kh.getSettingOptionMap("ADACT", "ADACT"));
                break;
            }

            /*Context 1*/
            case "operatingModeCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON2", "ADMD"));
                break;
            }

            case "positiveReferenceCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADREF", "ADPREF"));
                break;
            }

            case "negativeReferenceCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADREF", "ADNREF"));
                break;
            }

            case "channelSelectCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADPCH", "ADCHS"));
                break;
            }

            case "previousSampleInputSelectCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON2", "ADPSIS"));
                break;
            }

            case "errorCalculationModeCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON3", "ADCALC"));
                break;
            }

            case "thresholdInterruptModeCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON3", "ADTMD"));
                break;
            }

            case "prechargePolarityCtx1": {
                dataMap.putAll(kh.getSettingOptionMap("CTX1_ADCON1", "ADPPOL"));
                break;
            }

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

        return dataMap;
    }

    /**
     * Each handler fires when its token changes. It re-reads the current value from the store
     * rather than from the key argument. Checkbox, combobox, text and range values each use their
     * own JSON converter.
     */
    @MCCOnChangeFunction(custom = "enableAdc")
    public void handleOnChangeenableAdc(ITokenKey key) {
        if (uiReadyFordata) {
            // Boolean.valueOf is true only for "true" in any letter case. A missing value or any
            // other text shows the box unchecked.
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAdc", Boolean.valueOf(kh.cKeyValueFromTs("enableAdc"))));
        }
    }

    @MCCOnChangeFunction(custom = "clockSourceSelection")
    public void handleOnChangeclockSourceSelection(ITokenKey key) {
        if (uiReadyFordata) {
            // The option list is sent again together with the selected value, so the combobox is
            // rebuilt each time the token changes.
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockSourceSelection", getOptionValueMap("clockSourceSelection"), kh.cKeyValueFromTs("clockSourceSelection")));

            //show or hide the clock divider depending on the clock source
            viewAndHideClockDivider();
        }
    }

    @MCCOnChangeFunction(custom = "clockDivider")
    public void handleOnChangeclockDivider(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockDivider", getOptionValueMap("clockDivider"), kh.cKeyValueFromTs("clockDivider")));
        }
    }

    @MCCOnChangeFunction(custom = "adcInputClockFreq")
    public void handleOnChangeadcInputClockFreq(ITokenKey key) {
        if (uiReadyFordata) {
            // An empty third argument passes no validation pattern, unlike the label fields, which
            // pass a regex in the same position.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("adcInputClockFreq", kh.cKeyValueFromTs("adcInputClockFreq"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "oneTad")
    public void handleOnChangeoneTad(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("oneTad", kh.cKeyValueFromTs("oneTad"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "samplingFrequency")
    public void handleOnChangesamplingFrequency(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("samplingFrequency", kh.cKeyValueFromTs("samplingFrequency"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "conversionTime")
    public void handleOnChangeconversionTime(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("conversionTime", kh.cKeyValueFromTs("conversionTime"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "resultAlignment")
    public void handleOnChangeresultAlignment(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("resultAlignment", getOptionValueMap("resultAlignment"), kh.cKeyValueFromTs("resultAlignment")));
        }
    }

    @MCCOnChangeFunction(custom = "autoConversionTrigger")
    public void handleOnChangeautoConversionTrigger(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("autoConversionTrigger", getOptionValueMap("autoConversionTrigger"), kh.cKeyValueFromTs("autoConversionTrigger")));
        }
    }

    @MCCOnChangeFunction(custom = "enableChargePump")
    public void handleOnChangeenableChargePump(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableChargePump", Boolean.valueOf(kh.cKeyValueFromTs("enableChargePump"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableAutoChannelScanning")
    public void handleOnChangeenableAutoChannelScanning(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAutoChannelScanning", Boolean.valueOf(kh.cKeyValueFromTs("enableAutoChannelScanning"))));

            // Auto channel scanning feeds the stop-scan interrupt of the whole module and of every
            // context. The shared control is refreshed first, then each of the four contexts.
            enableAndDisableStopScanInterruptForAllContext();

            //all context channel scan interrupt should reflect if any changes at this options
            enableAndDisableStopScanInterruptForContext1();
            enableAndDisableStopScanInterruptForContext2();
            enableAndDisableStopScanInterruptForContext3();
            enableAndDisableStopScanInterruptForContext4();
        }
    }

    @MCCOnChangeFunction(custom = "enableAdcInterrupt")
    public void handleOnChangeenableAdcInterrupt(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAdcInterrupt", Boolean.valueOf(kh.cKeyValueFromTs("enableAdcInterrupt"))));
        }
    }

    //Context 1 all options
    @MCCOnChangeFunction(custom = "enableCtx1")
    public void handleOnChangeenableCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableCtx1"))));
            //it should be able to enable/disable
            enableAndDisableContextEnableCheckBox();
            viewAndHideContext1();
        }
    }

    @MCCOnChangeFunction(custom = "labelCtx1")
    public void handleOnChangelabelCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // A label must start with at least two letters, followed by up to 20 letters, digits
            // or underscores. For example, "AN0" passes, while "A0" and "_x" fail. Because the
            // leading letter run is unbounded, the total length has no upper limit.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("labelCtx1", kh.cKeyValueFromTs("labelCtx1"), "^[a-zA-Z]{2,}[a-zA-Z_0-9]{0,20}$"));
        }
    }

    @MCCOnChangeFunction(custom = "operatingModeCtx1")
    public void handleOnChangeoperatingModeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("operatingModeCtx1", getOptionValueMap("operatingModeCtx1"), kh.cKeyValueFromTs("operatingModeCtx1")));
            // Changing the operating mode may show or hide other context 1 controls, so visibility
            // is recomputed after the new mode is sent.
            viewAndHideBasedOnOperatingModeForContext1();
        }
    }

    @MCCOnChangeFunction(custom = "positiveReferenceCtx1")
    public void handleOnChangepositiveReferenceCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("positiveReferenceCtx1", getOptionValueMap("positiveReferenceCtx1"), kh.cKeyValueFromTs("positiveReferenceCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "negativeReferenceCtx1")
    public void handleOnChangenegativeReferenceCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("negativeReferenceCtx1", getOptionValueMap("negativeReferenceCtx1"), kh.cKeyValueFromTs("negativeReferenceCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "channelSelectCtx1")
    public void handleOnChangechannelSelectCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("channelSelectCtx1", getOptionValueMap("channelSelectCtx1"), kh.cKeyValueFromTs("channelSelectCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionCountCtx1")
    public void handleOnChangeacquisitionCountCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // The bounds are passed as strings. 0 to 8191 is the range of an unsigned 13-bit count
            // (2^13 - 1 = 8191).
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("acquisitionCountCtx1", kh.cKeyValueFromTs("acquisitionCountCtx1"), "0", "8191"));
        }
    }

    @MCCOnChangeFunction(custom = "acquisitionTimeCtx1")
    public void handleOnChangeacquisitionTimeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("acquisitionTimeCtx1", kh.cKeyValueFromTs("acquisitionTimeCtx1"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "previousSampleInputSelectCtx1")
    public void handleOnChangepreviousSampleInputSelectCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("previousSampleInputSelectCtx1", getOptionValueMap("previousSampleInputSelectCtx1"), kh.cKeyValueFromTs("previousSampleInputSelectCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "enableAccumulatorClearCtx1")
    public void handleOnChangeenableAccumulatorClearCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableAccumulatorClearCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableAccumulatorClearCtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContextScanCtx1")
    public void handleOnChangeenableContextScanCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContextScanCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableContextScanCtx1"))));

            // Only context 1's stop-scan interrupt is refreshed here. A change to the module-wide
            // scanning option refreshes all four contexts instead.
            enableAndDisableStopScanInterruptForContext1();
        }
    }

    @MCCOnChangeFunction(custom = "enableDoubleSampleCtx1")
    public void handleOnChangeenableDoubleSampleCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableDoubleSampleCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableDoubleSampleCtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableStopScanOnInterruptSSICtx1")
    public void handleOnChangeenableStopScanOnInterruptSSICtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopScanOnInterruptSSICtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableStopScanOnInterruptSSICtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableContinuousOperationCtx1")
    public void handleOnChangeenableContinuousOperationCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableContinuousOperationCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableContinuousOperationCtx1"))));
            // Continuous operation decides whether context 1's stop-on-interrupt control is
            // available, so that control is refreshed after the checkbox.
            enableAndDisableStopInterruptForContext1();
        }
    }

    @MCCOnChangeFunction(custom = "enableStopOnInterruptSOICtx1")
    public void handleOnChangeenableStopOnInterruptSOICtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableStopOnInterruptSOICtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableStopOnInterruptSOICtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "enableThreshouldInterruptCtx1")
    public void handleOnChangeenableThreshouldInterruptCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableThreshouldInterruptCtx1", Boolean.valueOf(kh.cKeyValueFromTs("enableThreshouldInterruptCtx1"))));
        }
    }

    @MCCOnChangeFunction(custom = "emptySpace1Ctx1")
    public void handleOnChangeemptySpace1Ctx1(ITokenKey key) {
        if (uiReadyFordata) {
            // This is a text field sent with no pattern. It is handled the same way as the derived
            // clock and timing values.
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("emptySpace1Ctx1", kh.cKeyValueFromTs("emptySpace1Ctx1"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "useComputationFeatureCtx1")
    public void handleOnChangeuseComputationFeatureCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("useComputationFeatureCtx1", Boolean.valueOf(kh.cKeyValueFromTs("useComputationFeatureCtx1"))));
            // Turning the computation feature on or off shows or hides the computation controls of
            // context 1 only.
            viewAndHideComputationFeatureContext1();
        }
    }

    @MCCOnChangeFunction(custom = "errorCalculationModeCtx1")
    public void handleOnChangeerrorCalculationModeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("errorCalculationModeCtx1", getOptionValueMap("errorCalculationModeCtx1"), kh.cKeyValueFromTs("errorCalculationModeCtx1")));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdSetpointCtx1")
    public void handleOnChangethresholdSetpointCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            // The bounds -32768 to 32767 are the range of a signed 16-bit value. Like the
            // acquisition count, they are passed as strings for the page to enforce.
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("thresholdSetpointCtx1", kh.cKeyValueFromTs("thresholdSetpointCtx1"), "-32768", "32767"));
        }
    }

    @MCCOnChangeFunction(custom = "thresholdInterruptModeCtx1")
    public void handleOnChangethresholdInterruptModeCtx1(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("thresholdInterruptModeCtx1", getOptionValueMap("thresholdInterruptModeCtx1"), kh.cKeyValueFromTs("thresholdInterruptModeCtx1")));
        }
    }

}
