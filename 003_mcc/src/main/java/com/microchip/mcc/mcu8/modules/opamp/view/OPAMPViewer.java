/*
 * Drives an HTML/JavaScript settings page for an op-amp peripheral, shown inside a JavaFX WebView,
 * and keeps it in step with the module's token store. initialiseView loads the page through a
 * JavaJsBridge. When the page reports it is ready, the readiness flag is set and
 * populateInitialData pushes every setting's current value to it. After that, the annotated
 * on-change handlers resend a setting whenever its token changes. Values the user edits on the
 * page come back through the bridge callback and are written to the controller's token store.
 * Every handler stays silent until the page is ready.
 */
package com.microchip.mcc.mcu8.modules.opamp.view;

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
import com.microchip.mcc.mcu8.modules.opamp.OPAMPController;
import com.microchip.mcc.mcu8.modules.opamp.helper.OPAMPLinkHelper;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

/**
 * Instances come from createViewer, which loads OPAMPView.fxml so that JavaFX injects the webview
 * field; all page setup happens later in initialiseView.
 */
public final class OPAMPViewer extends BasePeripheralViewer {

    /**
     * Carries JSON strings both ways between Java and the page's script, once it has been given
     * the web view's engine.
     */
    private JavaJsBridge jjBridge = new JavaJsBridge();
    /**
     * Builds the JSON messages sent to the page and pulls fields out of messages the page sends
     * back.
     */
    private JavaJsDataAdapter jjAdapter = new JavaJsDataAdapter();
    /**
     * Relative path, so getResource resolves it against this class's package.
     */
    private final String VIEW_URL = "jsview/view.html";
    /**
     * Created in populateInitialData, so it stays null until the page is ready; every handler
     * reads token values through it and is guarded by uiReadyFordata for that reason.
     */
    private KeyHelper kh;
    private OPAMPLinkHelper lh;
    /**
     * Set once, in onUIReady, and never cleared in this class; while false, every on-change
     * handler returns without sending anything.
     */
    private boolean uiReadyFordata = false;

    /**
     * Resolved relative to this class; getResource yields null if the FXML file is not packaged
     * alongside it.
     */
    private static final URL FXML_URL = OPAMPViewer.class.getResource("OPAMPView.fxml");

    /**
     * Builds the viewer from the FXML resource using the supplied class loader through
     * BaseViewer's factory.
     */
    public static IModuleViewer createViewer(IModule module, ClassLoader cl) {
        return BaseViewer.createViewer(new FXMLLoader(FXML_URL), cl);
    }

    @FXML
    public WebView webview;

    /**
     * Called by FXMLLoader after injection; nothing is done here because the page can only be
     * loaded once initialiseView runs.
     */
    @FXML
    public void initialize() {
    }

    /**
     * Casts the module's controller, so a module whose controller is not an OPAMPController fails
     * here with ClassCastException.
     */
    private OPAMPController controller() {
        return (OPAMPController) getModule().getController();
    }

    /**
     * Creates the helpers, binds the KeyHelper to the module, then replays every handler so the
     * freshly loaded page shows the stored values. The binding must happen before the replay,
     * because each handler reads its value through kh. If the module is neither a peripheral nor a
     * manager module, kh is left without a module.
     */
    private void populateInitialData() {
        kh = new KeyHelper(getTokenManager());
        lh = new OPAMPLinkHelper();
        if (getModule() instanceof APeripheralModule) {
            kh.setModule((APeripheralModule) getModule());
        } else if (getModule() instanceof ManagerModule) {
            kh.setModule((ManagerModule) getModule());
        }

        // The key argument is only looked up by name; each handler ignores it and rereads the
        // current value from the token store through kh.
        handleOnChangeisEnableOpamp(getTokenManager().getCustomKeyForName("isEnableOpamp"));
        handleOnChangeisChargePump(getTokenManager().getCustomKeyForName("isChargePump"));
        // The opAmpConfig handler also resends negChannel and sets which dependent controls are
        // enabled. As a result negChannel is sent once here and again at the end of the list.
        handleOnChangeopAmpConfig(getTokenManager().getCustomKeyForName("opAmpConfig"));
        handleOnChangeposChannel(getTokenManager().getCustomKeyForName("posChannel"));
        handleOnChangeposSrc(getTokenManager().getCustomKeyForName("posSrc"));
        handleOnChangenegSrc(getTokenManager().getCustomKeyForName("negSrc"));
        handleOnChangeresistorsSelection(getTokenManager().getCustomKeyForName("resistorsSelection"));
        handleOnChangefeedbackMode(getTokenManager().getCustomKeyForName("feedbackMode"));
        handleOnChangeoverrideMode(getTokenManager().getCustomKeyForName("overrideMode"));
        handleOnChangesoftwareOverrideMode(getTokenManager().getCustomKeyForName("softwareOverrideMode"));
        handleOnChangehardwareOverrideSource(getTokenManager().getCustomKeyForName("hardwareOverrideSource"));
        handleOnChangeisInvPolarity(getTokenManager().getCustomKeyForName("isInvPolarity"));
        handleOnChangehardwareOverrideControlHigh(getTokenManager().getCustomKeyForName("hardwareOverrideControlHigh"));
        handleOnChangehardwareOverrideControlLow(getTokenManager().getCustomKeyForName("hardwareOverrideControlLow"));
        handleOnChangenonInvGainCalc(getTokenManager().getCustomKeyForName("nonInvGainCalc"));
        handleOnChangeinvGainCalc(getTokenManager().getCustomKeyForName("invGainCalc"));
        handleOnChangenegChannel(getTokenManager().getCustomKeyForName("negChannel"));
    }

