/*
 * Builds the generation items for an RGB colour LED by filling an RGBColorLEDGenerator with
 * template values taken from the controller. These are the module name in both cases, the PPS code
 * and its enabled flag, whether the intensity control module is loaded, and MCCP details. When the
 * controller has MCCP code data, its functions are searched by alias for start, stop and dual
 * compare call text, and its data members are searched for the instance name. The generator then
 * turns those values into its source and header files.
 */
package com.microchip.mcc.boardsupportlibrary.firmware.leds.rgbcolorleds;

import com.microchip.mcc.core.generation.IGeneratable;
import com.microchip.mcc.protocolServices.data.code.ICData;
import com.microchip.mcc.protocolServices.data.code.ICFunction;
import com.microchip.mcc.protocolServices.protocols.interfaceprotocol.IModuleCodeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RGBColorLEDGeneratorModel {
    protected static final String PIN_NAME_REGEX = "R\\w+";
    /**
     * Parameters with this alias are given empty argument text when a function's API call code is
     * rendered.
     */
    private final String VOID_PARAM = "voidparam";

    RGBColorLEDController controller = null;
    public RGBColorLEDGeneratorModel(RGBColorLEDController controller)
    {
        this.controller = controller;
    } 
    
    protected Collection<IGeneratable> getGeneratableItems()
    {
        List<IGeneratable> listOfItmesToGenerated = new ArrayList<>();

        RGBColorLEDGenerator generator = new RGBColorLEDGenerator(controller);
        generator.setModule(controller.getModule());

        String customName = controller.getCustomNameText();
        
        // Must come before the addItem calls, because it replaces the generator's property map and
        // would drop any item added earlier.
        generator.addDevicePropertiesMetaData();
        generator.addItem("moduleNameLowerCase", customName.toLowerCase());
        generator.addItem("moduleNameUpperCase", customName.toUpperCase());
        generator.addItem("ppsCode", controller.getPPSCodeData());
        generator.addItem("ppsEnable", isPPSEnable());
        
        Set<ICData> mccpDataMembers = null;
        Set<ICFunction> mccpModuleFunctions = null;
        generator.addItem("intensityModuleLoaded", controller.isIntensityControlModuleLoaded());
        IModuleCodeData codeData = controller.getMCCPCodeData();
        // Without MCCP code data the three MCCP keys are left out of the model, and the instance
        // lookup below receives null.
        if(codeData != null) {
            mccpDataMembers = codeData.getDataMembers();
            mccpModuleFunctions = codeData.getFunctions();
            generator.addItem("mccpStart", getMCCPfunctionNames(mccpModuleFunctions, "mccpStart"));
            generator.addItem("mccpStop", getMCCPfunctionNames(mccpModuleFunctions, "mccpStop"));
            generator.addItem("mccpDualCompareSetValue", getMCCPSetDualCompareValueFunction(mccpModuleFunctions));
        }
        String mccpInstanceName = getLoadedMCCPInstance(mccpDataMembers);
        // getLoadedMCCPInstance gives an empty string, not null, when there is no code data or no
        // member aliased instance, so in those cases mccpInstacne is set to an empty string.
        if(mccpInstanceName != null){
            generator.addItem("mccpInstacne", mccpInstanceName.toLowerCase());
        }
        listOfItmesToGenerated.addAll(generator.getItems());
        return listOfItmesToGenerated;
    }
    
    /**
     * Finds the first function whose alias equals aliasName and renders its call code, supplying
     * empty text for each voidparam parameter. Returns an empty string when aliasName is null or
     * no function matches. For example, alias mccpStart on a set that holds such a function yields
     * that function's getAPICode output.
     */
    private String getMCCPfunctionNames(Set<ICFunction> functions, String aliasName){
        String mccpFunctionVal = "";
        ICFunction mccpFunction = null;
        if (aliasName != null){
            for (ICFunction func : functions) {
                if (func.getAlias().equals(aliasName)) {
                    // Found the requested function in the Code Data, so break the loop
                    mccpFunction = func;
                    break;
                }
            }
            if (mccpFunction != null) {
                Set<ICData> parameters = mccpFunction.getParameters();  

                // If the function needs parameters we need to provide them
                Map<ICData, String> parameterMap = new HashMap<ICData, String>();           
                for (ICData param : parameters) {
                    if (param.getAlias().equals(VOID_PARAM)) {
                        parameterMap.put(param, "");
                    }
                }
                mccpFunctionVal = mccpFunction.getAPICode(parameterMap);                    
            }         
            return mccpFunctionVal;
        }
        return mccpFunctionVal;
    }
    
    /**
     * Returns the strings enabled or disabled, not a boolean, as the template value for ppsEnable.
     */
    private String isPPSEnable(){
        String isEnable = "enabled";
        if(controller.getPPSCodeData().isEmpty())
            isEnable = "disabled";
        return isEnable;
    }
    
    /**
     * Looks for the function aliased mccpDualValueSet and returns its plain name, not rendered
     * call code as getMCCPfunctionNames does. Returns an empty string when no such function is
     * found.
     */
    private String getMCCPSetDualCompareValueFunction(Set<ICFunction> functions){
        String dualCompareSetFunctionVal = "";
        ICFunction dualCompareSetFunction = null;
        for (ICFunction func : functions) {
                if (func.getAlias().equals("mccpDualValueSet")) {
                    // Found the dual compare set function in the Code Data, so break the loop
                    dualCompareSetFunction = func;
                    break;
                }
        }
        if (dualCompareSetFunction != null) {
            Set<ICData> parameters = dualCompareSetFunction.getParameters();  

            Map<ICData, String> parameterMap = new HashMap<ICData, String>();           
            for (ICData param : parameters) {
                if (param.getAlias().equals(VOID_PARAM)) {
                    parameterMap.put(param, "");
                }                 
            }
            dualCompareSetFunctionVal = dualCompareSetFunction.getName();                    
        }     
        return dualCompareSetFunctionVal;
    }
    
    /**
     * Returns the name of the first data member aliased instance. Returns an empty string when the
     * set is null, empty or has no such member.
     */
    private String getLoadedMCCPInstance(Set<ICData> mccpDataMembers){
        String name = "";
        if(mccpDataMembers != null && !mccpDataMembers.isEmpty()){
            for(ICData data : mccpDataMembers){
                 if(data.getAlias().equals("instance")){
                    name = data.getName();
                    break;
                 }
            }
        }
    return name;
    }
}
