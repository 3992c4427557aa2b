/*
 * Keeps an HTML settings page for the MSSP peripheral, hosted in a JavaFX WebView, in step with
 * the token store in both directions. initialiseView loads the page through a JavaJsBridge. When
 * the page reports ready, onUIReady sets uiReadyFordata, and populateInitialData builds the
 * KeyHelper kh and calls every handleOnChange method at least once. Each handler is tagged with
 * @MCCOnChangeFunction for one custom key; it reads values through kh, encodes them with
 * JavaJsDataAdapter and sends them to the page. Edits from the page come back through
 * onDataReceived into MSSPController. Protocol and mode handlers run updateMsspGui, which picks
 * one of four SPI or I2C, master or slave layouts.
 */
package com.microchip.mcc.mcu8.modules.mssp.view;

import com.microchip.mcc.core.annotation.MCCOnChangeFunction;
import com.microchip.mcc.core.module.APeripheralModule;
import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.module.ManagerModule;
import com.microchip.mcc.core.moduleViewer.BasePeripheralViewer;
import com.microchip.mcc.core.moduleViewer.BaseViewer;
import com.microchip.mcc.core.moduleViewer.IModuleViewer;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsBridge;
import com.microchip.mcc.mcu8.common.ui.jsbridge.JavaJsDataAdapter;
import com.microchip.mcc.mcu8.modules.mssp.MSSPController;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

/**
 * All handlers share this field state: jjBridge carries messages both ways, jjAdapter builds and
 * parses their JSON, and kh stays null until populateInitialData runs.
 */
public final class MSSPViewer extends BasePeripheralViewer {

    /**
     * One bridge per viewer: renderUI and every sendDataToJs call go through it, so messages leave
     * in the order the handlers make these calls.
     */
    private JavaJsBridge jjBridge = new JavaJsBridge();
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();

    /**
     * Resolved in initialiseView by getClass().getResource, which treats this path as relative to
     * this class's package.
     */
    private final String VIEW_URL = "jsview/view.html";
    private KeyHelper kh;

    /**
     * Every handler reads this gate first. It is false until the page calls onUIReady, and nothing
     * in the class sets it back. Token changes that arrive earlier are dropped, but the page still
     * gets their values because populateInitialData resends all keys once the flag becomes true.
     */
    private boolean uiReadyFordata = false;

    /**
     * Resolved once, when the class is loaded, relative to this class's package; createViewer
     * builds its FXMLLoader from it.
     */
    private final static URL FXML_URL = MSSPViewer.class.getResource("MSSPView.fxml");

    /**
     * Filled in by the FXML loader; initialiseView dereferences it, so it must be injected before
     * that method runs.
     */
    @FXML
    public WebView webview;

    /**
     * Builds a new FXMLLoader for MSSPView.fxml and hands it, with the given class loader, to
     * BaseViewer.createViewer.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    /**
     * Empty FXML hook; all view setup happens in initialiseView instead.
     */
    @FXML
    public void initialize() {
    }

    /**
     * Casts the module's controller, so a module whose controller is not an MSSPController makes
     * this throw ClassCastException.
     */
    private MSSPController controller() {
        return (MSSPController) getModule().getController();
    }