    /**
     * Turns off the page's context menu, hands the bridge the web view's engine, and registers the
     * callback before renderUI so the handlers exist when the page loads.
     */
    @Override
    protected void initialiseView() {
        webview.setContextMenuEnabled(false);
        jjBridge.setWebEngine(webview.getEngine());
        URL viewURL = getClass().getResource(VIEW_URL);
        jjBridge.setDataRecvCallback(new JavaJsBridge.ICallback() {
            public void onDataReceived(Object data) {
                // Each message from the page is expected to be a JSON string with "key" and
                // "value" fields; a non-String payload would fail this cast.
                String key = jjAdapter.extractDataFromJSON("key", (String) data);
                String value = jjAdapter.extractDataFromJSON("value", (String) data);
                // A click on the mindiLink control opens the documentation link for the current
                // opAmpConfig. The same key and value are still passed on to updateTokenStore
                // below.
                if (key.equals("mindiLink"))
                    openKeyLink(key);
                controller().updateTokenStore(key, value);
            }
            // The flag is raised before populateInitialData, because every handler it calls
            // returns early while the flag is false.
            public void onUIReady() {
                uiReadyFordata = true;
                populateInitialData();
            }
        });
        jjBridge.renderUI(viewURL);
    }

    /**
     * Returns an ordered map from display label to stored value for a combo box. opAmpConfig has a
     * fixed list of five entries; every other key copies the options of one register field through
     * kh. A key with no case yields an empty map. LinkedHashMap keeps insertion order, so options
     * appear in the order they are put.
     */
    private Map<String, String> getOptionValueMap(final String cKey) {

        Map<String, String> dataMap = new LinkedHashMap();
        switch (cKey) {

            // The right-hand values are the strings that showAndHideBasedOnConfig, getImageURL,
            // getLinkURL and updateGithubLink compare against; renaming one here means changing
            // those switches too.
            case "opAmpConfig":
                dataMap.put("Direct Connection to Pins", "directConnToPins");
                dataMap.put("Unity Gain Buffer", "unityGain");
                dataMap.put("Non-Inverting Programmable Gain Amplifier", "nonInvAmp");
                dataMap.put("Inverting Programmable Gain Amplifier ", "invAmp");
                dataMap.put("Custom Configuration", "customConfig");
                break;

            case "posChannel":
                // First argument is the register name, second the bit field whose options become
                // the combo entries.
                dataMap.putAll(kh.getSettingOptionMap("OPACON2", "PCH"));
                break;

            case "posSrc":
                dataMap.putAll(kh.getSettingOptionMap("OPACON3", "PSS"));
                break;
            case "negChannel":
                dataMap.putAll(kh.getSettingOptionMap("OPACON2", "NCH"));
                break;
            case "negSrc":
                dataMap.putAll(kh.getSettingOptionMap("OPACON1", "NSS"));
                break;
            case "resistorsSelection":
                dataMap.putAll(kh.getSettingOptionMap("OPACON1", "GSEL"));
                break;
             case "feedbackMode":
                dataMap.putAll(kh.getSettingOptionMap("OPACON3", "FMS"));
                break;
            case "overrideMode":
                dataMap.putAll(kh.getSettingOptionMap("OPAHWC", "OREN"));
                break;

           case "softwareOverrideMode":
                dataMap.putAll(kh.getSettingOptionMap("OPACON0", "SOC"));
                break;
            case "hardwareOverrideSource":
                dataMap.putAll(kh.getSettingOptionMap("OPAORS", "ORS"));
                break;
            case "hardwareOverrideControlHigh":
                dataMap.putAll(kh.getSettingOptionMap("OPAHWC", "HWCH"));
                break;
            case "hardwareOverrideControlLow":
                dataMap.putAll(kh.getSettingOptionMap("OPAHWC", "HWCL"));
                break;
       }
        return dataMap;
    }
    /**
     * Acts only for the key "mindiLink". It reads the current opAmpConfig from the token store and
     * asks the link helper to open the matching URL.
     */
    public void openKeyLink(String key) {
        if (key.equals("mindiLink")) {
            lh.openUrl(getLinkURL(kh.cKeyValueFromTs("opAmpConfig")));
        }
    }

