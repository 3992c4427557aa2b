package com.microchip.mcc.mcu8.modules.cvref;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCHelpMap;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.moduleController.AModuleController;
import com.microchip.mcc.core.moduleController.ASystemManagerController;
import com.microchip.mcc.core.service.IPinService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.util.EnablePinMapper;
import com.microchip.mcc.mcu8.common.KeyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@MCCHelpMap(helpFilePath = "cvref.hs", helpTopicMapId = "mcu8_cvref_controls")
public class CVREFController extends DefaultModuleController {

    private ASystemManagerController systemManager;
    private IPinService pinManager;
    private String CVREF_VOLTAGE_SOURCE_DEFAULT = "";
    private String CVREF_RANGE_DEFAULT = "x";

    // DYNAMIC VOLTAGE VALUES 
    private Double vrefMin;
    private Double vrefMax;
    private Double vrefValue;

    // FLAGS! 
    private boolean directSetFlag = true;
    private boolean reverseSetFlag = false;

    // KEYS AND VALUES
    private ITokenKey vrefLevelKey;
    private ITokenKey voltageSourceKey;
    private ITokenKey voltageRangeKey;
    private ITokenKey voltageStepKey;
    private ITokenKey vrefNegKey;
    private ITokenKey vrefPosKey;
    private ITokenKey vddValueKey;
    private ITokenKey minCVREFKey;
    private ITokenKey maxCVREFKey;
    private ITokenKey cvrsrcKey;
    private ITokenKey cvrefKey;
    private final Double VDD_MAX_DEFAULT = 5.5;
    private final Double VDD_MIN_DEFAULT = 1.8;
    private final Double VSS_DEFAULT = 0.0;
    private final Double VDD_MAX_DEFAULT_LOW_POWER = 3.6;

    private ITokenKey vrefNegPinInputKey;// for CVREF negative pin
    private ITokenKey vrefPosPinInputKey;// for CVREF positive pin
    private ITokenKey maxVdd;
    private KeyHelper keyHelper;

    @Override
    public void createCustomKeys() {

        // get access to system manager
        systemManager = ((ASystemManagerController) ServiceFactory.getProjectService().getProject().
                getSystemManagerController().get());

        // get access to pin manager
        pinManager = ((IPinService) ServiceFactory.getPinManagerService().get());

        // Reads the low-power device list by name; maxVdd is created only when a device name
        // exists, and validate parses it as the upper Vdd limit.
        keyHelper = new KeyHelper(this.getTokenManager());

        // select the maximum Vdd limit for the device
        String deviceName = ((DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get()).
                getName();

        if (null != deviceName) {
            if (deviceName.endsWith("K20") || deviceName.contains("LF") || deviceName.endsWith("J60") ||
                    deviceName.endsWith("J65") || deviceName.endsWith("J53") || deviceName.endsWith("J13")) {
                maxVdd = tokenKeys.addCustomKey("MAX_VDD", String.valueOf(VDD_MAX_DEFAULT_LOW_POWER));
            } else {
                maxVdd = tokenKeys.addCustomKey("MAX_VDD", String.valueOf(VDD_MAX_DEFAULT));
            }
        }

        // add custom keys to MCC  
        vrefLevelKey = tokenKeys.getSettingKeyForAlias("CVRCON", "CVR");
        voltageSourceKey = tokenKeys.getSettingKeyForAlias("CVRCON", "CVRSS");
        // The default CVRSS option is treated as the Vdd source in every handler and in validate;
        // any other option means Vref+/Vref-.
        CVREF_VOLTAGE_SOURCE_DEFAULT = tokenKeys.getSettingKeyForAlias("CVRCON", "CVRSS").
                getSetting().getDefaultOption();

        // if the hardware peripheral uses multiple range settings, then provide the selection options
        if (null != tokenKeys.getSettingKeyForAlias("CVRCON", "CVRR")) {
            // Static flag that computeVref reads to pick the minimum and maximum formulas, so it
            // must be set before any computation runs.
            StringConstants.IS_RANGE_SELECTED = true;
            voltageRangeKey = tokenKeys.getSettingKeyForAlias("CVRCON", "CVRR");
            CVREF_RANGE_DEFAULT = tokenKeys.getSettingKeyForAlias("CVRCON", "CVRR").
                    getSetting().getDefaultOption();
        } else {
            StringConstants.IS_RANGE_SELECTED = false;
            // Without CVRR the custom key holds "x", which equals CVREF_RANGE_DEFAULT, so range
            // checks always take the default branch.
            voltageRangeKey = tokenKeys.addCustomKey("no_range_selection", CVREF_RANGE_DEFAULT);
        }



        // With these defaults a Vref source gives 3.3 - 0 = 3.3 V.
        vrefNegKey = tokenKeys.addCustomKey("VrefNeg_value", "0"); // volts
        vrefPosKey = tokenKeys.addCustomKey("VrefPos_value", "3.3"); // volts
        cvrsrcKey = tokenKeys.addCustomKey("voltage_source_value"); // volts
        voltageStepKey = tokenKeys.addCustomKey("voltage_step_value"); // volts/step
        vrefNegPinInputKey = tokenKeys.addCustomKey("VrefPositivePin", "disabled");
        vrefPosPinInputKey = tokenKeys.addCustomKey("VrefNegativePin", "disabled");
        cvrefKey = tokenKeys.addCustomKey("voltage_value"); // volts
        minCVREFKey = tokenKeys.addCustomKey("minimum_voltage_value");// volts
        maxCVREFKey = tokenKeys.addCustomKey("maximum_voltage_value");// volts      
        vddValueKey = tokenKeys.addCustomKey("Vdd_value", "3.3"); // volts

        // override default settings
        tokenKeys.overrideDefault(this.getTokenManager().getSettingKeyForAlias("CVREN"), "enabled");
        tokenKeys.overrideDefault(vddValueKey, "3.3");

    }

    /**
     * addMetaData runs first, so the "initializers" and "initRegisters" items added afterwards
     * replace any property-file keys with the same names; the initializer is the module name plus
     * "_Initialize", e.g. "CVREF_Initialize".
     */
    public Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listGeneratables = new ArrayList<>();
        // setup main generator
        CVREFGenerator cVREFGenerator = new CVREFGenerator();
        cVREFGenerator.setModule(this.getModule());
        cVREFGenerator.addMetaData();
        cVREFGenerator.addItem("initializers", new String[]{this.getModule().getName().concat("_Initialize")});
        cVREFGenerator.addItem("initRegisters", keyHelper.getKeyDataRegisterList(new String[]{"CVRCON"}));
        listGeneratables.addAll(cVREFGenerator.getItems());

        return listGeneratables;
    }