    /**
     * Runs each time onUIReady fires. It builds a fresh KeyHelper over the token manager, points
     * it at the module, and then pushes every custom key to the page by calling that key's handler
     * directly with the key looked up by name.
     */
    private void populateInitialData() {

        kh = new KeyHelper(getTokenManager());

        // set the module on the key helper based on the component type
        if (getModule() instanceof APeripheralModule) {
            kh.setModule((APeripheralModule) getModule());
        } else if (getModule() instanceof ManagerModule) {
            // A module that is neither an APeripheralModule nor a ManagerModule leaves kh without
            // a module set.
            kh.setModule((ManagerModule) getModule());
        }

        // Must come after kh is built, since every handler reads through kh. uiReadyFordata is
        // already true on this path, so none of these calls return at their guard.
        handleOnChangecomponentName(getTokenManager().getCustomKeyForName("componentName"));

        handleOnChangeisInterruptDriven(getTokenManager().getCustomKeyForName("isInterruptDriven"));

        //MSSP settings
        handleOnChangeserialProtocolType(getTokenManager().getCustomKeyForName("serialProtocolType"));

        handleOnChangei2cMode(getTokenManager().getCustomKeyForName("i2cMode"));

        handleOnChangespiMode(getTokenManager().getCustomKeyForName("spiMode"));

        handleOnChangemsspMode(getTokenManager().getCustomKeyForName("msspMode"));

        handleOnChangei2cClockFreq(getTokenManager().getCustomKeyForName("i2cClockFreq"));

        handleOnChangeActI2cClkSpeed(getTokenManager().getCustomKeyForName("ActI2cClkSpeed"));

        handleOnChangei2cSlaveAddr(getTokenManager().getCustomKeyForName("i2cSlaveAddr"));

        handleOnChangei2cMaskAddr(getTokenManager().getCustomKeyForName("i2cMaskAddr"));

        handleOnChangespiComMode(getTokenManager().getCustomKeyForName("spiComMode"));

        handleOnChangeinputDataSampled(getTokenManager().getCustomKeyForName("inputDataSampled"));

        handleOnChangesmBusInputEnable(getTokenManager().getCustomKeyForName("smBusInputEnable"));

        handleOnChangeclockStretchEnable(getTokenManager().getCustomKeyForName("clockStretchEnable"));

        handleOnChangesdaholdTime(getTokenManager().getCustomKeyForName("sdaholdTime"));

        handleOnChangeslewRateControl(getTokenManager().getCustomKeyForName("slewRateControl"));

        handleOnChangespiInputSampleFilter(getTokenManager().getCustomKeyForName("spiInputSampleFilter"));

        // Runs after serialProtocolType, i2cMode and spiMode. For SPI, the spiClockFreq show or
        // hide message it sends therefore comes after the hide from updateMsspGui; moving this
        // call earlier would make that hide the last message.
        handleOnChangeclockSourceSelection(getTokenManager().getCustomKeyForName("clockSourceSelection"));

        handleOnChangeenableSlaveSelect(getTokenManager().getCustomKeyForName("enableSlaveSelect"));

        handleOnChangeclockSourceSectionFilter(getTokenManager().getCustomKeyForName("clockSourceSectionFilter"));

        handleOnChangeActSpiClkSpeed(getTokenManager().getCustomKeyForName("ActSpiClkSpeed"));

        handleOnChangespiClockFreq(getTokenManager().getCustomKeyForName("spiClockFreq"));

        handleOnChangefoscClockValue(getTokenManager().getCustomKeyForName("foscClockValue"));

        handleOnChangeenableInterrupt(getTokenManager().getCustomKeyForName("enableInterrupt"));

        handleOnChangegeneralCallEnable(getTokenManager().getCustomKeyForName("generalCallEnable"));

        handleOnChangeenableI2cInterrupt(getTokenManager().getCustomKeyForName("enableI2cInterrupt"));

        handleOnChangeenableSpiInterrupt(getTokenManager().getCustomKeyForName("enableSpiInterrupt"));

        handleOnChangespiSckPinDirection(getTokenManager().getCustomKeyForName("spiSckPinDirection"));

        handleOnChangemsspVersion(getTokenManager().getCustomKeyForName("msspVersion"));

        // The MIN and MAX handlers also resend the i2cClockFreq and spiClockFreq ranges, so each
        // range is sent several times during this pass.
        handleOnChangei2cClockFreq_MIN(getTokenManager().getCustomKeyForName("i2cClockFreq_MIN"));

        handleOnChangei2cClockFreq_MAX(getTokenManager().getCustomKeyForName("i2cClockFreq_MAX"));

        handleOnChangespiClockFreq_MIN(getTokenManager().getCustomKeyForName("spiClockFreq_MIN"));

        handleOnChangespiClockFreq_MAX(getTokenManager().getCustomKeyForName("spiClockFreq_MAX"));

        handleOnChangeadvancedSettings(getTokenManager().getCustomKeyForName("advancedSettings"));

    }

    /**
     * Disables the WebView context menu, attaches the bridge to the page engine and registers the
     * callback before calling renderUI, so the callback is already in place when the page can
     * report ready.
     */
    @Override
    protected void initialiseView() {

        webview.setContextMenuEnabled(false);

        jjBridge.setWebEngine(webview.getEngine());

        // getResource returns null if view.html is not found beside this class.
        URL viewURL = getClass().getResource(VIEW_URL);

        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {

            @Override
            public void onUIReady() {

                // The flag must be set before populateInitialData; otherwise every handler it
                // calls would return at its guard and the page would get no values.
                uiReadyFordata = true;
                populateInitialData();
            }

            @Override
            public void onDataReceived(Object data) {

                // data must be a String holding JSON with key and value fields; any other type
                // makes this cast throw ClassCastException.
                String key = jjAdapter.extractDataFromJSON("key", (String) data);
                String value = jjAdapter.extractDataFromJSON("value", (String) data);

                // This is the only path in the class that writes to tokens; the handlers carry
                // values the other way, from tokens to the page.
                controller().updateTokenStore(key, value);

            }
        });

