package com.microchip.mcc.resources;

import com.microchip.mcc.core.device.AdditionalProperties;
import com.microchip.mcc.core.device.DeviceDescription;
import com.microchip.mcc.core.device.PinAlias;
import com.microchip.mcc.core.device.PinPpsSupport;
import com.microchip.mcc.core.pinManager.BasePinManagerController;
import com.microchip.mcc.core.pinManager.DeviceState;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.core.pinManager.PinData;
import com.microchip.mcc.core.pinManager.PinManagerControllerObservable;
import com.microchip.mcc.core.pinManager.PinManagerControllerObserver;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.ITokenKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the latest pin manager device state and answers pin and function lookups.
 */
public class PinManagerObserver extends PinManagerControllerObserver
{
    /**
     * Stays null until the first onStateChanged call; until then every state-based lookup returns
     * null or an empty list.
     */
    DeviceState deviceState;

    /**
     * Would return first found pin from selected functions details using function name
     * 
     * @param function
     * @return String e.g "RA1" returns null if no pin found
     */
    public String getPinFromFunction(String function)
    {
        if(deviceState==null)
            return null;

        for(Pin pin:deviceState.getSelectedFunctions().keySet())
        {
            for(Function function1:deviceState.getSelectedFunctions().get(pin))
            {
                // Matches by case-sensitive substring, and returns the first hit in the map's
                // iteration order.
                if(function1.getName().contains(function))
                {
                    return pin.getName();
                }
            }
        }
        return null;
    }

    /**
     * Returns the token key for specified module name, function name and the pin name e.g( EUSART, TXDE3, RC4).
     * Information is from available functions details.
     * 
     * @param module Module name. e.g EUSART
     * @param function Function name can be full or a part e.g TXDE3 or TXDE
     * @param pin Pin name e.g RC4
     * @return ITokenKey
     */
    public ITokenKey getFunction(String module,String function,String pin)
    {
        if(deviceState==null)
            return null;

        Function foundfunction=null;
        Pin foundpin=null;

        for(Function function1:deviceState.getFunctionStates().keySet())
        {
            // The module name is compared ignoring case, but the function name is a case-sensitive
            // substring, so "TXDE" matches "TXDE3".
            if(function1.getModuleName().equalsIgnoreCase(module) && function1.getName().contains(function))
            {
                foundfunction=function1;
                Set<Pin> pinset =  deviceState.getFunctionStates().get(function1).keySet();
                for(Pin pin1 :pinset)
                {
                    if(pin1.getName().contains(pin))
                    {
                        foundpin=pin1;
                        // Only the inner pin loop stops here; the outer loop then stops as well, so
                        // foundfunction stays the function that owns foundpin. Pin
                        // names match by substring, so "RC4" would also match a pin named "RC41".
                        break;
                    }
                }
                if(foundpin!=null)
                    break;
            }
        }
        if(foundfunction!=null&&foundpin!=null)
        {
            BasePinManagerController pinManager = (BasePinManagerController)ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            PinData pinData = pinManager.getPinData();
            return pinData.getKey(foundfunction, foundpin);
        }

        return null;
    }

    /**
     * Returns the token key for specified module name and the default pin e.g( EUSART, RX),
     * Information is from available functions details. Returns the first found function
     * 
     * @param module Module name e.g "EUSART"
     * @param function Function name e,g "RX" or "SCL" returns null if not found
     * @return ITokenKey
     */
    public ITokenKey getFunction(String module,String function)
    {
        if(deviceState==null)
            return null;

        Function foundfunction=null;
        Pin foundpin=null;

        for(Function function1:deviceState.getFunctionStates().keySet())
        {
            if(function1.getModuleName().equalsIgnoreCase(module) && function1.getName().contains(function) )
            {
                foundfunction=function1;
                Set<Pin> pinset =  deviceState.getFunctionStates().get(function1).keySet();
                if(!pinset.isEmpty())
                {
                    // Takes whichever pin the set yields first, so the chosen default pin depends
                    // on the set's iteration order.
                    foundpin = pinset.iterator().next();
                }

                // Stops at the first matching function even when it has no pins, so that case
                // returns null rather than trying the next matching function.
                break;
            }
        }

        if(foundfunction!=null&&foundpin!=null)
        {
            BasePinManagerController pinManager = (BasePinManagerController)ServiceFactory.getProjectService().getProject().getPinManagerController().get();
            PinData pinData = pinManager.getPinData();
            return pinData.getKey(foundfunction, foundpin);
        }
        return null;
    }

