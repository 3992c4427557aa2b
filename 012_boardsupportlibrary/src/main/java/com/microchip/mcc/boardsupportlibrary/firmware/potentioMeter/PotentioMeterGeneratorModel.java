/*
 * Turns the potentiometer controller's settings and the loaded ADC module's code data into the
 * named items that a generator fills its templates with. getGeneratableItems drives the work: it
 * fetches the ADC code data and stops with an empty result if there is none. Otherwise it has the
 * private helpers pick ADC functions and data members out of that data by alias, and records each
 * answer on a fresh PotentioMeterGenerator. Resistance and voltage come either from an
 * auto-created module's component info or from the user's token values, which are first checked as
 * plain digit strings.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.potentioMeter;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.protocolServices.data.code.ICData;
import com.microchip.mcc.protocolServices.data.code.ICFunction;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PotentioMeterGeneratorModel {

    private final PotentioMeterController controller;
    /**
     * Used with String.matches, so the whole value must be one or more ASCII digits: "10000"
     * passes, while "4.7", "-5", "10k" and an empty string all fail.
     */
    private final String VALIDATE_NUMBERS_REGEX = "\\d+";
    /**
     * Alias of an ADC function parameter that is given an empty-string argument when the API code
     * is rendered.
     */
    private final String VOID_PARAM  = "voidparam";
    public PotentioMeterGeneratorModel(PotentioMeterController controller) {
        this.controller = controller;
    }

    protected PotentioMeterController getController() {
        return controller;
    }


    /**
     * Builds one generator per call, fills it and returns its items copied into a new list. The
     * controller's module and custom name text are dereferenced directly, so both must be set.
     */
    protected Collection<IGeneratable> getGeneratableItems() {
        List<IGeneratable> listOfItemsToGenerate = new ArrayList<IGeneratable>();

        final PotentioMeterGenerator generator = new PotentioMeterGenerator(getController());
        IModuleCodeData codeData = this.getController().getADCCodeData();
        // Without ADC code data no alias can be resolved, so an error is logged and an immutable
        // empty list is returned before any item is added.
        if(null == codeData)
        {
            BaseLoggingService.Log.Error(this,"ADC module is not loaded, Select ADC module");
            return Collections.emptyList();
        }
        final Set<ICData> adcDataMembers = codeData.getDataMembers();
        final Set<ICFunction> adcModuleFunctions = codeData.getFunctions();
        generator.setModule(this.controller.getModule());
        generator.addDevicePropertiesMetaData();
        // All three name items derive from the custom name text, and the short name is the same
        // uppercase string: "Pot1" gives "pot1", "POT1" and "POT1".
        generator.addItem("moduleNameLowerCase", getController().getCustomNameText().toLowerCase());
        generator.addItem("moduleNameUpperCase",getController().getCustomNameText().toUpperCase());
        generator.addItem("moduleShortName",getController().getCustomNameText().toUpperCase());
        // A helper that finds no match yields an empty string, but several helpers yield null when
        // the function set is empty, so these items may be null.
        generator.addItem("adcEnable",this.getADCEnableFunction(adcModuleFunctions,adcDataMembers));
        generator.addItem("adcDisable",this.getADCDisableFunction(adcModuleFunctions,adcDataMembers));
        generator.addItem("adcSoftwareTriggerEnable",this.getADCSoftwaretriggerEnableFunction(adcModuleFunctions));
        generator.addItem("adcSoftwareTriggerDisable",this.getADCSoftwareTriggerDisableFunction(adcModuleFunctions));
        generator.addItem("adcValues",this.getADCCountFunction(adcModuleFunctions,adcDataMembers));
        generator.addItem("adcResolution", getController().getLoadedADCResultion());
        generator.addItem("adcChannelSelect", this.getADCChannelSelect(adcModuleFunctions, adcDataMembers));
        generator.addItem("adcConvComplete",this.getADCConversioComplete(adcModuleFunctions, adcDataMembers));
        generator.addItem("adc_module", this.getADCloadedInstanceName(adcDataMembers));
        generator.addItem("adcChannel",getController().getADCChannelNumber());
        generator.addItem("channelName",getController().getADCChannelCustomName());
        // Both flags are passed as the strings "enabled" or "disabled", not as booleans.
        generator.addItem("ismulticore",this.isMultiCore());
        generator.addItem("isPinSelected",this.isPinSelected());
        // An auto-created module's values are taken straight from the component info map without
        // the digit check, so a key absent from the map puts null into the item.
        if (getController().getModule().isAutoCreated()) {
            Map<String, String> potProperties = getController().getPotComponentInfo();
            generator.addItem("maxPotValue",potProperties.get("maxValue"));
            generator.addItem("minPotValue",potProperties.get("minValue"));
            generator.addItem("potentioMeterVoltage",potProperties.get("voltage"));
        }
        else {
            // For user-created modules, each of the three token values falls back to "0" when it
            // is null or not all digits. For example, a maximum resistance of "10k" logs a warning
            // and is generated as "0".
            final String maxResistance = getController().kPotentioMeterMaxValue.getValue();
            final String minResistance = getController().kPotentioMeterMinvalue.getValue();
            final String potVoltage = getController().kPotentioMeterVoltage.getValue();
            if( maxResistance != null) {
                if (maxResistance.matches(VALIDATE_NUMBERS_REGEX)) {
                    generator.addItem("maxPotValue", maxResistance);
                } else {
                    BaseLoggingService.Log.Warning(this, "Max Resistance is a numerical Value, assigning 0 to max resistance");
                    generator.addItem("maxPotValue", "0");
                }
            } else {
                generator.addItem("maxPotValue", "0");

            }
            if (minResistance != null) {
            if(minResistance.matches(VALIDATE_NUMBERS_REGEX)) {
                generator.addItem("minPotValue", minResistance);
            }
            else {
                BaseLoggingService.Log.Warning(this,"Min Resistance is a numerical Value, assigning 0 to min resistance");
                generator.addItem("minPotValue", "0");
            }
            }
            else {
            generator.addItem("minPotValue", "0");
            }
            if (potVoltage != null) {
                if (potVoltage.matches(VALIDATE_NUMBERS_REGEX)) {
                    generator.addItem("potentioMeterVoltage", potVoltage);
                } else {
                    BaseLoggingService.Log.Warning(this, "voltage is a numerical Value, assigning 0 to voltage value");
                    generator.addItem("potentioMeterVoltage", "0");
                }
            } else {
               generator.addItem("potentioMeterVoltage" ,"0");
            }

        }
        listOfItemsToGenerate.addAll(generator.getItems());
        return listOfItemsToGenerate;
    }

    /**
     * Enabled whenever the controller reports a non-empty selected pin name; a null or empty name
     * leaves it disabled.
     */
    private String isPinSelected() {
        String isPinSelected = "disabled";
        String pinName = getController().getSelectedPinName();
        if (pinName != null && !pinName.isEmpty()) {
            isPinSelected= "enabled";
        }
        return isPinSelected;
    }

    /**
     * Enabled only when the loaded ADC type is exactly "adc_pc_ctrl_upb"; any other value, null or
     * empty gives "disabled".
     */
    private String isMultiCore() {
        String multiCore = "disabled";
        String multicoreProperty = getController().getLoadedADCType();
        if(multicoreProperty != null && !multicoreProperty.isEmpty()
                && multicoreProperty.equals("adc_pc_ctrl_upb")) {
            multiCore = "enabled";
        }
        return multiCore;
    }

    /**
     * Renders the API code of the first function aliased "adcEnable". Returns an empty string when
     * nothing matches, including when the set is empty.
     */
    private String getADCEnableFunction(final Set<ICFunction> functions, final Set<ICData> adcDataMembers) {
        String adcStartFunctionVal = "";
        ICFunction adcStartFunction = null;
        // The loop keeps the first match in the set's iteration order, so if two functions shared
        // an alias the choice would depend on that order.
        for (ICFunction func : functions) {
            if (func.getAlias().equals("adcEnable")) {
                adcStartFunction = func;
                break;
            }
        }
        if (adcStartFunction != null) {
            Set<ICData> parameters = adcStartFunction.getParameters();
            final Map<ICData, String> parameterMap = new HashMap<>();
            // Only parameters aliased "voidparam" get an entry, mapped to an empty string; every
            // other parameter is left out of the map passed to getAPICode.
            for (ICData param : parameters) {
                if (param.getAlias().equals(VOID_PARAM)) {
                    parameterMap.put(param, "");
                }
            }
            adcStartFunctionVal = adcStartFunction.getAPICode(parameterMap);
        }
        return adcStartFunctionVal;
    }

    /**
     * Returns only the name of the "adcConvComplete" function, not rendered API code, or an empty
     * string when no function has that alias.
     */
    private String getADCConversioComplete(final Set<ICFunction> functions, final Set<ICData> adcDataMembers) {
        String adcConvComplFunctionVal = "";
        ICFunction adcConvComplFunction = null;
        for (ICFunction func : functions) {
            if (func.getAlias().equals("adcConvComplete")) {
                adcConvComplFunction = func;
                break;
            }
        }
        if (adcConvComplFunction != null) {
            adcConvComplFunctionVal = adcConvComplFunction.getName();
        }
        return adcConvComplFunctionVal;
    }

    /**
     * Returns the name of the "adcChannelSelect" function. An empty function set gives null, while
     * a non-empty set without that alias gives an empty string.
     */
    private String getADCChannelSelect(final Set<ICFunction> functions, final Set<ICData> adcDataMembers) {
        String adcChannelSelectVal = "";
        if (functions.isEmpty())
        {
            return null;
        }
        ICFunction adcChannelSelectFunction = null;
        for (ICFunction func : functions) {
            if (func.getAlias().equals("adcChannelSelect")) {
                adcChannelSelectFunction = func;
                break;
            }
        }
        if (adcChannelSelectFunction != null) {
            adcChannelSelectVal = adcChannelSelectFunction.getName();
        }
        return adcChannelSelectVal;
    }



    /**
     * Renders the "adcDisable" function's API code the same way as the enable helper, except that
     * an empty function set returns null rather than an empty string.
     */
    private String getADCDisableFunction(final Set<ICFunction> functions, final Set<ICData> adcDataMembers) {
        String adcStopFunctionVal = "";
        if (functions.isEmpty()) {
            return null;
        }
        ICFunction adcStopFunction = null;
        for (ICFunction func : functions) {
            if (func.getAlias().equals("adcDisable")) {
                adcStopFunction = func;
                break;
            }
        }
        if (adcStopFunction != null) {
            Set<ICData> parameters = adcStopFunction.getParameters();
            final Map<ICData, String> parameterMap = new HashMap<>();
            for (ICData param : parameters) {
                if (param.getAlias().equals(VOID_PARAM)) {
                    parameterMap.put(param, "");
                }
            }
            adcStopFunctionVal = adcStopFunction.getAPICode(parameterMap);
        }
        return adcStopFunctionVal;
    }

    /**
     * Same lookup and rendering for the "adcSoftwareTriggerEnable" alias: null for an empty set,
     * an empty string when no alias matches.
     */
    private String getADCSoftwaretriggerEnableFunction(final Set<ICFunction> functions) {
        String adcSoftwareTriggerEnable = "";
        if (functions.isEmpty()) {
            return null;
        }
        ICFunction adcTriggerEnable = null;
        for (ICFunction func : functions) {
            if (func.getAlias().equals("adcSoftwareTriggerEnable")) {
                adcTriggerEnable = func;
                break;
            }
        }
        if (adcTriggerEnable != null) {
            Set<ICData> parameters = adcTriggerEnable.getParameters();
            final Map<ICData, String> parameterMap = new HashMap<>();
            for (ICData param : parameters) {
                if (param.getAlias().equals(VOID_PARAM)) {
                    parameterMap.put(param, "");
                }
            }
            adcSoftwareTriggerEnable = adcTriggerEnable.getAPICode(parameterMap);
        }
        return adcSoftwareTriggerEnable;
    }

    /**
     * Same lookup and rendering for "adcSoftwareTriggerDisable", with the same null and
     * empty-string results.
     */
    private String getADCSoftwareTriggerDisableFunction(final Set<ICFunction> functions) {
        String adcSoftwareTriggerDisableFunctionVal = "";
        if (functions.isEmpty()) {
            return null;
        }
        ICFunction adcTriggerDisbale = null;
        for (ICFunction func : functions) {
            if (func.getAlias().equals("adcSoftwareTriggerDisable")) {
                adcTriggerDisbale = func;
                break;
            }
        }
        if (adcTriggerDisbale != null) {
            Set<ICData> parameters = adcTriggerDisbale.getParameters();
            final Map<ICData, String> parameterMap = new HashMap<>();
            for (ICData param : parameters) {
                if (param.getAlias().equals(VOID_PARAM)) {
                    parameterMap.put(param, "");
                }
            }
            adcSoftwareTriggerDisableFunctionVal = adcTriggerDisbale.getAPICode(parameterMap);
        }
        return adcSoftwareTriggerDisableFunctionVal;
    }

    /**
     * Returns only the function name for the "adcCounts" alias; an empty set and a missing alias
     * both give an empty string.
     */
    private String getADCCountFunction(final Set<ICFunction> functions, final Set<ICData> adcDataMembers) {
        String adcCountFunctionVal = "";
        ICFunction adcCountFunction = null;
        for (ICFunction func : functions) {
            if (func.getAlias().equals("adcCounts")) {
                adcCountFunction = func;
                break;
            }
        }
        if (adcCountFunction != null) {
            adcCountFunctionVal = adcCountFunction.getName();
        }
        return adcCountFunctionVal;
    }

    /**
     * Returns the name of the data member aliased "adcInstance"; an empty set and a missing alias
     * both give null.
     */
    private String getADCloadedInstanceName(final Set<ICData> adcDataMembers) {
        if (adcDataMembers.isEmpty())
        {
            return null;
        }
        String name = null;
        for (ICData data : adcDataMembers) {
            if (data.getAlias().equals("adcInstance")) {
                name = data.getName();
                break;

            }
        }
        return name;
    }
}