        jjBridge.renderUI(viewURL);
    }

    /**
     * Builds the option list for a combo key. Protocol, mode and SPI-mode keys get fixed maps.
     * Register-backed keys get a map from kh.getSettingOptionMap for a register and field,
     * filtered by another token's value. Keys with no case here, such as msspMode, get an empty
     * map.
     */
    private Map<String, String> getOptionValueMap(String cKey) {

        // LinkedHashMap keeps insertion order, so options iterate in the order they are put, for
        // example SPI Mode 0 through SPI Mode 3.
        Map<String, String> dataMap = new LinkedHashMap<String, String>();

        switch (cKey) {

            case "clockSourceSelection":

                // Example: if clockSourceSectionFilter is empty, the SSPCON1/SSPM options are
                // filtered with SPI Master; otherwise the stored filter text is used. The token is
                // read twice, and a null result would throw at isEmpty.
                dataMap.putAll(kh.getSettingOptionMap("SSPCON1", "SSPM", (kh.cKeyValueFromTs("clockSourceSectionFilter").isEmpty()) ? "SPI Master" : kh.cKeyValueFromTs("clockSourceSectionFilter")));

                break;

            case "inputDataSampled":

                // Same fallback as above: an empty spiInputSampleFilter becomes SPI before the
                // SSPSTAT/SMP options are filtered.
                dataMap.putAll(kh.getSettingOptionMap("SSPSTAT", "SMP", (kh.cKeyValueFromTs("spiInputSampleFilter").isEmpty()) ? "SPI" : kh.cKeyValueFromTs("spiInputSampleFilter")));

                break;

            case "slewRateControl":

                dataMap.putAll(kh.getSettingOptionMap("SSPSTAT", "SMP", (kh.cKeyValueFromTs("spiInputSampleFilter").isEmpty()) ? "SPI" : kh.cKeyValueFromTs("spiInputSampleFilter")));

                break;

            case "serialProtocolType":

                // updateMsspGui switches on these same two strings, so a stored protocol outside
                // them selects no layout.
                dataMap.put("SPI", "SPI");
                dataMap.put("I2C", "I2C");

                break;

            case "i2cMode":

                // Master and Slave match the inner cases updateMsspGui switches on for the chosen
                // protocol.
                dataMap.put("Master", "Master");
                dataMap.put("Slave", "Slave");

                break;

            case "spiMode":

                dataMap.put("Master", "Master");
                dataMap.put("Slave", "Slave");

                break;

            case "spiComMode":

                dataMap.put("SPI Mode 0", "SPI Mode 0");
                dataMap.put("SPI Mode 1", "SPI Mode 1");
                dataMap.put("SPI Mode 2", "SPI Mode 2");
                dataMap.put("SPI Mode 3", "SPI Mode 3");

                break;

            case "sdaholdTime":

                // The SDAHT options also use spiInputSampleFilter as their filter, which is why
                // handleOnChangespiInputSampleFilter rebuilds this combo.
                dataMap.putAll(kh.getSettingOptionMap("SSPCON3", "SDAHT", (kh.cKeyValueFromTs("spiInputSampleFilter").isEmpty()) ? "SPI" : kh.cKeyValueFromTs("spiInputSampleFilter")));

                break;
        }

        return dataMap;
    }

    /**
     * Sends the name as text and then hides its control; updateMsspGui hides componentName again
     * after every protocol or mode change.
     */
    @MCCOnChangeFunction(custom = "componentName")
    public void handleOnChangecomponentName(ITokenKey key) {

        // The same guard opens every handler. Before onUIReady, kh is still null, so returning
        // here also keeps the kh reads below from throwing NullPointerException.
        if (uiReadyFordata == false) {
            return;
        }

        jjBridge.sendDataToJs(jjAdapter.convTextToJSON("componentName", kh.cKeyValueFromTs("componentName"), ""));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("componentName", false));

    }

    @MCCOnChangeFunction(custom = "isInterruptDriven")
    public void handleOnChangeisInterruptDriven(ITokenKey key) {

        if (uiReadyFordata == false) {
            return;
        }
        // Boolean.valueOf gives true only for the text true, in any letter case; any other value,
        // including an empty string, gives false.
        jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isInterruptDriven", Boolean.valueOf(kh.cKeyValueFromTs("isInterruptDriven"))));
    }

    @MCCOnChangeFunction(custom = "serialProtocolType")
    public void handleOnChangeserialProtocolType(ITokenKey key) {

        if (uiReadyFordata == false) {
            return;
        }
        // The combo message carries the full option map plus the current value. updateMsspGui then
        // resets control visibility for the chosen protocol.
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("serialProtocolType", getOptionValueMap("serialProtocolType"), kh.cKeyValueFromTs("serialProtocolType")));

        updateMsspGui();
    }

    @MCCOnChangeFunction(custom = "i2cMode")
    public void handleOnChangei2cMode(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("i2cMode", getOptionValueMap("i2cMode"), kh.cKeyValueFromTs("i2cMode")));

        // Mode changes also rerun updateMsspGui, because the visible controls depend on both the
        // protocol and the mode.
        updateMsspGui();
    }

    @MCCOnChangeFunction(custom = "spiMode")
    public void handleOnChangespiMode(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("spiMode", getOptionValueMap("spiMode"), kh.cKeyValueFromTs("spiMode")));

        updateMsspGui();
    }

    @MCCOnChangeFunction(custom = "msspMode")
    public void handleOnChangemsspMode(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("msspMode", getOptionValueMap("msspMode"), kh.cKeyValueFromTs("msspMode")));
    }

    @MCCOnChangeFunction(custom = "i2cClockFreq")
    public void handleOnChangei2cClockFreq(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        // The range bounds come from the i2cClockFreq_MIN and i2cClockFreq_MAX tokens, read fresh
        // on each call.
        jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cClockFreq", kh.cKeyValueFromTs("i2cClockFreq"), kh.cKeyValueFromTs("i2cClockFreq_MIN"), kh.cKeyValueFromTs("i2cClockFreq_MAX")));
    }

    @MCCOnChangeFunction(custom = "ActI2cClkSpeed")
    public void handleOnChangeActI2cClkSpeed(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convTextToJSON("ActI2cClkSpeed", kh.cKeyValueFromTs("ActI2cClkSpeed"), ""));
    }

    @MCCOnChangeFunction(custom = "i2cSlaveAddr")
    public void handleOnChangei2cSlaveAddr(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        // The slave address range is fixed at 0 to 127, the values that fit in seven bits, no
        // matter what msspVersion holds.
        jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cSlaveAddr", kh.cKeyValueFromTs("i2cSlaveAddr"), "0", "127"));

    }

    @MCCOnChangeFunction(custom = "i2cMaskAddr")
    public void handleOnChangei2cMaskAddr(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        // Example: msspVersion v2 gives a mask range of 0 to 31; any other version, including an
        // empty string, gives 0 to 127.
        if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cMaskAddr", kh.cKeyValueFromTs("i2cMaskAddr"), "0", "31"));

        } else {
            jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cMaskAddr", kh.cKeyValueFromTs("i2cMaskAddr"), "0", "127"));
        }
    }

    @MCCOnChangeFunction(custom = "spiComMode")
    public void handleOnChangespiComMode(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("spiComMode", getOptionValueMap("spiComMode"), kh.cKeyValueFromTs("spiComMode")));
    }

    @MCCOnChangeFunction(custom = "inputDataSampled")
    public void handleOnChangeinputDataSampled(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("inputDataSampled", getOptionValueMap("inputDataSampled"), kh.cKeyValueFromTs("inputDataSampled")));
    }

    @MCCOnChangeFunction(custom = "smBusInputEnable")
    public void handleOnChangesmBusInputEnable(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convChkToJSON("smBusInputEnable", Boolean.valueOf(kh.cKeyValueFromTs("smBusInputEnable"))));
    }

    @MCCOnChangeFunction(custom = "clockStretchEnable")
    public void handleOnChangeclockStretchEnable(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convChkToJSON("clockStretchEnable", Boolean.valueOf(kh.cKeyValueFromTs("clockStretchEnable"))));
    }

    @MCCOnChangeFunction(custom = "sdaholdTime")
    public void handleOnChangesdaholdTime(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("sdaholdTime", getOptionValueMap("sdaholdTime"), kh.cKeyValueFromTs("sdaholdTime")));
    }

    @MCCOnChangeFunction(custom = "slewRateControl")
    public void handleOnChangeslewRateControl(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("slewRateControl", getOptionValueMap("slewRateControl"), kh.cKeyValueFromTs("slewRateControl")));
    }

    @MCCOnChangeFunction(custom = "spiInputSampleFilter")
    public void handleOnChangespiInputSampleFilter(ITokenKey key) {

        if (uiReadyFordata == false) {
            return;
        }

        // The option lists for sdaholdTime, inputDataSampled and slewRateControl are filtered by
        // the value of spiInputSampleFilter, so a change to the filter rebuilds those combos.
        handleOnChangesdaholdTime(getTokenManager().getCustomKeyForName("sdaholdTime"));
        // The three combos are resent one after another; each call passes its own guard, since the
        // flag is already true here.
        handleOnChangeinputDataSampled(getTokenManager().getCustomKeyForName("inputDataSampled"));
        handleOnChangeslewRateControl(getTokenManager().getCustomKeyForName("slewRateControl"));

    }

    @MCCOnChangeFunction(custom = "clockSourceSelection")
    public void handleOnChangeclockSourceSelection(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        // Rebuilds the clock source combo, whose options depend on clockSourceSectionFilter, and
        // then sets whether spiClockFreq is visible.
        jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("clockSourceSelection", getOptionValueMap("clockSourceSelection"), kh.cKeyValueFromTs("clockSourceSelection")));

        String protocolType = kh.cKeyValueFromTs("serialProtocolType");

        // Only for SPI: spiClockFreq is shown when the source is FOSC/4_SSPxADD and hidden for any
        // other source. For I2C, nothing about spiClockFreq is sent here.
        if ("SPI".equals(protocolType)) {
            String spiClockSource = kh.cKeyValueFromTs("clockSourceSelection");
            if ("FOSC/4_SSPxADD".equals(spiClockSource)) {
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiClockFreq", true));
            } else {
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiClockFreq", false));
            }
        }
    }

    @MCCOnChangeFunction(custom = "enableSlaveSelect")
    public void handleOnChangeenableSlaveSelect(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableSlaveSelect", Boolean.valueOf(kh.cKeyValueFromTs("enableSlaveSelect"))));
    }

    @MCCOnChangeFunction(custom = "clockSourceSectionFilter")
    public void handleOnChangeclockSourceSectionFilter(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        // A filter change only rebuilds the clockSourceSelection combo, so its options and the
        // spiClockFreq visibility follow the new filter.
        handleOnChangeclockSourceSelection(getTokenManager().getCustomKeyForName("clockSourceSelection"));
    }

    @MCCOnChangeFunction(custom = "ActSpiClkSpeed")
    public void handleOnChangeActSpiClkSpeed(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convTextToJSON("ActSpiClkSpeed", kh.cKeyValueFromTs("ActSpiClkSpeed"), ""));

    }

    @MCCOnChangeFunction(custom = "spiClockFreq")
    public void handleOnChangespiClockFreq(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        // Like i2cClockFreq, the bounds are the spiClockFreq_MIN and spiClockFreq_MAX tokens as
        // they stand at call time.
        jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("spiClockFreq", kh.cKeyValueFromTs("spiClockFreq"), kh.cKeyValueFromTs("spiClockFreq_MIN"), kh.cKeyValueFromTs("spiClockFreq_MAX")));

    }

    @MCCOnChangeFunction(custom = "foscClockValue")
    public void handleOnChangefoscClockValue(ITokenKey key) {
        // Only the readiness check runs; no message is sent to the page for this key.
        if (uiReadyFordata == false) {
            return;
        }
    }

    @MCCOnChangeFunction(custom = "enableInterrupt")
    public void handleOnChangeenableInterrupt(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
    }

    @MCCOnChangeFunction(custom = "generalCallEnable")
    public void handleOnChangegeneralCallEnable(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }

        jjBridge.sendDataToJs(jjAdapter.convChkToJSON("generalCallEnable", Boolean.valueOf(kh.cKeyValueFromTs("generalCallEnable"))));
    }

    @MCCOnChangeFunction(custom = "enableI2cInterrupt")
    public void handleOnChangeenableI2cInterrupt(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
        jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableI2cInterrupt", Boolean.valueOf(kh.cKeyValueFromTs("enableI2cInterrupt"))));
    }

    @MCCOnChangeFunction(custom = "enableSpiInterrupt")
    public void handleOnChangeenableSpiInterrupt(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }

        jjBridge.sendDataToJs(jjAdapter.convChkToJSON("enableSpiInterrupt", Boolean.valueOf(kh.cKeyValueFromTs("enableSpiInterrupt"))));
    }

    @MCCOnChangeFunction(custom = "spiSckPinDirection")
    public void handleOnChangespiSckPinDirection(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }

    }

    @MCCOnChangeFunction(custom = "msspVersion")
    public void handleOnChangemsspVersion(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }
    }

    @MCCOnChangeFunction(custom = "i2cClockFreq_MIN")
    public void handleOnChangei2cClockFreq_MIN(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }

        // Sends the new minimum as text and resends the i2cClockFreq range so its lower limit
        // follows; the MAX handler does the same for the upper limit.
        jjBridge.sendDataToJs(jjAdapter.convTextToJSON("i2cClockFreq_MIN", kh.cKeyValueFromTs("i2cClockFreq_MIN"), ""));

        jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cClockFreq", kh.cKeyValueFromTs("i2cClockFreq"), kh.cKeyValueFromTs("i2cClockFreq_MIN"), kh.cKeyValueFromTs("i2cClockFreq_MAX")));
    }

    @MCCOnChangeFunction(custom = "i2cClockFreq_MAX")
    public void handleOnChangei2cClockFreq_MAX(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }

        jjBridge.sendDataToJs(jjAdapter.convTextToJSON("i2cClockFreq_MAX", kh.cKeyValueFromTs("i2cClockFreq_MAX"), ""));

        jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("i2cClockFreq", kh.cKeyValueFromTs("i2cClockFreq"), kh.cKeyValueFromTs("i2cClockFreq_MIN"), kh.cKeyValueFromTs("i2cClockFreq_MAX")));
    }

    @MCCOnChangeFunction(custom = "spiClockFreq_MIN")
    public void handleOnChangespiClockFreq_MIN(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }

        // The SPI pair mirrors the I2C pair: the bound is sent as text, then the spiClockFreq
        // range is sent with both current limits.
        jjBridge.sendDataToJs(jjAdapter.convTextToJSON("spiClockFreq_MIN", kh.cKeyValueFromTs("spiClockFreq_MIN"), ""));

        jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("spiClockFreq", kh.cKeyValueFromTs("spiClockFreq"), kh.cKeyValueFromTs("spiClockFreq_MIN"), kh.cKeyValueFromTs("spiClockFreq_MAX")));
    }

    @MCCOnChangeFunction(custom = "spiClockFreq_MAX")
    public void handleOnChangespiClockFreq_MAX(ITokenKey key) {
        if (uiReadyFordata == false) {
            return;
        }

        jjBridge.sendDataToJs(jjAdapter.convTextToJSON("spiClockFreq_MAX", kh.cKeyValueFromTs("spiClockFreq_MAX"), ""));

        jjBridge.sendDataToJs(jjAdapter.convRangeToJSON("spiClockFreq", kh.cKeyValueFromTs("spiClockFreq"), kh.cKeyValueFromTs("spiClockFreq_MIN"), kh.cKeyValueFromTs("spiClockFreq_MAX")));
    }

    @MCCOnChangeFunction(custom = "advancedSettings")
    public void handleOnChangeadvancedSettings(ITokenKey key) {
        // advancedSettings gets its messages only from the four layout methods, which set its
        // collapse and disable state.
        if (uiReadyFordata == false) {
            return;
        }
    }

    /**
     * Chooses a layout by protocol, then by mode; for example, SPI with spiMode Slave runs
     * setGuiForSpiSlave. A protocol or mode outside these cases sends no visibility changes, and a
     * null value would throw NullPointerException in the string switch. It has no guard of its
     * own, so it relies on being called only from guarded handlers, after kh exists.
     */
    void updateMsspGui() {
        String protocolType = kh.cKeyValueFromTs("serialProtocolType");

        switch (protocolType) {

            case "SPI":

                String spiMode = kh.cKeyValueFromTs("spiMode");

                switch (spiMode) {
                    case "Master":

                        setGuiForSpiMaster();

                        break;

                    case "Slave":

                        setGuiForSpiSlave();
                        break;

                }
                break;

            case "I2C":

                String i2cMode = kh.cKeyValueFromTs("i2cMode");

                switch (i2cMode) {

                    case "Master":

                        setGuiForI2cMaster();
                        break;

                    case "Slave":
                        setGuiForI2cSlave();
                        break;
                }
                break;
        }

        // Sent after every branch, including no match, so componentName stays hidden whatever the
        // protocol.
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("componentName", false));
    }

    /**
     * Shows the I2C master controls: mode, clock frequency and its actual speed, SMBus input, slew
     * rate and the I2C interrupt. Hides the SPI controls, slave address, mask, clock stretch and
     * general call.
     */
    public void setGuiForI2cMaster() {

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMode", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiMode", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cClockFreq", true));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActI2cClkSpeed", true));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlaveAddr", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMaskAddr", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiComMode", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("inputDataSampled", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("smBusInputEnable", true));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockStretchEnable", false));

        // Example: msspVersion v2 hides sdaholdTime and any other version shows it; the I2C slave
        // layout applies the same rule.
        if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("sdaholdTime", false));
        } else {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("sdaholdTime", true));
        }

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockSourceSelection", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActSpiClkSpeed", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSlaveSelect", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiClockFreq", false));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("slewRateControl", true));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("generalCallEnable", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2cInterrupt", true));
        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSpiInterrupt", false));

        // Both I2C layouts pass true to collapseExpandControl and false to disableControlToJSON
        // for advancedSettings, while both SPI layouts pass true to both.
        jjBridge.sendDataToJs(jjAdapter.collapseExpandControl("advancedSettings", true));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("advancedSettings", false));
    }

    /**
     * Differs from the I2C master layout by hiding clock frequency and actual speed, and by
     * showing slave address, mask, clock stretch and general call.
     */
    public void setGuiForI2cSlave() {

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMode", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiMode", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cClockFreq", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActI2cClkSpeed", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlaveAddr", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMaskAddr", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiComMode", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("inputDataSampled", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("smBusInputEnable", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockStretchEnable", true));

        if (kh.cKeyValueFromTs("msspVersion").equals("v2")) {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("sdaholdTime", false));
        } else {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("sdaholdTime", true));
        }

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockSourceSelection", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActSpiClkSpeed", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSlaveSelect", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiClockFreq", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("slewRateControl", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("generalCallEnable", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2cInterrupt", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSpiInterrupt", false));

        jjBridge.sendDataToJs(jjAdapter.collapseExpandControl("advancedSettings", true));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("advancedSettings", false));
    }

    /**
     * Shows SPI mode, communication mode, input sampling, clock source, actual SPI speed and the
     * SPI interrupt, and hides every I2C control and slave select. spiClockFreq is hidden here
     * even though handleOnChangeclockSourceSelection may show it for FOSC/4_SSPxADD, so whichever
     * of the two messages comes last decides.
     */
    public void setGuiForSpiMaster() {

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMode", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiMode", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cClockFreq", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActI2cClkSpeed", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlaveAddr", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMaskAddr", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiComMode", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("inputDataSampled", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("smBusInputEnable", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockStretchEnable", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("sdaholdTime", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockSourceSelection", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActSpiClkSpeed", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSlaveSelect", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiClockFreq", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("slewRateControl", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("generalCallEnable", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2cInterrupt", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSpiInterrupt", true));

        jjBridge.sendDataToJs(jjAdapter.collapseExpandControl("advancedSettings", true));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("advancedSettings", true));
    }

    /**
     * Like the SPI master layout, but it shows enableSlaveSelect and hides input sampling, clock
     * source and actual speed.
     */
    public void setGuiForSpiSlave() {

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMode", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiMode", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cClockFreq", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActI2cClkSpeed", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cSlaveAddr", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("i2cMaskAddr", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiComMode", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("inputDataSampled", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("smBusInputEnable", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockStretchEnable", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("sdaholdTime", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("clockSourceSelection", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("ActSpiClkSpeed", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSlaveSelect", true));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("spiClockFreq", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("slewRateControl", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("generalCallEnable", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableI2cInterrupt", false));

        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("enableSpiInterrupt", true));

        jjBridge.sendDataToJs(jjAdapter.collapseExpandControl("advancedSettings", true));
        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("advancedSettings", true));
    }
}