    /**
     * This will give the fixed alias value of input pin(RPI) e.g( RB4 returns "RPI12")
     * 
     * @param pinName Pin name e.g RB4
     * @return String input alias e.g RPI12 returns null if not found
     */
    public String getPpsInputValue(String pinName)
    {
        // Reads the device description, not deviceState, so this works before any state change has
        // been received.
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        for(com.microchip.mcc.core.device.Pin pin : device.getPins())
        {
            if(pin.getName().equalsIgnoreCase(pinName))
            {
                return pin.getPpsValue();
            }
        }
        return null;
    }

    /**
     * This will give the value of the pps output function or alias e.g(RA1).
     * 
     * @param function
     * @return String output value e.g "RA2" returns an empty string if not found
     */
    public String getPpsOutputValue(String function)
    {
        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        List<AdditionalProperties> properties = device.getManager("Pin Manager").getAdditionalProperties();

        for(AdditionalProperties property :properties)
        {
            // Only properties named exactly "remap" (case-sensitive) are searched for aliases.
            if("remap".equals(property.getName()))
            {
                List<PinAlias> alias = property.getPinAlias();

                for(PinAlias p : alias)
                {
                    // Unlike the function lookups, the alias must match in full, ignoring case.
                    if((p.getAlias()).equalsIgnoreCase(function))
                    {
                        return p.getValue();
                    }
                }
            }
        }

        // Returns "" rather than null when no alias matches.
        return "";
    }

    /**
     * Return available input pins if PPS.Returns available pin as string list using PPS alias
     * information. If not found in PPS info then does it look up in available function information.
     * 
     * @param module Module name
     * @param function Function name does not have to be exact match
     * @return List of string
     */
    public List<String> getAvailablePins(String module,String function)
    {
        List<String> pins = new ArrayList<>();

        DeviceDescription device = (DeviceDescription) ServiceFactory.getProjectService().getProject().getDevice().get();

        List<AdditionalProperties> properties = device.getManager("Pin Manager").getAdditionalProperties();

        for(AdditionalProperties property :properties)
        {
            if("remap".equals(property.getName()))
            {
                List<PinAlias> alias = property.getPinAlias();
                for(PinAlias p : alias)
                {
                    // Only the alias's first module is compared. An alias with no modules is
                    // compared as "", which matches only an empty module argument.
                    String modulename = p.getModules().length>0?p.getModules()[0]:"";
                    if(modulename.equalsIgnoreCase(module) && p.getAlias().contains(function))
                    {
                        List<PinPpsSupport> support = p.getPpsSupport();
                        for(PinPpsSupport s :support)
                        {
                            pins.add(s.getPps());
                        }
                        // An empty PPS list ends the scan of this remap property but not the
                        // method, which then falls back to the function states.
                        if(!pins.isEmpty())
                            return pins;
                        else
                            break;
                    }
                }
            }
        }

        // Unlike the other lookups, this one returns an empty list, not null, when no device state
        // has been received.
        if(deviceState==null)
            return pins;

        for(Function function1:deviceState.getFunctionStates().keySet())
        {
            if(function1.getModuleName().equalsIgnoreCase(module) && function1.getName().contains(function))
            {
                Set<Pin> pinset =  deviceState.getFunctionStates().get(function1).keySet();
                if(!pinset.isEmpty())
                {
                    for(Pin pin1 :pinset)
                    {
                        pins.add(pin1.getName());
                    }
                    return pins;
                }
            }
        }
        return pins;
    }

    @Override
    public void onStateChanged(PinManagerControllerObservable sender, DeviceState newState)
    {
        // Each notification replaces the previous state, so lookups always read the most recently
        // pushed state.
        deviceState = newState;
    }
}
