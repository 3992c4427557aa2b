/*
 * Keeps user-facing CRC and scanner options (custom keys) and the matching CRC, scanner and
 * interrupt register settings in step, in both directions, through annotated on-set handlers.
 * Every handler first checks the shared currOperation string and returns at once if another
 * handler holds it, so a token write made inside one handler is not processed again by its mirror
 * handler. kh and calc are built in createCustomKeys. load then writes a CRC-8 default profile and
 * fills the register views and the preview result. Most edits end in calculateCRCValue, which
 * parses the custom keys into calc and stores a formatted CRC preview. validate turns the same
 * parsed values into hint, warning and info alerts, and getGeneratableItems rebuilds the template
 * data for code generation each time it is called.
 */
package com.microchip.mcc.mcu8.modules.crc32;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.Interrupt;
import com.microchip.mcc.core.device.Option;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.interruptManager.AInterruptManagerController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.pinManager.APinManagerController;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenManager.PeripheralTokenManager;
import com.microchip.mcc.core.tokenManager.SettingKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import com.microchip.mcc.mcu8.common.helpers.GenHelper;
import com.microchip.mcc.mcu8.common.helpers.PublishHelper;
import com.microchip.mcc.mcu8.common.helpers.SubscribeHelper;
import com.microchip.mcc.mcu8.modules.crc32.constants.CRCDataSequence;
import com.microchip.mcc.mcu8.modules.crc32.generate.DataToTemplate;
import com.microchip.mcc.mcu8.modules.crc32.generate.Generator;
import com.microchip.mcc.mcu8.modules.crc32.helper.CRCCalculations;
import com.microchip.mcc.mcu8.modules.crc32.helper.CRCUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller for one module instance. Its fields hold the helpers shared by all handlers, plus the
 * reentrancy guard that keeps the handlers from triggering one another.
 */
public final class CRCController extends DefaultModuleController
{

    // Custom definitions goes here
    private ASystemManagerController systemManager;
    private IPinService pinManager;
    /**
     * Token-store helper for this module's token manager, created in createCustomKeys. Reads and
     * writes of custom keys (c...), register settings (s...) and whole registers (r...) all go
     * through it, so code that runs before createCustomKeys cannot use it.
     */
    private KeyHelper kh;
    /**
     * Rebuilt on each getGeneratableItems call from the current token manager and module, then
     * handed to DataToTemplate.
     */
    private GenHelper gh;
    /**
     * Rebuilt in getGeneratableItems; its updateData runs before the width, interrupt and memory
     * items are added to gen.
     */
    private DataToTemplate dt;
    /**
     * Collector for template items. It is only assigned in getGeneratableItems, so the
     * update...ToTemplate and configuration methods that call gen.addItem depend on that method
     * having created it first.
     */
    private Generator gen;

    /**
     * Holds the parsed CRC parameters and the last computed result. Its getters only reflect the
     * token store after validateAndUpdateUserConfigs has run, which is why validate and
     * calculateCRCValue call that method before reading from it.
     */
    private CRCCalculations calc;

    /**
     * Receives values published on the topics registered in subscribeTopics. onPublish takes no
     * action on the publisher, topic or value, so clock changes leave every key here untouched.
     */
    private final SubscribeHelper.ISubscriberCallback subscriberCallback = new SubscribeHelper.ISubscriberCallback()
    {
        @Override
        public void onPublish(final IPublisher pub, final String topic, final String value)
        {

        }
    };
    /**
     * Bound to this controller and the callback above. load and reloaded subscribe through it, and
     * unload unsubscribes.
     */
    private final SubscribeHelper subHelper = new SubscribeHelper(this, subscriberCallback);
    private final PublishHelper pubHelper = new PublishHelper(this);
    /**
     * Reentrancy guard holding the name of the running handler. It is empty when no handler is
     * active. Every on-set handler returns immediately while it is non-empty and clears it on its
     * normal exit, so any new handler must set it on entry and reset it to "" on every path out.
     */
    private String currOperation = "";

    /**
     * Runs the base load, then the clock subscriptions, then pin loading, and last the default
     * profile. Because of this order, the profile's register writes happen after the base setup.
     */
    @Override
    protected void load()
    {
        super.load();
        subscribeTopics();
        loadPinFunctions(false);

        // Unlike reloaded, load always resets the custom keys to the CRC-8 profile.
        setDefaultProfile();
    }

    /**
     * Writes the first-load values of the custom keys, then derives the register views and the
     * preview from them. The interrupt-enable defaults are written as custom keys only; the CRCI
     * and SCANI register settings are not touched here.
     */
    private void setDefaultProfile() {
        kh.cKeyValueToTs("enableCrc", "true");
        kh.cKeyValueToTs("usePreDefPolynomial", "true");
        kh.cKeyValueToTs("preDefinedPolynomialSelection", "CRC-8");
        // polynomialWordWidth_MIN and _MAX bound the width; handleOnSetCRCPLEN clamps a
        // register-derived width to _MAX.
        kh.cKeyValueToTs("polynomialWordWidth", "8");
        kh.cKeyValueToTs("polynomialWordWidth_MIN", "1");
        kh.cKeyValueToTs("polynomialWordWidth_MAX", "8");
        kh.cKeyValueToTs("polynomial", "0xD5");
        kh.cKeyValueToTs("seed", "0x00");
        kh.cKeyValueToTs("seedMethod", "direct");
        // dataWordWidth_MAX of 32 caps the value that handleOnSetCRCDLEN rebuilds from CRCDLEN.
        kh.cKeyValueToTs("dataWordWidth", "8");
        kh.cKeyValueToTs("dataWordWidth_MIN", "1");
        kh.cKeyValueToTs("dataWordWidth_MAX", "32");
        kh.cKeyValueToTs("dataSequence", "0x6C, 0x93");
        kh.cKeyValueToTs("isReverseCrcValue", "false");
        kh.cKeyValueToTs("finalXorValue", "0x00");
        // Placeholder that calculateCRCValue below replaces with either a hex result or "Invalid
        // Inputs".
        kh.cKeyValueToTs("calculatedResult", "0");

        kh.cKeyValueToTs("scannerMemoryMode", "Concurrent mode");
        kh.cKeyValueToTs("enableCrcInterrupt", "false");
        kh.cKeyValueToTs("enableScannerInterrupt", "false");
        kh.cKeyValueToTs("augmentedMethod", "data augmented with 0s");

        // Order matters. updatePreDefinedPolynomialInputs rewrites polynomial, seed and width for
        // the selected preset, so the register views and the CRC result must be computed after it.
        updatePreDefinedPolynomialInputs();
        updatePolynomialRegisterView();
        updateSeedRegisterView();
        calculateCRCValue();
    }

    /**
     * Runs on reload of a saved configuration. It re-subscribes and loads pins with isReloaded
     * true but does not call setDefaultProfile, so the existing custom-key values are kept.
     */
    @Override
    protected void reloaded()
    {
        super.reloaded();
        subscribeTopics();
        loadPinFunctions(true);
    }

    /**
     * Collects the three internal-oscillator topic names and subscribes to all of them in one
     * call.
     */
    private void subscribeTopics()
    {
        List<String> topicSet = new ArrayList<String>();

        // Topics for clock settings changes
        topicSet.add("INTERNAL_OSC/FOSC");
        topicSet.add("INTERNAL_OSC/HFINTOSC");
        topicSet.add("INTERNAL_OSC/EXTERNAL_FREQUENCY");

        subHelper.subscribeForTopics(topicSet);
    }

    /**
     * Calls the base unload first, then drops the topic subscriptions made in load or reloaded.
     */
    @Override
    protected void unload()
    {
        super.unload();
        subHelper.unsubscribeForTopics();
    }

    /**
     * Builds fresh GenHelper, Generator and DataToTemplate objects on every call, so no template
     * data carries over from a previous generation. DataToTemplate is filled first, then
     * polynomial and data widths, interrupt data and memory-access data are added to gen. The
     * returned list is a new ArrayList holding gen's items.
     */
    public Collection<IGeneratable> getGeneratableItems()
    {
        gh = new GenHelper(getTokenManager(), getModule());

        gen = new Generator();
        // The module must be set on gen before DataToTemplate and the update methods add items to
        // it.
        gen.setModule(getModule());

        dt = new DataToTemplate(kh, gh, gen);
        dt.updateData();

        // Both width methods read the custom keys directly, not calc, so they do not depend on
        // validation having run.
        updatePolynomialWidthToTemplate();
        updateDataWidthToTemplate();

        updateInterruptConfiguration();
        updateMemoryAccessConfiguration();

        List<IGeneratable> listGeneratables = new ArrayList<IGeneratable>();
        listGeneratables.addAll(gen.getItems());

        return listGeneratables;
    }

    /**
     * Only takes and releases the currOperation guard; when another handler is running it returns
     * at once.
     */
    private void loadPinFunctions(final boolean isReloaded)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "loadPinFunctions";