    /**
     * Maps a configuration value to a documentation link. "customConfig" has no case of its own
     * and, like any unknown value, falls to the default, which is the same link as
     * "directConnToPins". A null argument throws NullPointerException, as does any switch on a
     * String.
     */
    private String getLinkURL(final String useCase) {
        String linkPath;
        linkPath = "";
        switch (useCase) {
            case "directConnToPins":
                linkPath = "https://links.vendor.example/redirect/4/PIC18Q41-00";
                break;
            case "unityGain":
                linkPath = "https://links.vendor.example/redirect/4/PIC18Q41-01";
                break;
            case "nonInvAmp":
                linkPath = "https://links.vendor.example/redirect/4/PIC18Q41-02";
                break;
            case "invAmp":
                linkPath = "https://links.vendor.example/redirect/4/PIC18Q41-03";
                break;
            default:
                linkPath = "https://links.vendor.example/redirect/4/PIC18Q41-00";
                break;
        }
        return linkPath;
    }
    /**
     * Hides the mindiLink control when opAmpConfig is "customConfig" (exact match) and shows it
     * for every other value.
     */
    private void updateGithubLink() {
        if (kh.cKeyValueFromTs("opAmpConfig").equals("customConfig")) {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("mindiLink", false));
        } else {
            jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("mindiLink",true));
        }
    }

    /**
     * Boolean.valueOf yields true only for the text "true" in any letter case; any other stored
     * text, including null, shows the box unchecked.
     */
    @MCCOnChangeFunction(custom = "isEnableOpamp")
    public void handleOnChangeisEnableOpamp(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isEnableOpamp", Boolean.valueOf(kh.cKeyValueFromTs("isEnableOpamp"))));
        }
    }

    @MCCOnChangeFunction(custom = "isChargePump")
    public void handleOnChangeisChargePump(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isChargePump", Boolean.valueOf(kh.cKeyValueFromTs("isChargePump"))));
        }
    }

    /**
     * The order of steps matters. The combo is sent first, then the enabled states are set for the
     * configuration, and then negChannel is refreshed because its negSrc rule depends on the
     * configuration. The diagram and link visibility follow last.
     */
    @MCCOnChangeFunction(custom = "opAmpConfig")
    public void handleOnChangeopAmpConfig(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("opAmpConfig", getOptionValueMap("opAmpConfig"), kh.cKeyValueFromTs("opAmpConfig")));
            String value = kh.cKeyValueFromTs("opAmpConfig");
            showAndHideBasedOnConfig(value);
            // Runs after showAndHideBasedOnConfig, so the negSrc enable state sent here overrides
            // the one that method just sent.
            handleOnChangenegChannel(getTokenManager().getCustomKeyForName("negChannel"));
            // Every configuration other than customConfig shows a diagram chosen by getImageURL;
            // customConfig only hides the image.
            if (!value.equalsIgnoreCase("customConfig")) {
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("imageDisplayed", true));
                jjBridge.sendDataToJs(jjAdapter.convImagePathToJSON("imageDisplayed", getImageURL(value)));
            } else {
                jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("imageDisplayed", false));
            }
            updateGithubLink();
        }
    }

    /**
     * The first switch sends enable states for four controls, with true passed to
     * disableControlToJSON for controls to grey out. For example, "unityGain" disables all four,
     * and "directConnToPins" disables only resistorsSelection and feedbackMode. An unknown value
     * matches no case there and sends nothing.
     */
    private void showAndHideBasedOnConfig(String opAmpConfigValue) {
        switch (opAmpConfigValue) {
                    case "directConnToPins":
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negChannel",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("resistorsSelection",true));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("feedbackMode",true));
                        break;
                    case "unityGain":
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negChannel",true));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",true));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("resistorsSelection",true));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("feedbackMode",true));
                        break;
                    case "nonInvAmp":
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negChannel",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("resistorsSelection",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("feedbackMode",false));
                        break;
                    case "invAmp":
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negChannel",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("resistorsSelection",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("feedbackMode",false));
                        break;
                    case "customConfig":
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negChannel",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("resistorsSelection",false));
                        jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("feedbackMode",false));
                        break;
        }
        /****************************** Handling Gain controls***********************************************************/
        switch (opAmpConfigValue) {
                    case "directConnToPins":
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("nonInvGainCalc",false));
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("invGainCalc",false));
                        break;
                    case "unityGain":
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("nonInvGainCalc",false));
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("invGainCalc",false));
                        break;
                    case "nonInvAmp":
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("nonInvGainCalc",true));
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("invGainCalc",false));
                        break;
                    case "invAmp":
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("nonInvGainCalc",false));
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("invGainCalc",true));
                        break;
                    case "customConfig":
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("nonInvGainCalc",false));
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("invGainCalc",false));
                        break;
                   default:
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("nonInvGainCalc",false));
                        jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("invGainCalc",false));
                        break;
        }
    }
    /**
     * Returns an image path relative to the page. Unknown values fall back to the
     * direct-connection diagram; the opAmpConfig handler never asks for customConfig.
     */
    private String getImageURL(final String opAmpConfigValue) {
        String imagePath;
        imagePath = "";
        switch (opAmpConfigValue) {
             case "directConnToPins":
                imagePath = "images/1_DirectConnC.png";
                break;
            case "unityGain":
                imagePath = "images/2_UnityGainC.png";
                break;
            case "nonInvAmp":
                imagePath = "images/3_NonInvPGAC.png";
                break;
            case "invAmp":
                imagePath = "images/4_InvPGAC.png";
                break;
           default:
                imagePath = "images/1_DirectConnC.png";
                break;
         }
        return imagePath;
    }

    /**
     * posSrc is enabled only when the selected positive channel is "OPA1IN+", ignoring case; any
     * other channel disables it.
     */
    @MCCOnChangeFunction(custom = "posChannel")
    public void handleOnChangeposChannel(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("posChannel", getOptionValueMap("posChannel"), kh.cKeyValueFromTs("posChannel")));
            String value = kh.cKeyValueFromTs("posChannel");
            if(value.equalsIgnoreCase("OPA1IN+"))
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("posSrc",false));
            else
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("posSrc",true));
        }
    }

    @MCCOnChangeFunction(custom = "posSrc")
    public void handleOnChangeposSrc(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("posSrc", getOptionValueMap("posSrc"), kh.cKeyValueFromTs("posSrc")));
        }
    }
    /**
     * Whether negSrc is enabled depends on both negChannel and opAmpConfig. In the two
     * programmable-gain configurations, negSrc is enabled for "OPA1IN-" or "GSEL". In every other
     * configuration it is enabled only for "OPA1IN-". For example, invAmp with GSEL enables
     * negSrc, while unityGain with GSEL disables it.
     */
    @MCCOnChangeFunction(custom = "negChannel")
    public void handleOnChangenegChannel(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("negChannel", getOptionValueMap("negChannel"), kh.cKeyValueFromTs("negChannel")));
            String value = kh.cKeyValueFromTs("negChannel");
            String config = kh.cKeyValueFromTs("opAmpConfig");
            if(config.equalsIgnoreCase("nonInvAmp") || config.equalsIgnoreCase("invAmp")) {
                if((value.equalsIgnoreCase("OPA1IN-")) || (value.equalsIgnoreCase("GSEL")))
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",false));
                else
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",true));
            }
            else {
                if(value.equalsIgnoreCase("OPA1IN-"))
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",false));
                else
                    jjBridge.sendDataToJs(jjAdapter.disableControlToJSON("negSrc",true));

            }
        }
    }

    /**
     * Sends only the negSrc combo; its enabled state is set by the negChannel handler.
     */
    @MCCOnChangeFunction(custom = "negSrc")
    public void handleOnChangenegSrc(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("negSrc", getOptionValueMap("negSrc"), kh.cKeyValueFromTs("negSrc")));
        }
    }

    @MCCOnChangeFunction(custom = "resistorsSelection")
    public void handleOnChangeresistorsSelection(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("resistorsSelection", getOptionValueMap("resistorsSelection"), kh.cKeyValueFromTs("resistorsSelection")));
        }
    }

    @MCCOnChangeFunction(custom = "feedbackMode")
    public void handleOnChangefeedbackMode(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("feedbackMode", getOptionValueMap("feedbackMode"), kh.cKeyValueFromTs("feedbackMode")));
        }
    }
    /**
     * A value of "Software Override" (any case) shows the software control and hides the four
     * hardware controls. Any other value does the reverse, so exactly one of the two groups is
     * visible after this runs.
     */
    @MCCOnChangeFunction(custom = "overrideMode")
    public void handleOnChangeoverrideMode(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("overrideMode", getOptionValueMap("overrideMode"), kh.cKeyValueFromTs("overrideMode")));
            String value = kh.cKeyValueFromTs("overrideMode");
            if (value.equalsIgnoreCase("Software Override")) {
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("softwareOverrideMode", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("hardwareOverrideSource", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("hardwareOverrideControlHigh", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("hardwareOverrideControlLow", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("isInvPolarity", false));
            }
            else
            {
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("softwareOverrideMode", false));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("hardwareOverrideSource", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("hardwareOverrideControlHigh", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("hardwareOverrideControlLow", true));
                    jjBridge.sendDataToJs(jjAdapter.displayControlsToJSON("isInvPolarity", true));
            }
        }
    }

    @MCCOnChangeFunction(custom = "softwareOverrideMode")
    public void handleOnChangesoftwareOverrideMode(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("softwareOverrideMode", getOptionValueMap("softwareOverrideMode"), kh.cKeyValueFromTs("softwareOverrideMode")));
        }
    }

    @MCCOnChangeFunction(custom = "hardwareOverrideSource")
    public void handleOnChangehardwareOverrideSource(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("hardwareOverrideSource", getOptionValueMap("hardwareOverrideSource"), kh.cKeyValueFromTs("hardwareOverrideSource")));
        }
    }

    /**
     * Same checkbox conversion as isEnableOpamp; visibility is set by the overrideMode handler,
     * not here.
     */
    @MCCOnChangeFunction(custom = "isInvPolarity")
    public void handleOnChangeisInvPolarity(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convChkToJSON("isInvPolarity", Boolean.valueOf(kh.cKeyValueFromTs("isInvPolarity"))));
        }
    }
    @MCCOnChangeFunction(custom = "hardwareOverrideControlHigh")
    public void handleOnChangehardwareOverrideControlHigh(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("hardwareOverrideControlHigh", getOptionValueMap("hardwareOverrideControlHigh"), kh.cKeyValueFromTs("hardwareOverrideControlHigh")));
        }
    }
    @MCCOnChangeFunction(custom = "hardwareOverrideControlLow")
    public void handleOnChangehardwareOverrideControlLow(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convCmbToJSON("hardwareOverrideControlLow", getOptionValueMap("hardwareOverrideControlLow"), kh.cKeyValueFromTs("hardwareOverrideControlLow")));
        }
    }

    /**
     * Sends the stored text as a text field; the empty string fills the adapter's third argument.
     */
    @MCCOnChangeFunction(custom = "nonInvGainCalc")
    public void handleOnChangenonInvGainCalc(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("nonInvGainCalc", kh.cKeyValueFromTs("nonInvGainCalc"),""));
        }
    }
    /**
     * Mirror of the non-inverting gain handler; whether the field is visible is decided in
     * showAndHideBasedOnConfig, not here.
     */
    @MCCOnChangeFunction(custom = "invGainCalc")
    public void handleOnChangeinvGainCalc(ITokenKey key) {
        if (uiReadyFordata) {
            jjBridge.sendDataToJs(jjAdapter.convTextToJSON("invGainCalc", kh.cKeyValueFromTs("invGainCalc"), ""));
        }
    }

    @MCCOnChangeFunction(custom = "mindiLink")
    public void handleOnChangemindiLink(ITokenKey key) {
        if (uiReadyFordata) {
        }
    }
}