    @Override
    protected void load() {
        addPinMappers();
        super.load();
    }

    /**
     * The step size is computed before the output because computeVref parses the stored step
     * string.
     */
    @Override
    protected void reload() {
        addPinMappers();
        super.reload();
        
        // run the logic and display current state
        computeVoltageStepSize();
        computeVref();
    }

    @MCCOnSetFunction(registerAlias = "CVRCON", settingAlias = "CVR")
    public void handleCvrefLevelOnSet(ITokenKey key) {

        // when the application loads the module this function cannot be triggered (otherwise unpredictable results)
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return;
        }

        // reverse the set flag and disable the function
        if (reverseSetFlag) {
            // Consumed once: it swallows only the CVR write made by handleCVrefOutputOnSet, so the
            // value the user typed is not recomputed and rounded back.
            reverseSetFlag = false;
            return;
        }

        // compute vref
        computeVref();

    }

    @MCCOnSetFunction(registerAlias = "CVRCON", settingAlias = "CVRSS")
    public void handleSourceSelectOnSet(ITokenKey key) {

        // when the application loads the module this function cannot be triggered (otherwise unpredictable results)
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return;
        }

        // fetch the data from the TokenKey
        String sourceSelect = (String) this.tokenStore.getValue(key);

        // (Vdd based)
        // disable vref+ and vref- and change to the VDD source
        if (sourceSelect.contentEquals(CVREF_VOLTAGE_SOURCE_DEFAULT)) {
            tokenStore.setValue(vrefPosPinInputKey, "disabled");
            tokenStore.setValue(vrefNegPinInputKey, "disabled");
            // Vdd source: the Vref pins are released and the source voltage follows the Vdd value.
            tokenStore.setValue(cvrsrcKey, tokenStore.getValue(vddValueKey));
        } // (Vref based)
        // enable and change to vref+   
        else {
            tokenStore.setValue(vrefPosPinInputKey, "enabled");
            tokenStore.setValue(vrefNegPinInputKey, "enabled");
            // Vref source: source = Vref+ - Vref-, e.g. 3.3 - 0.5 = 2.8 V.
            Double voltageSourceVal = Double.valueOf((String) this.tokenStore.getValue(vrefPosKey))
                    - Double.valueOf((String) this.tokenStore.getValue(vrefNegKey));

            tokenStore.setValue(this.cvrsrcKey, voltageSourceVal.toString());
        }

        // compute vref
        computeVoltageStepSize();
        computeVref();
    }

    @MCCOnSetFunction(registerAlias = "CVRCON", settingAlias = "CVRR")
    public void handleRangeSelectOnSet(ITokenKey key) {

        // when the application loads the module this function cannot be triggered (otherwise unpredictable results)
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return;
        }

        // compute vref
        computeVoltageStepSize();
        computeVref();

    }

    @MCCOnSetFunction(custom = "VrefPos_value")
    public void handleVrefPosOnSet(ITokenKey key) {

        // check that vref- key has a value; with the Vdd source the source voltage stays Vdd
        if (!tokenStore.hasValue(vrefNegKey) || !getStatus().equals(AModuleController.Status.LOADED)
                || ((String) this.tokenStore.getValue(voltageSourceKey)).contentEquals(CVREF_VOLTAGE_SOURCE_DEFAULT)) {
            return;
        }

        // fetch the data from the TokenKey
        Double voltageSourceVal = Double.valueOf((String) this.tokenStore.getValue(key))
                - Double.valueOf((String) this.tokenStore.getValue(vrefNegKey));

        // update the voltage source value in the MCC interface
        tokenStore.setValue(this.cvrsrcKey, String.valueOf(voltageSourceVal));

        // compute vref
        computeVoltageStepSize();
        computeVref();
    }

    @MCCOnSetFunction(custom = "VrefNeg_value")
    public void handleVrefNegOnSet(ITokenKey key) {

        if (!tokenStore.hasValue(vrefPosKey) || !getStatus().equals(AModuleController.Status.LOADED)
                || ((String) this.tokenStore.getValue(voltageSourceKey)).contentEquals(CVREF_VOLTAGE_SOURCE_DEFAULT)) {
            return;
        }

        // fetch the values from the respective TokenKeys
        Double voltageSourceVal = Double.valueOf((String) this.tokenStore.getValue(vrefPosKey))
                - Double.valueOf((String) this.tokenStore.getValue(key));

        // update the voltage source value in the MCC interface
        this.tokenStore.setValue(this.cvrsrcKey, String.valueOf(voltageSourceVal));

        // compute vref
        computeVoltageStepSize();
        computeVref();
    }

    @MCCOnSetFunction(custom = "Vdd_value")
    public void handleVddOnSet(ITokenKey key) {

        // only run this code when Vdd is selected to source CVREF
        if (((String) this.tokenStore.getValue(voltageSourceKey)).contentEquals(CVREF_VOLTAGE_SOURCE_DEFAULT)) {
            this.tokenStore.setValue(cvrsrcKey, tokenStore.getValue(key));
            
            // compute vref
            computeVoltageStepSize();
            computeVref();
        }

    }

    @MCCOnSetFunction(custom = "voltage_value")
    public void handleCVrefOutputOnSet(ITokenKey key) {

        // when the application loads the module this function cannot be triggered (otherwise unpredictable results)
        if (!this.getStatus().equals(AModuleController.Status.LOADED)) {
            return;
        }

        // detect when the application changes and disable
        if (directSetFlag) {// signal source
            // computeVref sets this flag just before writing voltage_value, so that echo is
            // ignored; only a later user edit reaches the reverse calculation.
            this.directSetFlag = false;
            return;
        } else {// reverse source 

            // get the current set values for reverse calculation         
            Double voltageStepVal = Double.valueOf((String) this.tokenStore.getValue(voltageStepKey));
            // Reverse calculation: level = ceil((vref - vrefMin) / step). vrefMin must already
            // have been set by computeVref. Example: min 1.25, step 0.15625, vref 2.0 gives
            // ceil(4.8) = 5.
            Double vref = Double.valueOf((String) this.tokenStore.getValue(key));

            // work out the new step for the register, kept to the levels that computeVref's
            // minimum and maximum span: 0 to 15 with a range setting, 0 to 31 without
            Double dVoltageStep = Math.ceil((vref - vrefMin) / voltageStepVal);
            // Set before the write so handleCvrefLevelOnSet skips the recompute that the CVR
            // change triggers.
            int voltageStep = Math.max(0, Math.min(dVoltageStep.intValue(), StringConstants.IS_RANGE_SELECTED ? 15 : 31));

            // set flag so that when cvrcon is updated - this value is ignored; an unchanged level
            // runs no handler to clear it, so the flag is set only for a new level
            this.reverseSetFlag = !String.valueOf(voltageStep).equals(this.tokenStore.getValue(this.vrefLevelKey));

            // force the write
            tokenStore.setValue(this.vrefLevelKey, String.valueOf(voltageStep));
        }
    }

    private void computeVoltageStepSize() {

        // skip the calculation when neither value is available
        if (!this.tokenStore.hasValue(voltageRangeKey) && !this.tokenStore.hasValue(cvrsrcKey)) {
            return;
        }

        // fetch the data from the TokenKey
        String rangeSelect = (String) this.tokenStore.getValue(voltageRangeKey);
        String cvRsrc = (String) this.tokenStore.getValue(cvrsrcKey);

        // compute the voltage step
        Double voltageStep;
        // default range
        if (rangeSelect.contains(CVREF_RANGE_DEFAULT)) {
            // The default range divides the source by 32 and the other range by 24; 5 V gives
            // 0.15625 V or 0.20833 V per step.
            voltageStep = Double.valueOf(cvRsrc) / 32.0;
        } // other range
        else {
            voltageStep = Double.valueOf(cvRsrc) / 24.0;
        }

        // Stored with 5 decimals; computeVref re-parses this string, so that rounding carries into
        // min, max and value.
        this.tokenStore.setValue(voltageStepKey, String.format("%.5f", voltageStep));

    }

    private void computeVref() {

        // skip the calculation when none of the values is available
        if (!this.tokenStore.hasValue(voltageRangeKey) && !this.tokenStore.hasValue(voltageSourceKey)
                && !this.tokenStore.hasValue(cvrsrcKey) && !this.tokenStore.hasValue(voltageStepKey)
                && !this.tokenStore.hasValue(vrefLevelKey)) {
            return;
        }

        // toggle signal source
        this.directSetFlag = true;

        // fetch the data from the TokenKey
        String rangeSelect = (String) this.tokenStore.getValue(voltageRangeKey);
        String sourceSelect = (String) this.tokenStore.getValue(voltageSourceKey);
        String cvRsrc = (String) this.tokenStore.getValue(cvrsrcKey);
        String voltageStep = (String) this.tokenStore.getValue(this.voltageStepKey);
        String voltageLevel = (String) this.tokenStore.getValue(this.vrefLevelKey);

        Double cvRsrcVal = Double.valueOf(cvRsrc);
        Double voltageStepVal = Double.valueOf(voltageStep);

        /**
         * VOLTAGE MIN - RANGE SELECT
         *
         */
        // cvref min for range-selectable devices
        if (StringConstants.IS_RANGE_SELECTED) {
            if (rangeSelect.contains(CVREF_RANGE_DEFAULT)) {// default range
                // Default range starts at source/4, i.e. 8 steps of source/32; 5 V gives 1.25 V.
                vrefMin = cvRsrcVal / 4.0;
            } else {// other range
                vrefMin = 0.0;
            }
        } // cvref min for single range
        else {
            vrefMin = 0.0;
        }

        // set this as default value
        vrefValue = vrefMin;

        /**
         * VOLTAGE VALUE - SOURCE SELECT
         *
         */
        if (sourceSelect.contains(CVREF_VOLTAGE_SOURCE_DEFAULT)) {// Vdd source         
            if (rangeSelect.contains(CVREF_RANGE_DEFAULT) && StringConstants.IS_RANGE_SELECTED) {// default range
                // Default range adds the 8-step offset: 5 V at level 4 gives 0.15625 * 12 = 1.875
                // V.
                vrefValue = voltageStepVal * (8 + Double.valueOf(voltageLevel));
            } else {// other range
                vrefValue = voltageStepVal * Double.valueOf(voltageLevel);
            }
        } // vref source
        else {

            if (tokenStore.hasValue(vrefNegKey)) {

                // update the vref minimum
                Double vrefNeg = Double.valueOf((String) this.tokenStore.getValue(vrefNegKey));
                // With a Vref source both the minimum and the output shift up by Vref-.
                vrefMin = vrefMin + vrefNeg;

                if (rangeSelect.contains(CVREF_RANGE_DEFAULT) && StringConstants.IS_RANGE_SELECTED) {// default range
                    vrefValue = voltageStepVal * (8 + Double.valueOf(voltageLevel)) + vrefNeg;
                } // other range
                else {
                    vrefValue = voltageStepVal * Double.valueOf(voltageLevel) + vrefNeg;
                }
            }
        }
        // cvref max calculation differs by range support
        if (StringConstants.IS_RANGE_SELECTED) {
            // Range-selectable parts span 15 steps, single-range parts 31; 5 V default range gives
            // 1.25 + 15 * 0.15625 = 3.59 V.
            vrefMax = vrefMin + (15 * Double.valueOf(voltageStep));
        } else {
            vrefMax = vrefMin + (31 * Double.valueOf(voltageStep));
        }

        // update the min, max, value output
        this.tokenStore.setValue(minCVREFKey, String.format("%.2f V", vrefMin));
        this.tokenStore.setValue(maxCVREFKey, String.format("%.2f V", vrefMax));
        // Min and max carry a " V" suffix for display only; the output has none because
        // handleCVrefOutputOnSet parses it with Double.valueOf.
        this.tokenStore.setValue(cvrefKey, String.format("%.2f", vrefValue));
        // The echo is over (its handler may not run, as while loading or for an unchanged value),
        // so the next write of voltage_value is the user's.
        this.directSetFlag = false;
    }

    private void addPinMappers() {

        // add CVREF pin mapper
        pinManager.addOutputPinMapper(new EnablePinMapper(tokenKeys.
                getSettingKeyForAlias("CVROE"),
                "CVREF"));

        // add reference add-on pin mappers
        pinManager.addAnalogInputPinMapper(new EnablePinMapper(vrefPosPinInputKey, "VREF\\+"));
        pinManager.addAnalogInputPinMapper(new EnablePinMapper(vrefNegPinInputKey, "VREF\\-"));
    }

    /**
     * Vdd must lie between 1.8 V and the device MAX_VDD; with a Vref source, Vref+ may exceed Vdd
     * by at most 0.3 V (Vdd 3.3 allows up to 3.6), and both references must be at least 0 V with
     * Vref- not above Vref+.
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction) {

        List<ANotification> alertList = new ArrayList<>();

        // when the application loads the module this function cannot be triggered (otherwise unpredictable results)
        if (!getStatus().equals(AModuleController.Status.LOADED)) {
            return alertList;
        }

        // get the source select
        String sourceSelect = (String) tokenStore.getValue(voltageSourceKey);

        /**
         * VDD ALERTS (ALL SOURCE TYPE) *****************************
         */
        // check for vdd voltage range 
        if (Double.valueOf((String) tokenStore.getValue(vddValueKey)) < VDD_MIN_DEFAULT) {
            alertList.add(new NotificationAlert(this, "Vdd is lower than the recommended limit"));
        } else if (Double.valueOf((String) tokenStore.getValue(vddValueKey))
                > Double.parseDouble((String) tokenStore.getValue(maxVdd))) {
            alertList.add(new NotificationAlert(this, "Vdd is greater than the recommended limit"));
        }

        /**
         * VREF ALERTS ******************************************
         */
        // if selecting a source other than Vdd
        if (!sourceSelect.contentEquals(CVREF_VOLTAGE_SOURCE_DEFAULT)) {

            // check vref+ against max vdd
            if (Double.valueOf((String) tokenStore.getValue(vrefPosKey))
                    > (Double.valueOf((String) tokenStore.getValue(vddValueKey)) + 0.3)) {
                alertList.add(new NotificationAlert(this,
                        "Vref+ is greater than the recommended limit (Vdd rating)"));
            }

            // check vref- compared to vref+
            if (Double.valueOf((String) tokenStore.getValue(vrefNegKey)) > 
                    Double.valueOf((String) tokenStore.getValue(vrefPosKey))) {
                alertList.add(new NotificationAlert(this, "Vref- is greater than Vref+"));
            }

            // check vref- compared to vss
            if (Double.valueOf((String) tokenStore.getValue(vrefNegKey)) < VSS_DEFAULT) {
                alertList.add(new NotificationAlert(this, "Vref- is lower that the recommended limit (Vss = 0V)"));
            }

            // check vref+ compared to vss
            if (Double.valueOf((String) tokenStore.getValue(vrefPosKey)) < VSS_DEFAULT) {
                alertList.add(new NotificationAlert(this, "Vref+ is lower that the recommended limit (Vss = 0V)"));
            }
        }

        return alertList;
    }

    /**
     * Writes the CVR level, which runs handleCvrefLevelOnSet and recomputes the output.
     */
    public void setSpinnerValue(Integer newValue) {
        this.tokenStore.setValue(vrefLevelKey, String.valueOf(newValue));
    }

    @Override
    public Map<String, Integer> getIncludeFiles() {
        Map<String, Integer> includeFiles = new HashMap<>();
        includeFiles.put(getModule().getName().toLowerCase() + ".h", 200);
        return includeFiles;
    }

    @Override
    public Map<String, Integer> getInitializers() {
        Map<String, Integer> initializers = new HashMap<>();
        initializers.put(getModule().getName().toUpperCase() + "_Initialize", 200);
        return initializers;
    }
}