        currOperation = "";

    }

    /**
     * Public entry that writes any custom key through kh. Like any token write, it may be seen by
     * the on-set handlers, subject to the currOperation guard.
     */
    public void updateTokenStore(String key, String value)
    {
        kh.cKeyValueToTs(key, value);
    }

    /**
     * Builds kh and calc and registers every custom key that the handlers and setDefaultProfile
     * use. A key name used elsewhere but missing from this list would have no custom key to store
     * into. shiftDirection, enableScanner, scannerMemoryRegion, enableScannerTrigger and
     * ScannerTriggerInput are registered here but get no value in setDefaultProfile.
     */
    @Override
    public void createCustomKeys()
    {
        // If any custom keys required for this module, create here.

        // Service section
        systemManager = (ASystemManagerController) ServiceFactory.getProjectService().getProject().getSystemManagerController().get();
        // Taken from the pin manager service and stored in its own field.
        pinManager = (IPinService) ServiceFactory.getPinManagerService().get();

        // Helpers
        kh = new KeyHelper(getTokenManager());
        kh.setModule(getModule());

        // calc reads its inputs through kh, so kh must be created first.
        calc = new CRCCalculations();
        calc.setKeyHelper(kh);

        /* Module Keys */
        getTokenManager().addCustomKey("enableCrc");
        getTokenManager().addCustomKey("usePreDefPolynomial");
        getTokenManager().addCustomKey("preDefinedPolynomialSelection");
        getTokenManager().addCustomKey("polynomialWordWidth");
        getTokenManager().addCustomKey("polynomialWordWidth_MIN");
        getTokenManager().addCustomKey("polynomialWordWidth_MAX");
        getTokenManager().addCustomKey("polynomial");
        getTokenManager().addCustomKey("seed");
        getTokenManager().addCustomKey("seedMethod");
        getTokenManager().addCustomKey("augmentedMethod");
        getTokenManager().addCustomKey("shiftDirection");
        getTokenManager().addCustomKey("dataWordWidth");
        getTokenManager().addCustomKey("dataWordWidth_MIN");
        getTokenManager().addCustomKey("dataWordWidth_MAX");
        getTokenManager().addCustomKey("dataSequence");
        getTokenManager().addCustomKey("isReverseCrcValue");
        getTokenManager().addCustomKey("finalXorValue");
        getTokenManager().addCustomKey("calculatedResult");
        getTokenManager().addCustomKey("enableScanner");


        getTokenManager().addCustomKey("scannerMemoryRegion");
        getTokenManager().addCustomKey("scannerMemoryMode");
        getTokenManager().addCustomKey("enableScannerTrigger");

        getTokenManager().addCustomKey("ScannerTriggerInput");
        getTokenManager().addCustomKey("enableCrcInterrupt");
        getTokenManager().addCustomKey("enableScannerInterrupt");
        getTokenManager().addCustomKey("isVectoredInterrupt");

        getTokenManager().addCustomKey("isHighPriorityCrc");
        getTokenManager().addCustomKey("isHighPriorityScanner");

        // Sets default ISR function names for the CRCI and SCANI interrupts under the keys that
        // tokenKeys derives for each.
        getTokenManager().addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("CRCI"), "CrcIsr");
        getTokenManager().addCustomDefaultOptionKey(tokenKeys.getISRFunctionKeyName("SCANI"), "ScannerIsr");
        
    }

    /**
     * Produces the alert list for the current configuration. When parsing fails there is a single
     * WARNING instead of any width hints. Otherwise the polynomial, seed and final XOR value are
     * each checked against the polynomial word width and reported as HINT alerts. The scanner INFO
     * alerts are added either way.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        final List<ANotification> alertList = new ArrayList<ANotification>();

        // Parsing refreshes calc, so the long values read below match the token store as it is now
        // and not an earlier state.
        if (validateAndUpdateUserConfigs())
        {
            // The raw strings go to CRCUtils.checkWidth, while the parsed longs from calc are used
            // for the bit counts quoted in the message.
            String polynomial = kh.cKeyValueFromTs("polynomial");
            String polynomialWordWidth = kh.cKeyValueFromTs("polynomialWordWidth");
            String seed = kh.cKeyValueFromTs("seed");
            String xorValue = kh.cKeyValueFromTs("finalXorValue");

            long longPolynomial = calc.getPolynomial();
            int intPolynomialWordWidth = calc.getPolynomialWidth();
            long longSeed = calc.getSeed();
            long longXorValue = calc.getXorData();

            // A polynomial that parses to zero cannot pass this test, so a zero polynomial gets
            // the "Non-zero" hint in place of a width check.
            if (longPolynomial > 0)
            {
                if (!CRCUtils.checkWidth(intPolynomialWordWidth, polynomial))
                {
                    NotificationAlert alterPolynomial = new NotificationAlert(this.module.getController(), "");
                    alterPolynomial.setPropertyDescription("The Polynomial Word Width(" + intPolynomialWordWidth + ") should be greater than equal to The Polynomial Value Width (" + CRCUtils.getNumberofBits(longPolynomial) + ")");
                    alterPolynomial.propertyType().setValue("HINT");
                    alertList.add(alterPolynomial);
                }
            }

            else
            {
                NotificationAlert alterPolynomial = new NotificationAlert(this.module.getController(), "");
                alterPolynomial.setPropertyDescription("The Polynomial Value needs to be Non-zero");
                alterPolynomial.propertyType().setValue("HINT");
                alertList.add(alterPolynomial);
            }

            // Seed and XOR are width-checked only when their strings pass
            // CRCUtils.isValidNumberString.
            if (CRCUtils.isValidNumberString(seed))
            {
                if (!CRCUtils.checkWidth(intPolynomialWordWidth, seed))
                {
                    NotificationAlert alterPolynomial = new NotificationAlert(this.module.getController(), "");
                    alterPolynomial.setPropertyDescription("The Polynomial Word Width(" + intPolynomialWordWidth + ") should be greater than equal to The Seed Value Width (" + CRCUtils.getNumberofBits(longSeed) + ")");
                    alterPolynomial.propertyType().setValue("HINT");
                    alertList.add(alterPolynomial);
                }
            }

            if (CRCUtils.isValidNumberString(xorValue))
            {
                if (!CRCUtils.checkWidth(intPolynomialWordWidth, xorValue))
                {
                    NotificationAlert alterPolynomial = new NotificationAlert(this.module.getController(), "");
                    alterPolynomial.setPropertyDescription("The Polynomial Word Width(" + intPolynomialWordWidth + ") should be greater than equal to Final XOR Value Width (" + CRCUtils.getNumberofBits(longXorValue) + ")");
                    alterPolynomial.propertyType().setValue("HINT");
                    alertList.add(alterPolynomial);
                }
            }
        }
        else
        {
            NotificationAlert alterPolynomial = new NotificationAlert(this.module.getController(), "");
            alterPolynomial.setPropertyDescription("Invalid Inputs for CRC Module");
            alterPolynomial.propertyType().setValue("WARNING");
            alertList.add(alterPolynomial);
        }

        // These alerts explain the data-width change that updateScannerMemoryDataWidthSettings
        // makes for the same region names. A scanner-enable value other than exactly "true", or
        // any other region, adds no alert.
        String scannnerStatus = kh.cKeyValueFromTs("enableScanner");
        String scannnerMemoryReg = kh.cKeyValueFromTs("scannerMemoryRegion");

        if (scannnerStatus.equals("true")) {
            if (scannnerMemoryReg.equals("Program Flash Memory")) {
                NotificationAlert infoScannerPM = new NotificationAlert(this.module.getController(), "");
                infoScannerPM.setPropertyDescription("Since Device supports only 16-bit datawidth for program memory, Datawidth is changed to 16");
                infoScannerPM.propertyType().setValue("INFO");
                alertList.add(infoScannerPM);

            }
            else if (scannnerMemoryReg.equals("Data EEPROM")) {
                NotificationAlert infoScannerEEP = new NotificationAlert(this.module.getController(), "");
                infoScannerEEP.setPropertyDescription("Since Device supports only 8-bit datawidth for EEP memory, Datawidth is changed to 8");
                infoScannerEEP.propertyType().setValue("INFO");
                alertList.add(infoScannerEEP);
            }

        }
        return alertList;
    }

    /**
     * Adds no module-specific derived values; the result is the base class's.
     */
    @Override
    protected boolean calculateDerivedValues(final ITokenKey key)
    {
        return super.calculateDerivedValues(key);
    }

    private void publishInterrupts()
    {
   
        final Map<String, String> interruptMap = new HashMap<String, String>();
        interruptMap.put("MODNAME", module.getName());
        interruptMap.put("DRIVER_ISR", "false");
        interruptMap.put("CRCI", kh.sKeyValueFromTs("CRCI", "enable"));
        interruptMap.put("SCANI", kh.sKeyValueFromTs("SCANI", "enable"));

     
    }

    /**
     * Mirrors the enableCrc checkbox into the CRCEN register setting. "true" becomes "enabled",
     * and anything else becomes "disabled". The guard stops handleOnSetCRCEN from writing the
     * value back.
     */
    @MCCOnSetFunction(custom = "enableCrc")
    public void handleOnSetCustomENABLECRC(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetENABLECRC";

        String value = kh.cKeyValueFromTs(key.getName());
        value = convertTrueFalseToEnableDisable(value);
        kh.sKeyValueToTs("CRCCON0", "CRCEN", value);
        // The preview is recalculated on every enable change, whichever way it goes.
        calculateCRCValue();

        currOperation = "";
    }

    /**
     * Switching to predefined polynomials selects CRC-8 and forces the direct seed method.
     * Switching away selects CRC-32 and keeps the current seed method. Both paths then reload the
     * preset values and the register views before the result is recomputed.
     */
    @MCCOnSetFunction(custom = "usePreDefPolynomial")
    public void handleOnSetCustomUSEPREDEFPOLYNOMIAL(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetUSEPREDEFPOLYNOMIAL";

        String value = kh.cKeyValueFromTs(key.getName());

        if (value.equals("true")) {
            kh.cKeyValueToTs("preDefinedPolynomialSelection", "CRC-8");
            kh.cKeyValueToTs("seedMethod", "direct");
        }
        else {
            kh.cKeyValueToTs("preDefinedPolynomialSelection", "CRC-32");
        }

        updatePreDefinedPolynomialInputs();
        updatePolynomialRegisterView();
        updateSeedRegisterView();
        calculateCRCValue();


        currOperation = "";
    }

    /**
     * The selection alone drives updatePreDefinedPolynomialInputs. An unknown name leaves
     * polynomial, seed and width as they were, but the views and result are still refreshed.
     */
    @MCCOnSetFunction(custom = "preDefinedPolynomialSelection")
    public void handleOnSetCustomPREDEFINEDPOLYNOMIALSELECTION(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetPREDEFINEDPOLYNOMIALSELECTION";

        updatePreDefinedPolynomialInputs();
        updatePolynomialRegisterView();
        updateSeedRegisterView();
        calculateCRCValue();


        currOperation = "";
    }

    /**
     * The register holds the width minus one. For example, a width of 16 writes CRCPLEN 15. A
     * value that is not all decimal digits leaves the register unchanged, but the result is still
     * recalculated.
     */
    @MCCOnSetFunction(custom = "polynomialWordWidth")
    public void handleOnSetCustomPOLYNOMIALWORDWIDTH(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetPOLYNOMIALWORDWIDTH";

        String value = kh.cKeyValueFromTs(key.getName());

        if (value != null && !value.isEmpty() && value.matches("^[0-9]+$"))
        {
            int intValue = Integer.parseInt(value);
            intValue--;
            value = Integer.toString(intValue);
            kh.sKeyValueToTs("CRCCON1", "CRCPLEN", value);
        }

        calculateCRCValue();

        currOperation = "";
    }


    /**
     * Guard only; the minimum width key triggers no further update.
     */
    @MCCOnSetFunction(custom = "polynomialWordWidth_MIN")
    public void handleOnSetCustomPOLYNOMIALWORDWIDTH_MIN(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetPOLYNOMIALWORDWIDTH_MIN";


        currOperation = "";
    }

    /**
     * Guard only. The maximum is read later when handleOnSetCRCPLEN clamps the width rebuilt from
     * CRCPLEN.
     */
    @MCCOnSetFunction(custom = "polynomialWordWidth_MAX")
    public void handleOnSetCustomPOLYNOMIALWORDWIDTH_MAX(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetPOLYNOMIALWORDWIDTH_MAX";


        currOperation = "";
    }

    /**
     * Splits the new polynomial into the four CRCXOR bytes and then recalculates. Nothing is
     * written when the text is not a valid number.
     */
    @MCCOnSetFunction(custom = "polynomial")
    public void handleOnSetCustomPOLYNOMIAL(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetPOLYNOMIAL";

        updatePolynomialRegisterView();
        calculateCRCValue();

        currOperation = "";
    }

    /**
     * Refreshes whichever seed registers the current seed method uses, then recalculates.
     */
    @MCCOnSetFunction(custom = "seed")
    public void handleOnSetCustomSEED(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSEED";

        updateSeedRegisterView();
        calculateCRCValue();

        currOperation = "";
    }

    /**
     * The seed method decides whether the seed goes into the CRCOUT or the CRCDATA registers, so
     * both views are rebuilt before recalculating.
     */
    @MCCOnSetFunction(custom = "seedMethod")
    public void handleOnSetCustomSEEDMETHOD(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSEEDMETHOD";

        updatePolynomialRegisterView();
        updateSeedRegisterView();
        calculateCRCValue();

        currOperation = "";
    }

    /**
     * Translates the shown text into the CRCACCM option alias. It matches on option description
     * first, then on option name. If neither matches, settingValue stays empty and the register is
     * not written. The preview is not recalculated for this key.
     */
    @MCCOnSetFunction(custom = "augmentedMethod")
    public void handleOnSetCustomAUGMENTEDMETHOD(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetAUGMENTEDMETHOD";

        String value = kh.cKeyValueFromTs(key.getName());
        final Setting setting = tokenKeys.getSettingKeyForAlias("CRCCON0", "CRCACCM").getSetting();

        String settingValue = "";

        if (setting != null) {

            if (setting.getOptionByDescription(value) != null) {
                settingValue = setting.getOptionByDescription(value).getAlias();
            }
            else if (setting.getOptionByName(value) != null) {
                settingValue = setting.getOptionByName(value).getAlias();
            }
        }
        if (!(settingValue.isEmpty())) {
            kh.sKeyValueToTs("CRCCON0", "CRCACCM", settingValue);
        }

        currOperation = "";
    }


    /**
     * Same description-then-name lookup as above, for CRCLENDIAN. The result is recalculated
     * because validateAndUpdateUserConfigs sets calc's shift direction from whether this text
     * equals "shift left".
     */
    @MCCOnSetFunction(custom = "shiftDirection")
    public void handleOnSetCustomSHIFTDIRECTION(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSHIFTDIRECTION";

        String value = kh.cKeyValueFromTs(key.getName());
        final Setting setting = tokenKeys.getSettingKeyForAlias("CRCCON0", "CRCLENDIAN").getSetting();

        String settingValue = "";

        if (setting != null) {

            if (setting.getOptionByDescription(value) != null) {
                settingValue = setting.getOptionByDescription(value).getAlias();
            }
            else if (setting.getOptionByName(value) != null) {
                settingValue = setting.getOptionByName(value).getAlias();
            }
        }

        if (!(settingValue.isEmpty())) {
            kh.sKeyValueToTs("CRCCON0", "CRCLENDIAN", settingValue);
        }

        calculateCRCValue();

        currOperation = "";
    }

    /**
     * The register holds the width minus one; for example, a data width of 32 writes CRCDLEN 31.
     * The displayed data sequence is then rebuilt for the new width before the preview is
     * recomputed.
     */
    @MCCOnSetFunction(custom = "dataWordWidth")
    public void handleOnSetCustomDATAWORDWIDTH(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetDATAWORDWIDTH";

        String value = kh.cKeyValueFromTs(key.getName());

        if (value != null && !value.isEmpty() && value.matches("^[0-9]+$"))
        {
            int intValue = Integer.parseInt(value);
            intValue--;
            value = Integer.toString(intValue);
            kh.sKeyValueToTs("CRCCON2", "CRCDLEN", value);
        }

        updateDataSequenceInput();
        calculateCRCValue();

        currOperation = "";
    }

    /**
     * Guard only.
     */
    @MCCOnSetFunction(custom = "dataWordWidth_MIN")
    public void handleOnSetCustomDATAWORDWIDTH_MIN(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetDATAWORDWIDTH_MIN";


        currOperation = "";
    }

    /**
     * Guard only. The maximum is read by handleOnSetCRCDLEN when it clamps the width.
     */
    @MCCOnSetFunction(custom = "dataWordWidth_MAX")
    public void handleOnSetCustomDATAWORDWIDTH_MAX(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetDATAWORDWIDTH_MAX";


        currOperation = "";
    }

    /**
     * Guard only. calculateCRCValue takes its input from CRCDataSequence for the data width, not
     * from this text, so editing the sequence does not change calculatedResult.
     */
    @MCCOnSetFunction(custom = "dataSequence")
    public void handleOnSetCustomDATASEQUENCE(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetDATASEQUENCE";


        currOperation = "";
    }

    /**
     * The reverse flag is read into calc during the recalculation.
     */
    @MCCOnSetFunction(custom = "isReverseCrcValue")
    public void handleOnSetCustomISREVERSECRCVALUE(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetISREVERSECRCVALUE";

        calculateCRCValue();

        currOperation = "";
    }

    /**
     * The final XOR value is parsed and width-checked during the recalculation.
     */
    @MCCOnSetFunction(custom = "finalXorValue")
    public void handleOnSetCustomFINALXORVALUE(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetFINALXORVALUE";

        calculateCRCValue();

        currOperation = "";
    }

    /**
     * Guard only; this key is an output written by calculateCRCValue.
     */
    @MCCOnSetFunction(custom = "calculatedResult")
    public void handleOnSetCustomCALCULATEDRESULT(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCALCULATEDRESULT";


        currOperation = "";
    }

    /**
     * Mirrors the checkbox into SCANEN as enabled or disabled. It then applies the region-based
     * data width, which only acts while the scanner is enabled.
     */
    @MCCOnSetFunction(custom = "enableScanner")
    public void handleOnSetCustomENABLESCANNER(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetENABLESCANNER";

        String value = kh.cKeyValueFromTs(key.getName());
        value = convertTrueFalseToEnableDisable(value);
        kh.sKeyValueToTs("SCANCON0", "SCANEN", value);

        updateScannerMemoryDataWidthSettings();

        currOperation = "";
    }

    /**
     * Looks up the MREG option by description, then by name. It writes the alias only when one is
     * found, then reapplies the region's forced data width.
     */
    @MCCOnSetFunction(custom = "scannerMemoryRegion")
    public void handleOnSetCustomSCANNERMEMORYREGION(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSCANNERMEMORYREGION";

        String value = kh.cKeyValueFromTs(key.getName());
        final Setting setting = tokenKeys.getSettingKeyForAlias("SCANCON0", "MREG").getSetting();

        String settingValue = "";

        if (setting != null) {

            if (setting.getOptionByDescription(value) != null) {
                settingValue = setting.getOptionByDescription(value).getAlias();
            }
            else if (setting.getOptionByName(value) != null) {
                settingValue = setting.getOptionByName(value).getAlias();
            }
        }

        if (!(settingValue.isEmpty())) {
            kh.sKeyValueToTs("SCANCON0", "MREG", settingValue);
        }

        updateScannerMemoryDataWidthSettings();

        currOperation = "";
    }

    /**
     * Exactly "Burst mode" maps to the BURSTMD option "always true", and any other text maps to
     * "CRC request and Trigger". handleOnSetBURSTMD performs the reverse mapping.
     */
    @MCCOnSetFunction(custom = "scannerMemoryMode")
    public void handleOnSetCustomSCANNERMEMORYMODE(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSCANNERMEMORYMODE";

        String value = kh.cKeyValueFromTs(key.getName());

        if (value.equals("Burst mode")) {
            kh.sKeyValueToTs("SCANCON0", "BURSTMD", "always true");
        }
        else {
            kh.sKeyValueToTs("SCANCON0", "BURSTMD", "CRC request and Trigger");
        }

        currOperation = "";
    }

    /**
     * The checkbox is first turned into enabled or disabled. That text is then matched against
     * TRIGEN's option descriptions, then its names, and only a match is written.
     */
    @MCCOnSetFunction(custom = "enableScannerTrigger")
    public void handleOnSetCustomENABLESCANNERTRIGGER(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetENABLESCANNERTRIGGER";

        String value = kh.cKeyValueFromTs(key.getName());
        value = convertTrueFalseToEnableDisable(value);

        final Setting setting = tokenKeys.getSettingKeyForAlias("SCANCON0", "TRIGEN").getSetting();

        String settingValue = "";

        if (setting != null) {

            if (setting.getOptionByDescription(value) != null) {
                settingValue = setting.getOptionByDescription(value).getAlias();
            }
            else if (setting.getOptionByName(value) != null) {
                settingValue = setting.getOptionByName(value).getAlias();
            }
        }

        if (!(settingValue.isEmpty())) {
            kh.sKeyValueToTs("SCANCON0", "TRIGEN", settingValue);
        }
        currOperation = "";
    }

    /**
     * Maps the chosen trigger source to its SCANTSEL option alias, trying description before name.
     * If nothing matches, the register is left alone.
     */
    @MCCOnSetFunction(custom = "ScannerTriggerInput")
    public void handleOnSetCustomSCANNERTRIGGERINPUT(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSCANNERTRIGGERINPUT";

        String value = kh.cKeyValueFromTs(key.getName());
        final Setting setting = tokenKeys.getSettingKeyForAlias("SCANTRIG", "SCANTSEL").getSetting();

        String settingValue = "";

        if (setting != null) {

            if (setting.getOptionByDescription(value) != null) {
                settingValue = setting.getOptionByDescription(value).getAlias();
            }
            else if (setting.getOptionByName(value) != null) {
                settingValue = setting.getOptionByName(value).getAlias();
            }
        }


        if (!(settingValue.isEmpty())) {
            kh.sKeyValueToTs("SCANTRIG", "SCANTSEL", settingValue);
        }
        currOperation = "";
    }

    /**
     * Only exactly "true" enables the CRCI interrupt; any other value writes "disabled".
     */
    @MCCOnSetFunction(custom = "enableCrcInterrupt")
    public void handleOnSetCustomENABLECRCINTERRUPT(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetENABLECRCINTERRUPT";

        String value = kh.cKeyValueFromTs(key.getName());

        if (value.equals("true")) {
            kh.sKeyValueToTs("CRCI", "enable", "enabled");
        }
        else {
            kh.sKeyValueToTs("CRCI", "enable", "disabled");
        }
        
        currOperation = "";
    }

    /**
     * Only exactly "true" enables the SCANI interrupt; any other value writes "disabled".
     */
    @MCCOnSetFunction(custom = "enableScannerInterrupt")
    public void handleOnSetCustomENABLESCANNERINTERRUPT(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetENABLESCANNERINTERRUPT";

        String value = kh.cKeyValueFromTs(key.getName());

        if (value.equals("true")) {
            kh.sKeyValueToTs("SCANI", "enable", "enabled");
        }
        else {
            kh.sKeyValueToTs("SCANI", "enable", "disabled");
        }
        
        currOperation = "";
    }

    /**
     * Guard only. Generation takes the vectored flag from the interrupt manager's
     * MULTI_VECTOR_ENABLE setting, not from this key.
     */
    @MCCOnSetFunction(custom = "isVectoredInterrupt")
    public void handleOnSetCustomISVECTOREDINTERRUPT(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetISVECTOREDINTERRUPT";


        currOperation = "";
    }

    /**
     * Guard only; generation asks kh.isInterruptHighPriority for CRCI.
     */
    @MCCOnSetFunction(custom = "isHighPriorityCrc")
    public void handleOnSetCustomISHIGHPRIORITYCRC(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetISHIGHPRIORITYCRC";


        currOperation = "";
    }

    /**
     * Guard only; generation asks kh.isInterruptHighPriority for SCANI.
     */
    @MCCOnSetFunction(custom = "isHighPriorityScanner")
    public void handleOnSetCustomISHIGHPRIORITYSCANNER(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetISHIGHPRIORITYSCANNER";


        currOperation = "";
    }

     /* Register and setting alias based onSet function starts here */


  @MCCOnSetFunction(registerAlias = "CRCCON0", settingAlias = "CRCEN")
    public void handleOnSetCRCEN(final ITokenKey key)
    {
        // Register-side mirror of handleOnSetCustomENABLECRC. "enabled" becomes "true" and any
        // other value "false" in enableCrc, and then the preview is recalculated.
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCEN";

        String setValue = kh.sKeyValueFromTs("CRCCON0", "CRCEN");
        setValue = convertEnableDisableToTrueFalse(setValue);
        kh.cKeyValueToTs("enableCrc", setValue);
        calculateCRCValue();

        currOperation = "";
    }


    /**
     * Copies CRCACCM back to augmentedMethod, using the option's description when one exists for
     * the alias. Otherwise the raw alias is stored, which the custom handler can still resolve
     * through its option-name fallback.
     */
    @MCCOnSetFunction(registerAlias = "CRCCON0", settingAlias = "CRCACCM")
    public void handleOnSetCRCACCM(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCACCM";

        String setValue = kh.sKeyValueFromTs("CRCCON0", "CRCACCM");
        final Setting setting = ((SettingKey) key).getSetting();

        if (setting != null) {

            final Option option = setting.getOptionByAlias(setValue);

            if (option != null && option.getDescription() != null) {

                setValue = option.getDescription();

            }

        }

        kh.cKeyValueToTs("augmentedMethod", setValue);
        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCCON0", settingAlias = "CRCSETUP")
    public void handleOnSetCRCSETUP(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCSETUP";
        kh.sKeyValueFromTs("CRCCON0", "CRCSETUP");
        currOperation = "";
    }


    /**
     * Writes the CRCLENDIAN option description into shiftDirection and recalculates. calc treats
     * only the exact text "shift left" as a left shift.
     */
    @MCCOnSetFunction(registerAlias = "CRCCON0", settingAlias = "CRCLENDIAN")
    public void handleOnSetCRCLENDIAN(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCLENDIAN";

        String setValue = kh.sKeyValueFromTs("CRCCON0", "CRCLENDIAN");
        final Setting setting = ((SettingKey) key).getSetting();

        if (setting != null) {
            final Option option = setting.getOptionByAlias(setValue);
            if (option != null && option.getDescription() != null) {

                setValue = option.getDescription();

            }

        }

        kh.cKeyValueToTs("shiftDirection", setValue);
        calculateCRCValue();

        currOperation = "";
    }


    /**
     * Rebuilds the width from the register by adding one, then clamps it to
     * polynomialWordWidth_MAX when that is a digit string. For example, CRCPLEN 15 gives 16, but
     * with a maximum of 8 the stored width is 8. Unlike the CRCDLEN handler, this one does not
     * recalculate the preview.
     */
    @MCCOnSetFunction(registerAlias = "CRCCON1", settingAlias = "CRCPLEN")
    public void handleOnSetCRCPLEN(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCPLEN";

        String setValue = kh.sKeyValueFromTs("CRCCON1", "CRCPLEN");

        if (setValue != null && !setValue.isEmpty() && setValue.matches("^[0-9]+$"))
        {
            int intValue = Integer.parseInt(setValue);
            intValue++;

            String value = kh.cKeyValueFromTs("polynomialWordWidth_MAX");

            if (value != null && !value.isEmpty() && value.matches("^[0-9]+$"))
            {
                int maxValue = Integer.parseInt(value);
                if (intValue > maxValue) {
                    intValue = maxValue;
                }
            }
            setValue = Integer.toString(intValue);
            kh.cKeyValueToTs("polynomialWordWidth", setValue);
        }

        currOperation = "";
    }


    /**
     * Same add-one-and-clamp scheme against dataWordWidth_MAX. For example, CRCDLEN 15 gives a
     * data width of 16, and 40 would be capped at 32 with the default maximum. The preview is then
     * recalculated.
     */
    @MCCOnSetFunction(registerAlias = "CRCCON2", settingAlias = "CRCDLEN")
    public void handleOnSetCRCDLEN(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCDLEN";


        String setValue = kh.sKeyValueFromTs("CRCCON2", "CRCDLEN");

        if (setValue != null && !setValue.isEmpty() && setValue.matches("^[0-9]+$"))
        {
            int intValue = Integer.parseInt(setValue);
            intValue++;

            String value = kh.cKeyValueFromTs("dataWordWidth_MAX");

            if (value != null && !value.isEmpty() && value.matches("^[0-9]+$"))
            {
                int maxValue = Integer.parseInt(value);
                if (intValue > maxValue) {
                    intValue = maxValue;
                }
            }
            setValue = Integer.toString(intValue);
            kh.cKeyValueToTs("dataWordWidth", setValue);
        }

        calculateCRCValue();

        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCXORL", settingAlias = "CRCXORL")
    public void handleOnSetCRCXORL(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCXORL";

        // Any of the four CRCXOR bytes changing rebuilds the whole polynomial from all four.
        updatePolynomialEasyViewInput();


        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCXORH", settingAlias = "CRCXORH")
    public void handleOnSetCRCXORH(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCXORH";

        updatePolynomialEasyViewInput();


        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCXORU", settingAlias = "CRCXORU")
    public void handleOnSetCRCXORU(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCXORU";

        updatePolynomialEasyViewInput();


        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCXORT", settingAlias = "CRCXORT")
    public void handleOnSetCRCXORT(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCXORT";

        updatePolynomialEasyViewInput();


        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCOUTL", settingAlias = "CRCOUTL")
    public void handleOnSetCRCOUTL(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCOUTL";

        // With a non-direct seed method, the seed is rebuilt from the CRCDATA registers instead of
        // CRCOUT, so an edit here does not feed into it.
        updateSeedEasyViewInput();


        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCOUTH", settingAlias = "CRCOUTH")
    public void handleOnSetCRCOUTH(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCOUTH";

        // Same rebuild as for CRCOUTL; the seed method picks the source registers.
        updateSeedEasyViewInput();


        currOperation = "";
    }

    @MCCOnSetFunction(registerAlias = "CRCOUTU", settingAlias = "CRCOUTU")
    public void handleOnSetCRCOUTU(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCOUTU";

        // Same rebuild as for CRCOUTL; the seed method picks the source registers.
        updateSeedEasyViewInput();


        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCOUTT", settingAlias = "CRCOUTT")
    public void handleOnSetCRCOUTT(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCOUTT";

        // Same rebuild as for CRCOUTL; the seed method picks the source registers.
        updateSeedEasyViewInput();


        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "SCANCON0", settingAlias = "SCANEN")
    public void handleOnSetSCANEN(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSCANEN";

        // Only "enabled" sets enableScanner to "true". The data-width adjustment that follows runs
        // only in that case.
        String setValue = kh.sKeyValueFromTs("SCANCON0", "SCANEN");
        setValue = convertEnableDisableToTrueFalse(setValue);
        kh.cKeyValueToTs("enableScanner", setValue);

        updateScannerMemoryDataWidthSettings();

        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "SCANCON0", settingAlias = "TRIGEN")
    public void handleOnSetTRIGEN(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetTRIGEN";

        // Copies TRIGEN back into enableScannerTrigger as "true" only for exactly "enabled".
        String setValue = kh.sKeyValueFromTs("SCANCON0", "TRIGEN");
        setValue = convertEnableDisableToTrueFalse(setValue);
        kh.cKeyValueToTs("enableScannerTrigger", setValue);

        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "SCANCON0", settingAlias = "MREG")
    public void handleOnSetMREG(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetMREG";

        // Stores the MREG option description, or the raw alias when there is none. The forced data
        // width then applies only when the text equals one of the two region names checked in
        // updateScannerMemoryDataWidthSettings.
        String setValue = kh.sKeyValueFromTs("SCANCON0", "MREG");
        final Setting setting = ((SettingKey) key).getSetting();

        if (setting != null) {

            final Option option = setting.getOptionByAlias(setValue);

            if (option != null && option.getDescription() != null) {

                setValue = option.getDescription();

            }

        }
        kh.cKeyValueToTs("scannerMemoryRegion", setValue);

        updateScannerMemoryDataWidthSettings();

        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "SCANCON0", settingAlias = "BURSTMD")
    public void handleOnSetBURSTMD(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetBURSTMD";

        String setValue = kh.sKeyValueFromTs("SCANCON0", "BURSTMD");

        // Exactly "always true" selects Burst mode; any other non-null value selects Concurrent
        // mode. A null value leaves scannerMemoryMode unchanged.
        if (setValue != null) {
            if (setValue.equals("always true")) {
                kh.cKeyValueToTs("scannerMemoryMode", "Burst mode");
            }
            else {
                kh.cKeyValueToTs("scannerMemoryMode", "Concurrent mode");
            }
        }

        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "SCANTRIG", settingAlias = "SCANTSEL")
    public void handleOnSetSCANTSEL(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSCANTSEL";

        // Copies the SCANTSEL option description, or the raw alias when no description is found,
        // into ScannerTriggerInput.
        String setValue = kh.sKeyValueFromTs("SCANTRIG", "SCANTSEL");
        final Setting setting = ((SettingKey) key).getSetting();

        if (setting != null) {

            final Option option = setting.getOptionByAlias(setValue);

            if (option != null && option.getDescription() != null) {

                setValue = option.getDescription();

            }

        }

        kh.cKeyValueToTs("ScannerTriggerInput", setValue);

        currOperation = "";
    }


    @MCCOnSetFunction(registerAlias = "CRCI", settingAlias = "enable")
    public void handleOnSetCRCI(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetCRCI";

        // Only exactly "disabled" clears the checkbox; any other value, including an unexpected
        // one, sets it to "true".
        String keyVal = kh.sKeyValueFromTs("CRCI", "enable");

        if (keyVal.equals("disabled")){
            kh.cKeyValueToTs("enableCrcInterrupt", "false");
        }
        else {
            kh.cKeyValueToTs("enableCrcInterrupt", "true");
        }

        publishInterrupts();

        currOperation = "";

    }


    @MCCOnSetFunction(registerAlias = "SCANI", settingAlias = "enable")
    public void handleOnSetSCANI(final ITokenKey key)
    {
        if (!currOperation.isEmpty())
        {
            return;
        }
        currOperation = "handleOnSetSCANI";

        // Same rule as for CRCI: only "disabled" maps to "false".
        String keyVal = kh.sKeyValueFromTs("SCANI", "enable");

        if (keyVal.equals("disabled")){
            kh.cKeyValueToTs("enableScannerInterrupt", "false");
        }
        else {
            kh.cKeyValueToTs("enableScannerInterrupt", "true");
        }
        
        publishInterrupts();

        currOperation = "";
    }

    /* Register and setting alias based onSet function ends here */

    /* Update token value functions starts here */


    
    private String convertTrueFalseToEnableDisable(final String trueOrFalse)
    {
        // Only the exact lowercase "true" yields "enabled". Everything else, including "TRUE" or
        // an empty string, yields "disabled", and a null argument throws on equals.
        if (trueOrFalse.equals("true"))
        {
            return "enabled";
        }
        return "disabled";
    }

    /**
     * Only the exact "enabled" yields "true"; every other string yields "false".
     */
    private String convertEnableDisableToTrueFalse(final String EnabledOrDisabled)
    {
        if (EnabledOrDisabled.equals("enabled"))
        {
            return "true";
        }
        return "false";
    }

    /**
     * Function to update the pre-defined polynomial inputs
     *
     */
    private void updatePreDefinedPolynomialInputs() {
        // Each preset sets the width, its maximum, the polynomial, the seed and CRCPLEN (width
        // minus one) together. CRCPLEN is written here directly, so the register follows the
        // preset even when the width handler is held off by the guard. An unrecognised selection
        // changes nothing.
        String value = kh.cKeyValueFromTs("preDefinedPolynomialSelection");

        /*CRC-8(polynomial=0xD5, width=8 & CRCPLEN=7) */
        if (value.equals("CRC-8")) {
            kh.cKeyValueToTs("polynomialWordWidth", "8");
            kh.cKeyValueToTs("polynomialWordWidth_MAX", "8");
            kh.cKeyValueToTs("polynomial", "0xD5");
            kh.cKeyValueToTs("seed", "0x00");
            kh.sKeyValueToTs("CRCCON1", "CRCPLEN", "7");
        }
        /*CRC-16(polynomial=0x8005, width=16 & CRCPLEN=15) */
        else if (value.equals("CRC-16")) {
            kh.cKeyValueToTs("polynomialWordWidth", "16");
            kh.cKeyValueToTs("polynomialWordWidth_MAX", "16");
            kh.cKeyValueToTs("polynomial", "0x8005");
            kh.cKeyValueToTs("seed", "0x0000");
            kh.sKeyValueToTs("CRCCON1", "CRCPLEN", "15");
        }
        /*CRC-16-CCITT(polynomial=0x1021, width=16 & CRCPLEN=15) */

        else if (value.equals("CRC-16-CCITT")) {
            kh.cKeyValueToTs("polynomialWordWidth", "16");
            kh.cKeyValueToTs("polynomialWordWidth_MAX", "16");
            kh.cKeyValueToTs("polynomial", "0x1021");
            kh.cKeyValueToTs("seed", "0xFFFF");
            kh.sKeyValueToTs("CRCCON1", "CRCPLEN", "15");
        }
        /*CRC-32(polynomial=0x4C11DB7, width=32 & CRCPLEN=31) */
        else if (value.equals("CRC-32")) {
            kh.cKeyValueToTs("polynomialWordWidth", "32");
            kh.cKeyValueToTs("polynomialWordWidth_MAX", "32");
            kh.cKeyValueToTs("polynomial", "0x4C11DB7");
            kh.cKeyValueToTs("seed", "0xFFFFFFFF");
            kh.sKeyValueToTs("CRCCON1", "CRCPLEN", "31");
        }
    }

    /**
     * Function to update the data sequence based on the data word width
     *
     *
     */
    void updateDataSequenceInput() {

        // Builds the display text for the data sequence of the current data width. Each value is
        // written as 0x plus upper-case hex with no zero padding, separated by ", ". For example,
        // values 108 and 5 give "0x6C, 0x5". A width that is not all decimal digits leaves
        // dataSequence unchanged.
        String dataSequence = "";
        String dataWidth = kh.cKeyValueFromTs("dataWordWidth");

        if (dataWidth != null && !dataWidth.isEmpty() && dataWidth.matches("^[0-9]+$"))
        {
            int intDataWidth = Integer.parseInt(dataWidth);
            int intDataSeq[] = CRCDataSequence.getDataSequence(intDataWidth);

            for (int index = 0; index < intDataSeq.length; index++) {

                dataSequence = dataSequence.concat("0x" + Integer.toHexString(intDataSeq[index]).toUpperCase());
                if (index + 1 < intDataSeq.length) {
                    dataSequence = dataSequence.concat(", ");
                }
            }
            kh.cKeyValueToTs("dataSequence", dataSequence);
        }
    }

    /**
     * Function to validate the Polynomial, Seed and XOR value depending on Polynomial words width
     *
     * @return true if polynomial value, seed and XOR value is valid else false
     */
    private boolean validatePolynomialDependWidth()
    {

        // Reads calc's parsed values, so it is only meaningful right after
        // validateAndUpdateUserConfigs, which calculateCRCValue guarantees through its && order.
        // It fails on a polynomial string that is not a valid number, on a non-positive
        // polynomial, or on any width check that fails. Seed and XOR are checked only when their
        // strings are valid numbers.
        String polynomial = kh.cKeyValueFromTs("polynomial");
        String seed = kh.cKeyValueFromTs("seed");
        String xorValue = kh.cKeyValueFromTs("finalXorValue");

        long longPolynomial = calc.getPolynomial();
        int intPolynomialWordWidth = calc.getPolynomialWidth();
        long longSeed = calc.getSeed();
        long longXorValue = calc.getXorData();

        if (CRCUtils.isValidNumberString(polynomial))
        {
            if (longPolynomial > 0)
            {
                if (!CRCUtils.checkWidth(intPolynomialWordWidth, longPolynomial))
                {
                    return false;
                }
                if (CRCUtils.isValidNumberString(seed))
                {
                    if (!CRCUtils.checkWidth(intPolynomialWordWidth, longSeed))
                    {
                        return false;
                    }
                }
                if (CRCUtils.isValidNumberString(xorValue))
                {
                    if (!CRCUtils.checkWidth(intPolynomialWordWidth, longXorValue))
                    {
                        return false;
                    }
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Function to check user input is valid and convert the input values to long value.
     * This should be called before calling checkWidth methods.
     *
     * @return boolean value based on input validation.
     */

    private boolean validateAndUpdateUserConfigs()
    {
        // Parses each custom key into calc in a fixed order and returns false at the first bad
        // one. Fields parsed before the failure stay updated in calc, and later ones keep their
        // earlier values. Widths may be at most 2 characters, and polynomial, seed and XOR at most
        // 10, which allows for example "0xFFFFFFFF".
        String value;
        value = kh.cKeyValueFromTs("dataWordWidth");
        if (value != null && !value.isEmpty() && value.length() <= 2)
        {
            if (CRCUtils.isValidNumberString(value))
            {
                calc.setDataWidth(Integer.parseInt(value));
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        value = kh.cKeyValueFromTs("polynomial");
        if (value != null && !value.isEmpty() && value.length() <= 10)
        {
            if (CRCUtils.isValidNumberString(value))
            {
                long longValue = CRCUtils.convertNumberString(value);
                calc.setPolynomial(longValue);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        value = kh.cKeyValueFromTs("polynomialWordWidth");
        if (value != null && !value.isEmpty() && value.length() <= 2)
        {
            if (CRCUtils.isValidNumberString(value))
            {
                calc.setPolynomialWidth(Integer.parseInt(value));
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        value = kh.cKeyValueFromTs("seed");
        if (value != null && !value.isEmpty() && value.length() <= 10)
        {
            if (CRCUtils.isValidNumberString(value))
            {
                long longValue = CRCUtils.convertNumberString(value);
                calc.setSeed(longValue);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        // An empty or missing seedMethod leaves calc's previous seed mode as it was; any non-empty
        // value other than "direct" selects the indirect mode.
        value = kh.cKeyValueFromTs("seedMethod");
        if (value != null && !value.isEmpty())
        {
            if (value.equals("direct")) {
                calc.setSeedDirectMethod(true);
            }
            else {
                calc.setSeedDirectMethod(false);
            }
        }

        // An empty or missing shiftDirection keeps calc's previous direction. Any other text than
        // "shift left" means a right shift.
        value = kh.cKeyValueFromTs("shiftDirection");
        if (value != null && !value.isEmpty())
        {
            if (value.equals("shift left")) {
                calc.setShiftLeft(true);
            }
            else {
                calc.setShiftLeft(false);
            }
        }

        // The reverse flag is set only for exactly "true"; an empty value keeps calc's previous
        // setting.
        value = kh.cKeyValueFromTs("isReverseCrcValue");
        if (value != null && !value.isEmpty())
        {
            if (value.equals("true")) {
                calc.setReverse(true);
            }
            else {
                calc.setReverse(false);
            }
        }

        value = kh.cKeyValueFromTs("finalXorValue");
        if (value != null && !value.isEmpty() && value.length() <= 10)
        {
            if (CRCUtils.isValidNumberString(value))
            {
                long longValue = CRCUtils.convertNumberString(value);
                calc.setXorData(longValue);
                // The stored result is cleared once all inputs have parsed, so a later compute
                // starts from zero and not from the previous result.
                calc.setCrcResult(0L);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Function to calculate the CRC Result based on the user configured values
     *
     *
     */
    private void calculateCRCValue() {

        // The second check runs only if parsing succeeded, so it always sees freshly parsed
        // values. Any failure replaces the result with "Invalid Inputs".
        if (validateAndUpdateUserConfigs() && validatePolynomialDependWidth()) {
            
            // The input data comes from CRCDataSequence for the parsed data width, not from the
            // dataSequence text.
            calc.computeCrc(CRCDataSequence.getDataSequence(calc.getDataWidth()));
            String crcResult;

            // The hex digit count follows the polynomial width. Up to 8 bits gives 2 digits, up to
            // 16 gives 4, and wider gives 8. For example, a result of 0xAB prints as "0xAB" at
            // width 8 and "0x00AB" at width 12.
            if (calc.getPolynomialWidth() <= 8) {
                crcResult = "0x%02X";
            }
            else if (calc.getPolynomialWidth() <= 16) {
                crcResult = "0x%04X";
            }
            else {
                crcResult = "0x%08X";
            }
            kh.cKeyValueToTs("calculatedResult", String.format(crcResult, calc.getCrcResult()));
        }
        else {
            kh.cKeyValueToTs("calculatedResult", "Invalid Inputs");
        }
    }

    /**
     * Function to update the Seed register view based on configured values
     *
     *
     */
    private void updateSeedRegisterView() {

        // Splits a valid seed into four bytes written as decimal strings. With the direct method,
        // the seed goes to CRCOUTL..T and CRCDATAL..T are zeroed; otherwise the roles are swapped.
        // For example, seed 0xFFFF gives L=255, H=255, U=0, T=0. An empty or invalid seed writes
        // nothing.
        String seed = kh.cKeyValueFromTs("seed");
        String seedL = "0x00";
        String seedH = "0x00";
        String seedU = "0x00";
        String seedT = "0x00";

        int intValue = 0;
        long longValue = 0;
        if (seed != null && !seed.isEmpty()) {
            if (CRCUtils.isValidNumberString(seed)) {

                longValue = CRCUtils.convertNumberString(seed);

                /* Bit mask (& 0xff) is used to perform bitwise AND operation with lower 8 bits of the 32 bit value longValue */
                intValue = (int) (longValue & 0xff);
                seedL = Integer.toString(intValue);

                /* Right Shift Function (>> 8) is used as part of 8 bit data right shift and mask (& 0xff) is used to perform bitwise AND with middle 8 bits */
                intValue = (int) ((longValue >> 8) & 0xff);
                seedH = Integer.toString(intValue);

                /* Right Shift Function (>> 16) is used as part of 16 bit data right shift and mask (& 0xff) is used to perform bitwise AND with middle 8 bits */
                intValue = (int) ((longValue >> 16) & 0xff);
                seedU = Integer.toString(intValue);

                /* Right Shift Function (>> 24) is used as part of 24 bit data right shift and mask (& 0xff) is used to perform bitwise AND with upper 8 bits */
                intValue = (int) ((longValue >> 24) & 0xff);
                seedT = Integer.toString(intValue);

                // Only the exact text "direct" selects the CRCOUT registers; any other method uses
                // CRCDATA.
                String seedMethod = kh.cKeyValueFromTs("seedMethod");

                if (seedMethod.equals("direct")) {
                    kh.sKeyValueToTs("CRCOUTL", "CRCOUTL", seedL);
                    kh.sKeyValueToTs("CRCOUTH", "CRCOUTH", seedH);
                    kh.sKeyValueToTs("CRCOUTU", "CRCOUTU", seedU);
                    kh.sKeyValueToTs("CRCOUTT", "CRCOUTT", seedT);

                    kh.sKeyValueToTs("CRCDATAL", "CRCDATAL", "0");
                    kh.sKeyValueToTs("CRCDATAH", "CRCDATAH", "0");
                    kh.sKeyValueToTs("CRCDATAU", "CRCDATAU", "0");
                    kh.sKeyValueToTs("CRCDATAT", "CRCDATAT", "0");
                }
                else {
                    kh.sKeyValueToTs("CRCDATAL", "CRCDATAL", seedL);
                    kh.sKeyValueToTs("CRCDATAH", "CRCDATAH", seedH);
                    kh.sKeyValueToTs("CRCDATAU", "CRCDATAU", seedU);
                    kh.sKeyValueToTs("CRCDATAT", "CRCDATAT", seedT);

                    kh.sKeyValueToTs("CRCOUTL", "CRCOUTL", "0");
                    kh.sKeyValueToTs("CRCOUTH", "CRCOUTH", "0");
                    kh.sKeyValueToTs("CRCOUTU", "CRCOUTU", "0");
                    kh.sKeyValueToTs("CRCOUTT", "CRCOUTT", "0");
                }
            }
        }
    }

    /**
     * Function to update the Seed easy view input based on seed register change
     *
     *
     */
    private void updateSeedEasyViewInput() {

        // Reads the four seed bytes from the register set chosen by seedMethod, as in
        // updateSeedRegisterView. The seed is rebuilt only when all four are non-empty strings of
        // hex digits. A value with a "0x" prefix fails the check, and then the seed is left
        // unchanged.
        String seedMethod = kh.cKeyValueFromTs("seedMethod");
        String seedL;
        String seedH;
        String seedU;
        String seedT;

        if (seedMethod.equals("direct")) {
            seedL = kh.sKeyValueFromTs("CRCOUTL", "CRCOUTL");
            seedH = kh.sKeyValueFromTs("CRCOUTH", "CRCOUTH");
            seedU = kh.sKeyValueFromTs("CRCOUTU", "CRCOUTU");
            seedT = kh.sKeyValueFromTs("CRCOUTT", "CRCOUTT");
        }
        else {
            seedL = kh.sKeyValueFromTs("CRCDATAL", "CRCDATAL");
            seedH = kh.sKeyValueFromTs("CRCDATAH", "CRCDATAH");
            seedU = kh.sKeyValueFromTs("CRCDATAU", "CRCDATAU");
            seedT = kh.sKeyValueFromTs("CRCDATAT", "CRCDATAT");
        }

        if (seedL != null && !seedL.isEmpty() && seedL.matches("^[0-9a-fA-F]+$"))
        {
            if (seedH != null && !seedH.isEmpty() && seedH.matches("^[0-9a-fA-F]+$"))
            {
                if (seedU != null && !seedU.isEmpty() && seedU.matches("^[0-9a-fA-F]+$"))
                {
                    if (seedT != null && !seedT.isEmpty() && seedT.matches("^[0-9a-fA-F]+$"))
                    {
                        // calc combines the bytes in L, H, U, T order and produces the text stored
                        // as the new seed.
                        String result = calc.convertFour8BytesToHexString(seedL, seedH, seedU, seedT);
                        kh.cKeyValueToTs("seed", result);
                    }
                }
            }
        }
    }

    /**
     * Function to update the polynomial  easy view input based on polynomial register change
     *
     *
     */
    private void updatePolynomialEasyViewInput() {

        // Same four-byte rebuild as updateSeedEasyViewInput, but always from the CRCXOR registers.
        // All four must pass the hex-digit check before the polynomial key is overwritten.
        String polynomialL = kh.sKeyValueFromTs("CRCXORL", "CRCXORL");
        String polynomialH = kh.sKeyValueFromTs("CRCXORH", "CRCXORH");
        String polynomialU = kh.sKeyValueFromTs("CRCXORU", "CRCXORU");
        String polynomialT = kh.sKeyValueFromTs("CRCXORT", "CRCXORT");


        if (polynomialL != null && !polynomialL.isEmpty() && polynomialL.matches("^[0-9a-fA-F]+$"))
        {
            if (polynomialH != null && !polynomialH.isEmpty() && polynomialH.matches("^[0-9a-fA-F]+$"))
            {
                if (polynomialU != null && !polynomialU.isEmpty() && polynomialU.matches("^[0-9a-fA-F]+$"))
                {
                    if (polynomialT != null && !polynomialT.isEmpty() && polynomialT.matches("^[0-9a-fA-F]+$"))
                    {
                        String result = calc.convertFour8BytesToHexString(polynomialL, polynomialH, polynomialU, polynomialT);
                        kh.cKeyValueToTs("polynomial", result);
                    }
                }
            }
        }
    }

    /**
     * Function to update the polynomial register view based on user configurations
     *
     *
     */
    private void updatePolynomialRegisterView() {

        // Splits a valid polynomial into four bytes and writes each CRCXOR register as a whole
        // through rKeyValueToTs. For example, 0x4C11DB7 gives L=183 (0xB7), H=29 (0x1D), U=193
        // (0xC1) and T=4. An empty or invalid polynomial writes nothing.
        String polynomial = kh.cKeyValueFromTs("polynomial");

        int intValue = 0;
        long longValue = 0;
        String polynomialL = "0x00";
        String polynomialH = "0x00";
        String polynomialU = "0x00";
        String polynomialT = "0x00";

        if (polynomial != null && !polynomial.isEmpty()) {
            if (CRCUtils.isValidNumberString(polynomial)) {

                longValue = CRCUtils.convertNumberString(polynomial);

                /* Bit mask (& 0xff) is used to perform bitwise AND operation with lower 8 bits of the 32 bit value longValue */
                intValue = (int) (longValue & 0xff);
                polynomialL = Integer.toString(intValue);

                /* Right Shift Function (>> 8) is used as part of 8 bit data right shift and mask (& 0xff) is used to perform bitwise AND with middle 8 bits */
                intValue = (int) ((longValue >> 8) & 0xff);
                polynomialH = Integer.toString(intValue);

                /* Right Shift Function (>> 16) is used as part of 16 bit data right shift and mask (& 0xff) is used to perform bitwise AND with middle 8 bits */
                intValue = (int) ((longValue >> 16) & 0xff);
                polynomialU = Integer.toString(intValue);

                /* Right Shift Function (>> 24) is used as part of 24 bit data right shift and mask (& 0xff) is used to perform bitwise AND with upper 8 bits */
                intValue = (int) ((longValue >> 24) & 0xff);
                polynomialT = Integer.toString(intValue);

                kh.rKeyValueToTs("CRCXORL", polynomialL);
                kh.rKeyValueToTs("CRCXORH", polynomialH);
                kh.rKeyValueToTs("CRCXORU", polynomialU);
                kh.rKeyValueToTs("CRCXORT", polynomialT);
            }
        }
    }

    /**
     * Function to update the polynomial length to template to generate code
     *
     *
     */
    private void updatePolynomialWidthToTemplate() {

        // Picks the smallest C integer type that holds the polynomial width, with bounds 8, 16 and
        // 24 and uint32_t above that, and adds the width and an all-ones mask. For example, width
        // 12 gives uint16_t and polyMask 0xFFF. Nothing is added when the key fails the check.
        String polyLength = kh.cKeyValueFromTs("polynomialWordWidth");

        if (polyLength != null && !polyLength.isEmpty() && polyLength.matches("^[0-9a-fA-F]+$"))
        {
            int intPolyLength = Integer.parseInt(polyLength);

            if (intPolyLength <= 8) {
                gen.addItem("polyDataType", "uint8_t");
                gen.addItem("polyLength", polyLength);
            }
            else if (intPolyLength <= 16) {
                gen.addItem("polyDataType", "uint16_t");
                gen.addItem("polyLength", polyLength);
            }
            else if (intPolyLength <= 24) {
                gen.addItem("polyDataType", "uint24_t");
                gen.addItem("polyLength", polyLength);
            }
            else {
                gen.addItem("polyDataType", "uint32_t");
                gen.addItem("polyLength", polyLength);
            }

            gen.addItem("polyMask", getStringMask(intPolyLength));
        }
    }

    /**
     * Function to update the data length to template to generate code
     *
     *
     */
    private void updateDataWidthToTemplate() {
        // Same type and mask selection for the data word width. For example, width 8 gives uint8_t
        // and dataMask 0xFF, and width 32 gives uint32_t and 0xFFFFFFFF.
        String dataLength = kh.cKeyValueFromTs("dataWordWidth");

        if (dataLength != null && !dataLength.isEmpty() && dataLength.matches("^[0-9a-fA-F]+$"))
        {
            int intDataLength = Integer.parseInt(dataLength);

            if (intDataLength <= 8) {
                gen.addItem("dataWidthDataType", "uint8_t");
                gen.addItem("dataLength", dataLength);
            }
            else if (intDataLength <= 16) {
                gen.addItem("dataWidthDataType", "uint16_t");
                gen.addItem("dataLength", dataLength);
            }
            else if (intDataLength <= 24) {
                gen.addItem("dataWidthDataType", "uint24_t");
                gen.addItem("dataLength", dataLength);
            }
            else {
                gen.addItem("dataWidthDataType", "uint32_t");
                gen.addItem("dataLength", dataLength);
            }

            gen.addItem("dataMask", getStringMask(intDataLength));
        }
    }

    /**
     * Function to get the string data mask based on the data length
     *
     * @param dataLength length of the data
     * @return returns string data mask based on data length
     */
    private String getStringMask(final int dataLength) {
        // Shifts in one 1-bit per unit of length, giving 2^n - 1 in upper-case hex. For example, 5
        // gives "0x1F" and 32 gives "0xFFFFFFFF". A length of 0 or less gives "0x0", and any
        // length of 64 or more gives sixteen F digits, because the long is full.
        long longMask = 0;
        for (int index = 0; index < dataLength; index++) {
            longMask = (longMask << 1);
            longMask = longMask | 1;
        }
        String strMask = Long.toHexString(longMask);
        return "0x" + strMask.toUpperCase();
    }

    /**
     * Function to update the interrupt configuration
     */
    private void updateInterruptConfiguration()
    {
        // The vectored-interrupt flag comes from the interrupt manager's own token store. It is
        // true when MULTI_VECTOR_ENABLE equals "enabled", ignoring case.
        KeyHelper interruptKeyHelper = new KeyHelper(((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager());
        gen.addItem("isVectoredInterrupt", "enabled".equalsIgnoreCase(interruptKeyHelper.getStringValueForKey("CUST", "MULTI_VECTOR_ENABLE")));

        gen.addItem("isHighPriorityCrc", kh.isInterruptHighPriority("CRCI"));
        gen.addItem("isHighPriorityScanner", kh.isInterruptHighPriority("SCANI"));

        // The enable flags come from the custom checkboxes, which the CRCI and SCANI handlers keep
        // in step with the interrupt settings.
        if (kh.cKeyValueFromTs("enableCrcInterrupt").equals("true")) {
            gen.addItem("enableCrcInterrupt", true);
        }
        else {
            gen.addItem("enableCrcInterrupt", false);
        }

        if (kh.cKeyValueFromTs("enableScannerInterrupt").equals("true")) {
            gen.addItem("enableScannerInterrupt", true);
        }
        else {
            gen.addItem("enableScannerInterrupt", false);
        }

        Interrupt crc = kh.getInterruptRegister("CRCI");
        if (crc != null) {
            // The handler name goes into the template with every underscore removed. When the
            // interrupt is not found, no item is added.
            gen.addItem("crcInterrupt", crc.getHandler_name().replaceAll("_", ""));
        }

        Interrupt scanner = kh.getInterruptRegister("SCANI");
        if (scanner != null) {
            gen.addItem("scannerInterrupt", scanner.getHandler_name().replaceAll("_", ""));
        }
        // The key is taken from the interrupt manager's token manager, but its value is read from
        // this module's tokenStore. IVTBaseAddress is added only when a value is present there.
        ITokenKey ivtNameKey = ((AInterruptManagerController) ServiceFactory.getProjectService().getProject().getInterruptManagerController().get()).getTokenManager().getCustomKeyForName("BASE_ADDRESS");
        if (ivtNameKey != null && tokenStore.hasValue(ivtNameKey)) {
            gen.addItem("IVTBaseAddress", tokenStore.getValue(ivtNameKey));
        }
    }

    /**
     * Function that adds priority lock and interrupt enable to template
     */
    private void updateMemoryAccessConfiguration()
    {
        // The lock register name comes from the pin manager's PRLOCK alias, or an empty string
        // when the device has none.
        final PeripheralTokenManager pinTokenManager = ((APinManagerController) ServiceFactory.getProjectService().getProject().getPinManagerController().get()).getTokenManager();

        final ITokenKey lockReg = pinTokenManager.getRegisterKeyForAlias("PRLOCK");
        gen.addItem("priorityLockRegister", lockReg != null ? lockReg.getName() : "");
        gen.addItem("interruptControlRegister0", getINTCONName());
        // Builds the global interrupt enable reference from the register name, for example
        // "INTCON0bits.GIE".
        gen.addItem("globalInterruptEnableBit", getINTCONName() + "bits.GIE");
    }

    /**
     * Returns "INTCON" when the device's Interrupt Manager INT module has a register by that name,
     * and "INTCON0" otherwise.
     */
    private String getINTCONName()
    {
        if (((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).getManager("Interrupt Manager").getModule("INT").getRegisterByName("INTCON") != null) {
            return "INTCON";
        }
        return "INTCON0";
    }

    /**
     * Acts only when enableScanner is exactly "true". Program Flash Memory forces a data width of
     * 16 and Data EEPROM forces 8; any other region keeps the current width. It then writes
     * CRCDLEN as width minus one, refreshes the data sequence and recalculates, the same steps
     * handleOnSetCustomDATAWORDWIDTH performs.
     */
    private void updateScannerMemoryDataWidthSettings() {

        String scannnerStatus = kh.cKeyValueFromTs("enableScanner");
        String scannnerMemoryReg = kh.cKeyValueFromTs("scannerMemoryRegion");

        if (scannnerStatus.equals("true")) {
            if (scannnerMemoryReg.equals("Program Flash Memory")) {
                kh.cKeyValueToTs("dataWordWidth", "16");
            }
            else if (scannnerMemoryReg.equals("Data EEPROM")) {
                kh.cKeyValueToTs("dataWordWidth", "8");
            }


            // The width is read back from the store, so a region that forces nothing still
            // rewrites CRCDLEN from the current width.
            String value = kh.cKeyValueFromTs("dataWordWidth");

            if (value != null && !value.isEmpty() && value.matches("^[0-9]+$"))
            {
                int intValue = Integer.parseInt(value);
                intValue--;
                value = Integer.toString(intValue);
                kh.sKeyValueToTs("CRCCON2", "CRCDLEN", value);
            }

            updateDataSequenceInput();
            calculateCRCValue();
        }

    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        // Registers one header named after the module in lower case, for example "crc.h" for a
        // module named "CRC", with the value 200.
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        // Registers the initializer named after the module in upper case, for example
        // "CRC_Initialize" for a module named "crc", with the same value 200 as the header.
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
}
