package com.microchip.mcc.mcu8.modules.adc3;

import com.microchip.mcc.core.alert.ANotification;
import com.microchip.mcc.core.alert.NotificationAlert;
import com.microchip.mcc.core.annotation.MCCOnSetFunction;
import com.microchip.mcc.core.defaultModule.DefaultModuleController;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.pubSub.IPublisher;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.mcu8.common.KeyHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controller for the ADC3 module. It checks the per-context settings in validate and copies UI key
 * values into the ADCON0, ADCLK, ADACT and ADCP register fields through the custom on-set
 * handlers.
 */
public class ADC3Controller extends DefaultModuleController implements IPublisher 
{

    private KeyHelper kh;

    // Guards the handlers against re-entry while another handler is still running
    private String currOperation="";

    /**
     * Builds the alert list for the current configuration. The list always holds at least the ANx
     * info alert. Each of the four contexts is checked only when its enable key is exactly "true".
     */
    protected List<ANotification> validate(Set<ITokenKey> transaction)
    {
        List<ANotification> alertList = new ArrayList<>();
        
        // This info alert is added on every call, whatever the settings are, so the returned list
        // is never empty.
        NotificationAlert autoANxPinInfo = new NotificationAlert(module.getController(), "");
        autoANxPinInfo.setPropertyDescription("Please ensure that desired ANx pins are configured for ADC module");
        autoANxPinInfo.propertyType().setValue("INFO");
        alertList.add(autoANxPinInfo);
        
        String autoConversionTrigger = kh.cKeyValueFromTs("autoConversionTrigger");
        // Triggers in this list need no module check. Only other trigger values go on to the
        // "Logical" test or the module-loaded test.
        if (!(autoConversionTrigger.equals("disabled") || autoConversionTrigger.equals("ADACTPPS") || autoConversionTrigger.equals("ADERRH") || autoConversionTrigger.equals("ADRESH") || autoConversionTrigger.equals("ADPCH")))
        {
            // For any trigger whose text contains "Logical", only an INFO alert about IOC setup is
            // added. No module check is made for these triggers.
            if (autoConversionTrigger.contains("Logical"))
            {
                NotificationAlert autoConversionTriggerAlert = new NotificationAlert(module.getController(), "");
                autoConversionTriggerAlert.setPropertyDescription("Configure the IOC's for Auto Conversion Trigger");
                autoConversionTriggerAlert.propertyType().setValue("INFO");
                alertList.add(autoConversionTriggerAlert);
            }
            else
            {
                // Removes everything from the first underscore that has at least one character
                // after it, leaving the module name. For example, "TMR2_overflow" becomes "TMR2"
                // and "A_B_C" becomes "A". A value with no underscore, or one ending in a bare
                // "_", is left unchanged.
                autoConversionTrigger = autoConversionTrigger.replaceAll("_.+$", "");
                if (!isModuleLoaded(autoConversionTrigger))
                {
                    NotificationAlert autoConversionTriggerAlert = new NotificationAlert(module.getController(), "");
                    // The message uses the stripped module name, not the full trigger option text.
                    autoConversionTriggerAlert.setPropertyDescription("Select and Configure the " + autoConversionTrigger + " as Auto Conversion Trigger");
                    autoConversionTriggerAlert.propertyType().setValue("WARNING");
                    alertList.add(autoConversionTriggerAlert);
                }
            }
        }
        
        // The blocks for contexts 1 to 4 are identical apart from the key suffix and the message
        // prefix. A change made to one block has to be made to all four to keep them consistent.
        String enableContext1 = kh.cKeyValueFromTs("enableCtx1");
        // The comparison is exact and case-sensitive, so a value such as "True" leaves the context
        // unchecked.
        if (enableContext1.equals("true"))
        { 
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx1");
            // The FVR reference raises a warning only when the FVR module is not loaded. No other
            // reference value is checked.
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-1: Select and Configure the " + posRefCtx + " as Positive Reference for Context 1");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx1");
            // An empty channel selection produces no warning. Only a non-empty channel that is not
            // set as an ANx pin is reported.
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                // The first "AN" in the channel name is turned into "R" to give the pin name shown
                // in the message. For example, "ANA0" becomes "RA0".
                channelSelectCtxAlert.setPropertyDescription("Context-1: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            // Only unsigned digit strings pass. An empty string, a sign such as "+5", or a decimal
            // such as "1.5" all raise the warning. No range is checked, and leading zeros such as
            // "007" are accepted.
            if (!kh.cKeyValueFromTs("acquisitionCountCtx1").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-1: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            // Requires an optional sign followed by at least one digit. "-12" and "+0" pass, while
            // "", "-" and "1.5" fail. No range is checked.
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx1").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-1: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx1").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-1: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx1").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-1: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }
            // This uses the same unsigned-digits rule as the acquisition count, so negative
            // precharge counts are rejected.
            if (!kh.cKeyValueFromTs("prechargeCountCtx1").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-1: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }                        
        }
                
        String enableContext2 = kh.cKeyValueFromTs("enableCtx2");
        if (enableContext2.equals("true"))
        { 
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx2");
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-2: Select and Configure the " + posRefCtx + " as Positive Reference for Context 2");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx2");
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                channelSelectCtxAlert.setPropertyDescription("Context-2: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            if (!kh.cKeyValueFromTs("acquisitionCountCtx2").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-2: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx2").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-2: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx2").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-2: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx2").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-2: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("prechargeCountCtx2").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-2: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }                        
        }
        
        String enableContext3 = kh.cKeyValueFromTs("enableCtx3");
        if (enableContext3.equals("true"))
        { 
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx3");
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-3: Select and Configure the " + posRefCtx + " as Positive Reference for Context 3");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx3");
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                channelSelectCtxAlert.setPropertyDescription("Context-3: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            if (!kh.cKeyValueFromTs("acquisitionCountCtx3").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-3: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx3").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-3: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx3").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-3: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx3").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-3: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("prechargeCountCtx3").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-3: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }                        
        }
        
        String enableContext4 = kh.cKeyValueFromTs("enableCtx4");
        if (enableContext4.equals("true"))
        { 
            String posRefCtx = kh.cKeyValueFromTs("positiveReferenceCtx4");
            if (posRefCtx.equals("FVR") && !isModuleLoaded("FVR"))
            {
                NotificationAlert posRefCtxAlert = new NotificationAlert(module.getController(), "");
                posRefCtxAlert.setPropertyDescription("Context-4: Select and Configure the " + posRefCtx + " as Positive Reference for Context 4");
                posRefCtxAlert.propertyType().setValue("WARNING");
                alertList.add(posRefCtxAlert);
            }
            String channelSelect = kh.cKeyValueFromTs("channelSelectCtx4");     
            if (!IsANxPinSelected(channelSelect) && !channelSelect.isEmpty())
            {
                NotificationAlert channelSelectCtxAlert = new NotificationAlert(module.getController(), "");
                channelSelectCtxAlert.setPropertyDescription("Context-4: Please select " + channelSelect.replaceFirst("AN", "R") + " pin as ANx in Pin Manager");
                channelSelectCtxAlert.propertyType().setValue("WARNING");
                alertList.add(channelSelectCtxAlert);
            }
            if (!kh.cKeyValueFromTs("acquisitionCountCtx4").matches("^[0-9]+$")) 
            {
                NotificationAlert acquisitionCountAlert = new NotificationAlert(module.getController(), "");
                acquisitionCountAlert.setPropertyDescription("Context-4: Invalid Acquisition Count input");
                acquisitionCountAlert.propertyType().setValue("WARNING");
                alertList.add(acquisitionCountAlert);
            }
            if (!kh.cKeyValueFromTs("thresholdSetpointCtx4").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert threshouldSetpointAlert = new NotificationAlert(module.getController(), "");
                threshouldSetpointAlert.setPropertyDescription("Context-4: Invalid Threshold Setpoint input");
                threshouldSetpointAlert.propertyType().setValue("WARNING");
                alertList.add(threshouldSetpointAlert);
            }
            if (!kh.cKeyValueFromTs("lowerThresholdCtx4").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert lowerThreshouldAlert = new NotificationAlert(module.getController(), "");
                lowerThreshouldAlert.setPropertyDescription("Context-4: Invalid Lower Threshold input");
                lowerThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(lowerThreshouldAlert);
            }
            if (!kh.cKeyValueFromTs("upperThresholdCtx4").matches("^[+-]?[0-9][0-9]*$")) 
            {
                NotificationAlert upperThreshouldAlert = new NotificationAlert(module.getController(), "");
                upperThreshouldAlert.setPropertyDescription("Context-4: Invalid Upper Threshold input");
                upperThreshouldAlert.propertyType().setValue("WARNING");
                alertList.add(upperThreshouldAlert);
            }                          
            if (!kh.cKeyValueFromTs("prechargeCountCtx4").matches("^[0-9]+$")) 
            {
                NotificationAlert prechargeCountAlert = new NotificationAlert(module.getController(), "");
                prechargeCountAlert.setPropertyDescription("Context-4: Invalid Precharge Count input");
                prechargeCountAlert.propertyType().setValue("WARNING");
                alertList.add(prechargeCountAlert);
            }            
        }
               
        // Alerts appear in a fixed order: the info alert, then the trigger alert, then contexts 1
        // to 4 in turn.
        return alertList;
    }
   
   /**
    * This override only delegates to the superclass and adds no derived values of its own.
    */
   @Override
   protected boolean calculateDerivedValues(ITokenKey key)
   {
      return super.calculateDerivedValues(key);
   }
   
   
    /**
     * Builds the interrupt map. DRIVER_ISR is always "false", and each interrupt flag is read from
     * the "enable" field of its own token.
     */
    private void publishInterrupts() {
        Map<String, String> interruptMap = new HashMap<String, String>();
        interruptMap.put("MODNAME", module.getName());
        interruptMap.put("DRIVER_ISR", "false");
        interruptMap.put("ADI", kh.sKeyValueFromTs("ADI","enable"));
        interruptMap.put("ACTI", kh.sKeyValueFromTs("ACTI","enable"));
        interruptMap.put("ADCH1", kh.sKeyValueFromTs("ADCH1","enable"));
        interruptMap.put("ADCH2", kh.sKeyValueFromTs("ADCH2","enable"));
        interruptMap.put("ADCH3", kh.sKeyValueFromTs("ADCH3","enable"));
        interruptMap.put("ADCH4", kh.sKeyValueFromTs("ADCH4","enable"));
    }
    
    //ENABLEADC Custom
    
    @MCCOnSetFunction(custom = "enableAdc")
    public void handleOnSetCustomENABLEADC(ITokenKey key) 
    {
     // The handler does its work only when no other guarded handler is running. The flag is set
     // before the token writes and cleared after them, so any guarded handler entered during those
     // writes returns without doing anything.
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomENABLEADC";
         String value = kh.cKeyValueFromTs(key.getName());
         // The boolean UI value is converted to the enable/disable wording before it is written
         // into ADON.
         value = convertTrueFalseToEnableDisable(value);
         kh.sKeyValueToTs("ADCON0","ADON", value);
         currOperation = "";
        }
    }
    
    //CLOCKSOURCESELECTION Custom
    
    @MCCOnSetFunction(custom = "clockSourceSelection")
    public void handleOnSetCustomCLOCKSOURCESELECTION(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomCLOCKSOURCESELECTION";
        String value = kh.cKeyValueFromTs(key.getName());
        // The handler resolves the UI value to the option alias of ADCON0.ADCS before writing. The
        // UI may hold either the option description or the option name.
        Setting setting = tokenKeys.getSettingKeyForAlias("ADCON0", "ADCS").getSetting();
        String settingValue = "";
        if(setting != null) {
            // A description match is tried first and takes priority over a name match. If both
            // could match different options, the description wins.
            if(setting.getOptionByDescription(value) != null) // Description should match filter
                settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
            else if(setting.getOptionByName(value) != null) // Name should match
                settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
        }
        // If the setting is null or no option matches, ADCS is not written and keeps its previous
        // value.
        if(!settingValue.isEmpty()) 
            kh.sKeyValueToTs("ADCON0","ADCS", settingValue);

        // The ADC calculation is recomputed even when no register write took place above.
        updateAdcCalculation();
        currOperation = "";
        }
    }
     
    @MCCOnSetFunction(custom = "clockDivider")
    public void handleOnSetCustomCLOCKDIVIDER(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomCLOCKDIVIDER";
         String value = kh.cKeyValueFromTs(key.getName());
         // This uses the same description-then-name lookup as the clock source handler, here
         // against ADCLK.ADCCS.
         Setting setting = tokenKeys.getSettingKeyForAlias("ADCLK", "ADCCS").getSetting();
         String settingValue = "";
         if(setting != null) {
             if(setting.getOptionByDescription(value) != null) // Description should match filter
                settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
             else if(setting.getOptionByName(value) != null) // Name should match
                  settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
          }
        // If no option matches, ADCCS keeps its previous value.
        if(!settingValue.isEmpty()) 
            kh.sKeyValueToTs("ADCLK","ADCCS", settingValue);
        // The ADC calculation is recomputed even when no register write took place above.
        updateAdcCalculation();
        currOperation = "";
        }
    }
    
    //ADCINPUTCLOCKFREQ Custom
    
    @MCCOnSetFunction(custom = "adcInputClockFreq")
    public void handleOnSetCustomADCINPUTCLOCKFREQ(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomADCINPUTCLOCKFREQ";
         currOperation = "";
        }
    }
    
    //ONETAD Custom
    
    @MCCOnSetFunction(custom = "oneTad")
    public void handleOnSetCustomONETAD(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomONETAD";
         currOperation = "";
        }
    }
    
   //SAMPLINGFREQUENCY Custom
    
    @MCCOnSetFunction(custom = "samplingFrequency")
    public void handleOnSetCustomSAMPLINGFREQUENCY(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomSAMPLINGFREQUENCY";
         currOperation = "";
        }
    }
    
    //CONVERSIONTIME Custom
    
    @MCCOnSetFunction(custom = "conversionTime")
    public void handleOnSetCustomCONVERSIONTIME(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomCONVERSIONTIME";
         currOperation = "";
        }
    }    

    //RESULTALIGNMENT Custom
    
    @MCCOnSetFunction(custom = "resultAlignment")
    public void handleOnSetCustomRESULTALIGNMENT(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomRESULTALIGNMENT";
         String value = kh.cKeyValueFromTs(key.getName());
         // The UI value is mapped to an ADCON0.ADFM option alias. It is matched by description
         // first and then by name.
         Setting setting = tokenKeys.getSettingKeyForAlias("ADCON0", "ADFM").getSetting();
         String settingValue = "";
         if(setting != null) {
             if(setting.getOptionByDescription(value) != null) // Description should match filter
               settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
             else if(setting.getOptionByName(value) != null) // Name should match
               settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
         }
        // If no option matches, ADFM keeps its previous value. No calculation is recomputed for
        // alignment changes.
        if(!settingValue.isEmpty()) 
             kh.sKeyValueToTs("ADCON0","ADFM", settingValue);
         currOperation = "";
        }
    }
    //AUTOCONVERSIONTRIGGER Custom
    
    @MCCOnSetFunction(custom = "autoConversionTrigger")
    public void handleOnSetCustomAUTOCONVERSIONTRIGGER(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomAUTOCONVERSIONTRIGGER";
         String value = kh.cKeyValueFromTs(key.getName());
         // The UI trigger value is mapped to an ADACT option alias. It is matched by description
         // first and then by name.
         Setting setting = tokenKeys.getSettingKeyForAlias("ADACT", "ADACT").getSetting();
         String settingValue = "";
         if(setting != null) {
             if(setting.getOptionByDescription(value) != null) // Description should match filter
                  settingValue = setting.getOptionByDescription(value).getAlias(); // Get Alias name
             else if(setting.getOptionByName(value) != null) // Name should match
                  settingValue = setting.getOptionByName(value).getAlias(); // Get Alias name
         }
        // If no option matches, ADACT keeps its previous value. In that case validate may still
        // warn about the trigger's module.
        if(!settingValue.isEmpty()) 
             kh.sKeyValueToTs("ADACT","ADACT", settingValue);
         currOperation = "";
        }
    }
    
    //ENABLECHARGEPUMP Custom
    
    @MCCOnSetFunction(custom = "enableChargePump")
    public void handleOnSetCustomENABLECHARGEPUMP(ITokenKey key) 
    {
     if (currOperation.isEmpty()) {
         currOperation = "handleOnSetCustomENABLECHARGEPUMP";
         String value = kh.cKeyValueFromTs(key.getName());
         // Only an exact "true" turns the pump on. Any other value, including an empty string,
         // writes "charge pump off".
         if(value.equals("true"))
             kh.sKeyValueToTs("ADCP","CPON", "charge pump on");
         else
             kh.sKeyValueToTs("ADCP","CPON", "charge pump off");
        currOperation = "";
        }
    }
    
}
